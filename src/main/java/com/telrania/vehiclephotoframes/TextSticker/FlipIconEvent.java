package com.telrania.vehiclephotoframes.TextSticker;

import android.view.MotionEvent;

/**
 * Mirrors the current sticker left-right when the finger is lifted from the icon.
 */
public class FlipIconEvent implements StickerIcon.IconEvent {

    @Override
    public void onActionMove(TextImageSticker stickerView, MotionEvent event) {
    }

    @Override
    public void onActionUp(TextImageSticker stickerView, MotionEvent event) {
        stickerView.flipCurrentSticker(true);
    }
}
