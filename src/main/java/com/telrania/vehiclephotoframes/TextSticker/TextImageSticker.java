package com.telrania.vehiclephotoframes.TextSticker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Layer over the photo. Image stickers are child views; text stickers are drawn by this view
 * itself, above the children. The current sticker gets a border and the corner icons.
 *
 * A touch that starts on a text sticker or on an icon of the current sticker is taken from the
 * children: it selects the touched sticker, a tap reports a click, a drag moves the sticker, and a
 * touch that starts on an icon goes to the icon's event. A touch anywhere else clears the
 * selection, is reported as "not clicked" and passes on to the children or the views below.
 *
 * While locked (setHandlesVisible(true), set before the canvas is captured) no border or icons
 * are drawn and touches do not edit the stickers.
 */
public class TextImageSticker extends FrameLayout {

    private static final float ICON_RADIUS_DP = 14f;

    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_ICON = 2;

    private final List<StickerBase> stickers = new ArrayList<>();
    /**
     * Stickers added before the view had a size; they are centred once it has one.
     */
    private final List<StickerBase> unplacedStickers = new ArrayList<>();
    private final List<StickerIcon> icons = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float iconRadius;
    private final int touchSlop;
    private StickerBase currentSticker;
    private StickerActionListener stickerListener;
    private boolean borderVisible;
    private boolean locked;

    private int touchMode = MODE_NONE;
    private StickerIcon downIcon;
    private StickerBase downSticker;
    private StickerIcon currentIcon;
    private final Matrix downMatrix = new Matrix();
    private float downX;
    private float downY;
    private boolean moved;
    private PointF zoomCenter;
    private float downDistance;
    private float downRotation;
    private long lastClickTime;
    private StickerBase lastClickSticker;

