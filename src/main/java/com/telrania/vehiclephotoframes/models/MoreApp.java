package com.telrania.vehiclephotoframes.models;

/**
 * One promoted app: the loaders fill it with setName/setIconUrl/setAppUrl, and MoreAppsAdapter
 * reads the same values as getTitle/getIconUrl/getUrl.
 */
public class MoreApp {

    private String name;
    private String iconUrl;
    private String appUrl;

    public String getTitle() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    /**
     * The store link: the JSON file's appUrl followed by the app's id.
     */
    public String getUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }
}
