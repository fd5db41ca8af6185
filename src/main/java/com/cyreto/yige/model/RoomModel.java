/*
 * Carries one room's id, name and icon code as strings, plus a checked flag that stays false until
 * setIsChecked is called.
 */
package com.cyreto.yige.model;

/**
 * One room. iconType is "1" to "7" as in common.Room; checked is the selection on the client.
 */
public class RoomModel extends BaseModel {
    private String roomId;
    private String name;
    private String iconType;
    private boolean checked;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconType() {
        return iconType;
    }

    public void setIconType(String iconType) {
        this.iconType = iconType;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * The setter is setIsChecked while the getter is isChecked, so the two names do not form the
     * usual pair.
     */
    public void setIsChecked(boolean checked) {
        this.checked = checked;
    }
}
