package com.cyreto.yige.model;

/**
 * One home banner; imageUrl is the image's access name on the image server.
 */
public class BannerModel extends BaseModel {
    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
