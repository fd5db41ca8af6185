/*
 * Holds one member's fields as plain strings behind a getter and setter each, with no parsing,
 * checking or defaults, so every field stays null until it is set. Any number or date a caller
 * needs from it, such as a count or createDate, must be parsed by that caller.
 */
package com.cyreto.yige.model;

/**
 * A family member. The counts are strings, like CountModel's; profileeCount is spelled as the
 * server sends it.
 */
public class MemberModel extends BaseModel {
    private String memberId;
    private String nickname;
    private String headImage;
    private String userCode;
    /**
     * A count such as "3" stays text here; parse it before comparing or adding, and expect null if
     * it was never set.
     */
    private String roomCount;
    private String deviceCount;
    /**
     * The accessors carry the same doubled-e spelling, getProfileeCount and setProfileeCount;
     * rename all three together or none.
     */
    private String profileeCount;
    private String createDate;

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getRoomCount() {
        return roomCount;
    }

    public void setRoomCount(String roomCount) {
        this.roomCount = roomCount;
    }

    public String getDeviceCount() {
        return deviceCount;
    }

    public void setDeviceCount(String deviceCount) {
        this.deviceCount = deviceCount;
    }

    public String getProfileeCount() {
        return profileeCount;
    }

    public void setProfileeCount(String profileeCount) {
        this.profileeCount = profileeCount;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }
}
