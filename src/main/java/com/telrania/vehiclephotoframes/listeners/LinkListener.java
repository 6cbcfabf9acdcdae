package com.telrania.vehiclephotoframes.listeners;

/**
 * Opens the link of a tapped more-apps entry.
 */
public interface LinkListener {

    void openUrl(String url);
}
