/*
 * Describes one room by id, name and type, plus a list of DeviceSettingModel. setDevices keeps the
 * list reference it is given and getDevices returns that same reference, so changes to the list
 * show through the model. toString prints each field on its own line.
 */
package com.cyreto.yige.model.json;

import com.cyreto.yige.model.BaseModel;

import java.util.List;

public class RoomSettingModel extends BaseModel {
    private String roomId;
    private String roomName;
    private String roomType;
    private List<DeviceSettingModel> devices;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getRoomType() {
        return roomType;
    }

    public void setRoomType(String roomType) {
        this.roomType = roomType;
    }

    public List<DeviceSettingModel> getDevices() {
        return devices;
    }

    public void setDevices(List<DeviceSettingModel> devices) {
        this.devices = devices;
    }

    @Override
    public String toString() {
        // Each scalar field goes on its own line in single quotes, so a null field prints as
        // 'null'.
        final StringBuffer sb = new StringBuffer("RoomSettingModel{\n");
        sb.append("roomId='").append(roomId).append("'\n");
        sb.append("roomName='").append(roomName).append("'\n");
        sb.append("roomType='").append(roomType).append("'\n");
        // The list is printed through its own toString, or as null when unset, with no newline
        // before the closing brace.
        sb.append("devices=").append(devices);
        sb.append('}');
        return sb.toString();
    }
}
