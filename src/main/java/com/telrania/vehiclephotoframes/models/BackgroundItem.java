package com.telrania.vehiclephotoframes.models;

/**
 * One background image of a background category, as listed in the category's JSON file.
 */
public class BackgroundItem {

    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
