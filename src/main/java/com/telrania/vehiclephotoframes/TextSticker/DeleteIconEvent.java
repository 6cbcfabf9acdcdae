package com.telrania.vehiclephotoframes.TextSticker;

import android.view.MotionEvent;

/**
 * Removes the current sticker when the finger is lifted from the icon.
 */
public class DeleteIconEvent implements StickerIcon.IconEvent {

    @Override
    public void onActionMove(TextImageSticker stickerView, MotionEvent event) {
    }

    @Override
    public void onActionUp(TextImageSticker stickerView, MotionEvent event) {
        stickerView.removeCurrentSticker();
    }
}
