/*
 * Holds four counts, for people, rooms, devices and profiles, each kept as a string with a getter
 * and a setter. Values are not parsed or checked, so any string, including null, passes through
 * unchanged.
 */
package com.cyreto.yige.model;

public class CountModel extends BaseModel {

    /**
     * Counts are strings, so a caller needing arithmetic must parse them and handle null or
     * non-numeric text.
     */
    private String peopleCount;
    private String roomCount;
    private String deviceCount;
    private String profileCount;

    public String getPeopleCount() {
        return peopleCount;
    }

    public void setPeopleCount(String peopleCount) {
        this.peopleCount = peopleCount;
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

    public String getProfileCount() {
        return profileCount;
    }

    public void setProfileCount(String profileCount) {
        this.profileCount = profileCount;
    }
}
