package com.telrania.vehiclephotoframes.models;

/**
 * One border, bokeh or lighting image shown in BorderEffectActivity's frame grid.
 */
public class FrameItem {

    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
