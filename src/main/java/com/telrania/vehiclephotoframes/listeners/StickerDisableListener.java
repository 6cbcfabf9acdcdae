package com.telrania.vehiclephotoframes.listeners;

/**
 * Told by a TouchImageView when a finger goes down on it, so the screen can take the edit
 * controls off its stickers.
 */
public interface StickerDisableListener {

    void onDisableSticker(boolean disable);
}
