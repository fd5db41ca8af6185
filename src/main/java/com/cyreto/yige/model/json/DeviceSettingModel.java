/*
 * Carries one device entry of a scene as seven strings with a getter and setter each. deviceType
 * is text, so a caller compares it as a string or parses it first. offOrNo and content serve the
 * client's display, while the id, code, name, type and command come with the device. Nothing here
 * validates the fields or links them to each other.
 */
package com.cyreto.yige.model.json;

import com.cyreto.yige.model.BaseModel;

/**
 * One device of a scene, inside RoomSettingModel. deviceType is the numeric code as a string;
 * offOrNo and content are set on the client for display.
 */
public class DeviceSettingModel extends BaseModel {
    private String deviceId;
    private String deviceCode;
    private String deviceName;
    private String deviceType;
    private String command;
    private String offOrNo;
    private String content;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getCommand() {
        return command;
    }

    /**
     * command is stored as given; nothing here checks it against deviceType.
     */
    public void setCommand(String command) {
        this.command = command;
    }

    public String getOffOrNo() {
        return offOrNo;
    }

    public void setOffOrNo(String offOrNo) {
        this.offOrNo = offOrNo;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
