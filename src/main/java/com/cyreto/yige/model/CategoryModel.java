package com.cyreto.yige.model;

/**
 * A device category of the module screen, by numeric device type; checked marks the chosen one.
 */
public class CategoryModel extends BaseModel {
    private int type;
    private boolean checked;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setIsChecked(boolean checked) {
        this.checked = checked;
    }
}
