/*
 * Holds one scene's id, name, type code, enabled flag and member head image as strings, plus the
 * checked flag, which starts false. Nothing converts the codes: profileType and isEnabled stay
 * text, so an enabled check must compare strings, e.g. "true".equals(getIsEnabled()), which also
 * treats null as not enabled.
 */
package com.cyreto.yige.model;

/**
 * One scene (profile). profileType runs "1" to "7", 7 being the custom scene; isEnabled is "true"
 * or "false" as a string. checked is the picker's selection on the client.
 */
public class SceneModel extends BaseModel {
    private String profileId;
    private String profileName;
    private String profileType;
    private String isEnabled;
    private String memberHeadImage;
    private boolean checked;

    public String getProfileId() {
        return profileId;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    public String getProfileName() {
        return profileName;
    }

    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }

    public String getProfileType() {
        return profileType;
    }

    public void setProfileType(String profileType) {
        this.profileType = profileType;
    }

    public String getIsEnabled() {
        return isEnabled;
    }

    /**
     * Takes text, not a boolean; anything other than "true" or "false" is stored as given.
     */
    public void setIsEnabled(String isEnabled) {
        this.isEnabled = isEnabled;
    }

    public String getMemberHeadImage() {
        return memberHeadImage;
    }

    public void setMemberHeadImage(String memberHeadImage) {
        this.memberHeadImage = memberHeadImage;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setIsChecked(boolean checked) {
        this.checked = checked;
    }
}