    public TextImageSticker(Context context) {
        super(context);
        iconRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ICON_RADIUS_DP,
                context.getResources().getDisplayMetrics());
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.5f,
                context.getResources().getDisplayMetrics()));
    }

    /**
     * Reports what happens to the text stickers.
     */
    public interface StickerActionListener {
        /** A touch started where there is no text sticker and no icon. */
        void onStickerNotClicked();

        /** A tap on a sticker; reported after onStickerClicked. */
        void onStickerSingleTap(StickerBase currentSticker);

        /** A tap on a sticker, which is now the current one. */
        void onStickerClicked(StickerBase currentSticker);

        void onStickerDeleted(StickerBase currentSticker);

        /** A sticker was moved and released. */
        void onStickerDragFinished(StickerBase currentSticker);

        /** A touch started on a sticker. */
        void onStickerTouchedDown(StickerBase currentSticker);

        /** The zoom icon was released. */
        void onStickerZoomFinished(StickerBase currentSticker);

        void onStickerFlipped(StickerBase currentSticker);

        /** A second tap on the same sticker within the double-tap time. */
        void onDoubleTapped(StickerBase currentSticker);
    }

    public void setStickerListener(StickerActionListener stickerListener) {
        this.stickerListener = stickerListener;
    }

    /**
     * The icons drawn on the current sticker, each on the corner named by its position.
     */
    public void setIcons(List<StickerIcon> icons) {
        this.icons.clear();
        this.icons.addAll(icons);
        invalidate();
    }

    public void setBorderVisible(boolean borderVisible) {
        this.borderVisible = borderVisible;
        invalidate();
    }

    /**
     * true locks the stickers (no border, no icons, no editing), false unlocks them.
     */
    public void setHandlesVisible(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    public boolean isLocked() {
        return locked;
    }

    /**
     * Adds the sticker centred on the view, scaled down if it is wider or taller than 80% of the
     * view, and makes it the current one.
     */
    public void addSticker(StickerBase sticker) {
        stickers.add(sticker);
        if (getWidth() > 0 && getHeight() > 0) {
            placeSticker(sticker);
        } else {
            unplacedStickers.add(sticker);
        }
        currentSticker = sticker;
        invalidate();
    }

    private void placeSticker(StickerBase sticker) {
        float scale = Math.min(1f, Math.min(getWidth() * 0.8f / sticker.getWidth(),
                getHeight() * 0.8f / sticker.getHeight()));
        Matrix matrix = sticker.getMatrix();
        matrix.setTranslate((getWidth() - sticker.getWidth()) / 2f, (getHeight() - sticker.getHeight()) / 2f);
        matrix.postScale(scale, scale, getWidth() / 2f, getHeight() / 2f);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            for (StickerBase sticker : unplacedStickers) {
                placeSticker(sticker);
            }
            unplacedStickers.clear();
        }
    }

    /**
     * The sticker last touched or added; null when none is selected.
     */
    public StickerBase getCurrentSticker() {
        return currentSticker;
    }

    /**
     * Removes the current sticker, if there is one, and reports it deleted.
     */
    public void removeCurrentSticker() {
        if (currentSticker == null) {
            return;
        }
        StickerBase removed = currentSticker;
        stickers.remove(removed);
        unplacedStickers.remove(removed);
        currentSticker = null;
        invalidate();
        if (stickerListener != null) {
            stickerListener.onStickerDeleted(removed);
        }
    }

    /**
     * Mirrors the current sticker left-right (horizontal) or top-bottom.
     */
    void flipCurrentSticker(boolean horizontal) {
        if (currentSticker == null) {
            return;
        }
        currentSticker.flip(horizontal);
        invalidate();
        if (stickerListener != null) {
            stickerListener.onStickerFlipped(currentSticker);
        }
    }

    /**
     * Scales the current sticker by the ratio of the finger's distance from the sticker centre now
     * to its distance at touch down, and turns it by the change of the finger's angle around that
     * centre, both about the centre.
     */
    void zoomAndRotateCurrentSticker(MotionEvent event) {
        if (currentSticker == null || downDistance == 0f) {
            return;
        }
        float scale = distance(zoomCenter, event.getX(), event.getY()) / downDistance;
        float rotation = rotation(zoomCenter, event.getX(), event.getY()) - downRotation;
        Matrix matrix = currentSticker.getMatrix();
        matrix.set(downMatrix);
        matrix.postScale(scale, scale, zoomCenter.x, zoomCenter.y);
        matrix.postRotate(rotation, zoomCenter.x, zoomCenter.y);
        invalidate();
    }

    void notifyZoomFinished() {
        if (currentSticker != null && stickerListener != null) {
            stickerListener.onStickerZoomFinished(currentSticker);
        }
    }

    private static float distance(PointF center, float x, float y) {
        return (float) Math.hypot(x - center.x, y - center.y);
    }

    /**
     * Angle in degrees of the line from the centre to (x, y), clockwise from the x axis on screen.
     */
    private static float rotation(PointF center, float x, float y) {
        return (float) Math.toDegrees(Math.atan2(y - center.y, x - center.x));
    }

    /**
     * The icon of the current sticker under the point, or null. Icons are placed on the current
     * corners first, so the test holds before the next draw.
     */
    private StickerIcon findIcon(float x, float y) {
        if (currentSticker == null) {
            return null;
        }
        placeIcons();
        for (StickerIcon icon : icons) {
            if (icon.contains(x, y)) {
                return icon;
            }
        }
        return null;
    }

    /**
     * The topmost sticker under the point, or null.
     */
    private StickerBase findSticker(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    private void placeIcons() {
        float[] corners = currentSticker.getMappedCorners();
        for (StickerIcon icon : icons) {
            int position = icon.getPosition();
            icon.place(corners[2 * position], corners[2 * position + 1], iconRadius);
        }
    }

    /**
     * Decides at touch down whether the touch is for the text stickers; those touches are kept
     * from the image sticker children.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (locked || event.getActionMasked() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        downIcon = findIcon(event.getX(), event.getY());
        downSticker = downIcon == null ? findSticker(event.getX(), event.getY()) : null;
        if (downIcon == null && downSticker == null) {
            if (currentSticker != null) {
                currentSticker = null;
                invalidate();
            }
            if (stickerListener != null) {
                stickerListener.onStickerNotClicked();
            }
            return false;
        }
        // Selected here, before the touch listener sees the event, so the listener can tell a
        // touch on a sticker by getCurrentSticker() being non-null.
        if (downSticker != null) {
            currentSticker = downSticker;
            invalidate();
        }
        return true;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (downIcon == null && downSticker == null) {
                    return false;
                }
                downX = x;
                downY = y;
                moved = false;
                if (downIcon != null) {
                    touchMode = MODE_ICON;
                    currentIcon = downIcon;
                    downMatrix.set(currentSticker.getMatrix());
                    zoomCenter = currentSticker.getMappedCenter();
                    downDistance = distance(zoomCenter, x, y);
                    downRotation = rotation(zoomCenter, x, y);
                } else {
                    touchMode = MODE_DRAG;
                    downMatrix.set(currentSticker.getMatrix());
                    if (stickerListener != null) {
                        stickerListener.onStickerTouchedDown(currentSticker);
                    }
                }
                downIcon = null;
                downSticker = null;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.hypot(x - downX, y - downY) > touchSlop) {
                    moved = true;
                }
                if (touchMode == MODE_DRAG && currentSticker != null) {
                    currentSticker.getMatrix().set(downMatrix);
                    currentSticker.getMatrix().postTranslate(x - downX, y - downY);
                    invalidate();
                } else if (touchMode == MODE_ICON) {
                    currentIcon.getIconEvent().onActionMove(this, event);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (touchMode == MODE_ICON) {
                    currentIcon.getIconEvent().onActionUp(this, event);
                } else if (touchMode == MODE_DRAG && currentSticker != null) {
                    if (moved) {
                        if (stickerListener != null) {
                            stickerListener.onStickerDragFinished(currentSticker);
                        }
                    } else {
                        onStickerTapped(event.getEventTime());
                    }
                }
                touchMode = MODE_NONE;
                currentIcon = null;
                return true;
            case MotionEvent.ACTION_CANCEL:
                touchMode = MODE_NONE;
                currentIcon = null;
                return true;
            default:
                return true;
        }
    }

    private void onStickerTapped(long time) {
        boolean doubleTap = currentSticker == lastClickSticker
                && time - lastClickTime <= ViewConfiguration.getDoubleTapTimeout();
        lastClickSticker = doubleTap ? null : currentSticker;
        lastClickTime = time;
        if (stickerListener != null) {
            stickerListener.onStickerClicked(currentSticker);
            stickerListener.onStickerSingleTap(currentSticker);
            if (doubleTap) {
                stickerListener.onDoubleTapped(currentSticker);
            }
        }
    }

    /**
     * Children (image stickers) first, then the text stickers, then the border and icons of the
     * current sticker unless locked.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (StickerBase sticker : stickers) {
            sticker.draw(canvas);
        }
        if (locked || currentSticker == null) {
            return;
        }
        if (borderVisible) {
            float[] c = currentSticker.getMappedCorners();
            canvas.drawLine(c[0], c[1], c[2], c[3], borderPaint);
            canvas.drawLine(c[2], c[3], c[6], c[7], borderPaint);
            canvas.drawLine(c[6], c[7], c[4], c[5], borderPaint);
            canvas.drawLine(c[4], c[5], c[0], c[1], borderPaint);
        }
        placeIcons();
        for (StickerIcon icon : icons) {
            icon.draw(canvas);
        }
    }
}
