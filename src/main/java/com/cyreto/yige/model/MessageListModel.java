/*
 * Holds one notice as five strings with a getter and setter each. Nothing checks that type is one
 * of its listed codes, so a reader must handle other values and null.
 */
package com.cyreto.yige.model;

/**
 * One notice. type is "1" alarm, "2" visitor login or "3" device use; dType is the device type.
 */
public class MessageListModel extends BaseModel {
    private String type;
    private String dType;
    private String content;
    private String updateDate;
    private String createDate;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * The getter is getdType, a lower-case d then T, following the field name dType; callers must
     * use that exact spelling.
     */
    public String getdType() {
        return dType;
    }

    public void setdType(String dType) {
        this.dType = dType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }
}
