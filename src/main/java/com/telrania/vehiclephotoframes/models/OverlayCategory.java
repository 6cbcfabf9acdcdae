/*
 * Holds one overlay category's name, version, image link, package id and id as plain mutable
 * fields. Nothing is checked or derived, so a getter returns exactly what its setter last stored,
 * and null before any set.
 */
package com.telrania.vehiclephotoframes.models;

/**
 * One overlay category. Its id is the AppXML refCode of the category's own overlay list.
 */
public class OverlayCategory {

    private String name;
    private String version;
    private String imageUrl;
    private String packageId;
    private String id;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Only the stored link string; nothing here fetches the image or checks the link.
     */
    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
