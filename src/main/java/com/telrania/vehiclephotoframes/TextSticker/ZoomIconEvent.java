package com.telrania.vehiclephotoframes.TextSticker;

import android.view.MotionEvent;

/**
 * Dragging the icon scales and rotates the current sticker about its centre, following the
 * finger's distance from and angle around that centre.
 */
public class ZoomIconEvent implements StickerIcon.IconEvent {

    @Override
    public void onActionMove(TextImageSticker stickerView, MotionEvent event) {
        stickerView.zoomAndRotateCurrentSticker(event);
    }

    @Override
    public void onActionUp(TextImageSticker stickerView, MotionEvent event) {
        stickerView.notifyZoomFinished();
    }
}
