package com.telrania.vehiclephotoframes.TextSticker;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

/**
 * A round handle drawn on one corner of the current sticker. A touch that starts on it is handed
 * to its IconEvent instead of moving the sticker.
 */
public class StickerIcon {

    private final Drawable drawable;
    private final int position;
    private IconEvent iconEvent;
    private float x;
    private float y;
    private float radius;

    /**
     * @param position the corner: 0 left-top, 1 right-top, 2 left-bottom, 3 right-bottom
     */
    public StickerIcon(Drawable drawable, int position) {
        this.drawable = drawable;
        this.position = position;
    }

    public void setIconEvent(IconEvent iconEvent) {
        this.iconEvent = iconEvent;
    }

    public IconEvent getIconEvent() {
        return iconEvent;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Puts the icon's centre at the view point (x, y).
     */
    void place(float x, float y, float radius) {
        this.x = x;
        this.y = y;
        this.radius = radius;
    }

    /**
     * True when the view point lies within the icon's circle.
     */
    public boolean contains(float px, float py) {
        float dx = px - x;
        float dy = py - y;
        return dx * dx + dy * dy <= radius * radius;
    }

    void draw(Canvas canvas) {
        drawable.setBounds((int) (x - radius), (int) (y - radius), (int) (x + radius), (int) (y + radius));
        drawable.draw(canvas);
    }

    /**
     * What a touch on the icon does; each call gets the view and the event in view coordinates.
     */
    public interface IconEvent {
        void onActionMove(TextImageSticker stickerView, MotionEvent event);

        void onActionUp(TextImageSticker stickerView, MotionEvent event);
    }
}
