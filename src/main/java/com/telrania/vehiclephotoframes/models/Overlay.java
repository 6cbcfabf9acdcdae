package com.telrania.vehiclephotoframes.models;

/**
 * One overlay image of an overlay category, added to the editor as an image sticker.
 */
public class Overlay {

    private String name;
    private String changeTag;
    private String imageUrl;
    private String productId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setChangeTag(String changeTag) {
        this.changeTag = changeTag;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }
}
