/*
 * Holds a whole scene: its edit type, type, name, head image, two command strings and the list of
 * rooms, each RoomSettingModel holding its devices. The fields are plain strings and one list,
 * with no copying: getRooms returns the same list that setRooms received, so a change made through
 * either reaches the other, and the list is null until set.
 */
package com.cyreto.yige.model.json;

import com.cyreto.yige.model.BaseModel;

import java.util.List;

/**
 * A scene as sent to setProfileByParam.do and read back from profileDetail.json. type is the
 * profile type as a string; command and closeCommand hold the rooms' open and close commands.
 */
public class ProfileSettingModel extends BaseModel {
    private String editType;
    private String type;
    private String name;
    private String headImage;
    private String command;
    private String closeCommand;
    private List<RoomSettingModel> rooms;

    public String getEditType() {
        return editType;
    }

    public void setEditType(String editType) {
        this.editType = editType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public String getCloseCommand() {
        return closeCommand;
    }

    /**
     * closeCommand is kept apart from command; setting one never changes the other.
     */
    public void setCloseCommand(String closeCommand) {
        this.closeCommand = closeCommand;
    }

    public List<RoomSettingModel> getRooms() {
        return rooms;
    }

    public void setRooms(List<RoomSettingModel> rooms) {
        this.rooms = rooms;
    }
}
