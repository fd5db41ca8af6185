package com.cyreto.yige.model;

/**
 * One entry of the remote control record. deviceType is a numeric string; content is the text
 * the client builds from command.
 */
public class HistoryModel extends BaseModel {
    private String deviceType;
    private String command;
    private String updateDate;
    private String nickname;
    private String content;

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
