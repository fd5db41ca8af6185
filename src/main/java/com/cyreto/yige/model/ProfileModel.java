package com.cyreto.yige.model;

import java.util.List;

/**
 * A room of the scene wizard with its devices, as profileDevices lists them. checked is the
 * room's selection on the client.
 */
public class ProfileModel extends BaseModel {
    private String roomId;
    private String roomName;
    private String iconType;
    private List<DeviceBean> devices;
    private boolean checked;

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

    public String getIconType() {
        return iconType;
    }

    public void setIconType(String iconType) {
        this.iconType = iconType;
    }

    public List<DeviceBean> getDevices() {
        return devices;
    }

    public void setDevices(List<DeviceBean> devices) {
        this.devices = devices;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setIsChecked(boolean checked) {
        this.checked = checked;
    }
}
