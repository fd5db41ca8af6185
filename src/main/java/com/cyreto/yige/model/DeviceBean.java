package com.cyreto.yige.model;

/**
 * One device row as listed by the server (roomDevices, getDeviceListByModuleType, profileDevices).
 * type is the numeric device code (1 air conditioner, 2 dimmer, 6 window, ...), deviceType the PLC
 * family ("AC", "DLIGHT", ...); offOrNo is "true" or "false" as a string. content and flag are
 * filled on the client: the status text and the scene wizard's selection.
 */
public class DeviceBean extends BaseModel {
    private String deviceId;
    private String deviceCode;
    private String name;
    private String roomName;
    private int type;
    private String deviceType;
    private String offOrNo;
    private String content;
    private String command;
    private boolean flag;

    public DeviceBean() {
    }

    public DeviceBean(int type, String deviceCode, String offOrNo) {
        this.type = type;
        this.deviceCode = deviceCode;
        this.offOrNo = offOrNo;
    }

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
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

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
