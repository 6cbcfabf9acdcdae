package com.telrania.vehiclephotoframes.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;

import com.telrania.vehiclephotoframes.listeners.StickerDisableListener;

/**
 * Image that fingers can zoom and pan. Until the first gesture it shows the image as its scale
 * type lays it out; that layout is zoom 1. A pinch zooms around the fingers' focus between 1 and
 * the maximum zoom, and the fingers' movement pans. The image is kept over the view: an axis on
 * which it is larger than the view cannot show a gap at either edge, an axis on which it is
 * smaller stays centred. A touch that neither moves nor zooms is a click.
 */
public class TouchImageView extends AppCompatImageView {

    private StickerDisableListener stickerDisableListener;
    private float maxZoom = 3f;
    private float zoom = 1f;
    /**
     * The scale type in use before the first gesture switched to MATRIX, or null while the image
     * is shown as its scale type lays it out.
     */
    private ScaleType originalScaleType;
    private Matrix zoomMatrix;
    private ScaleGestureDetector scaleDetector;
    private int touchSlop;
    private float lastX;
    private float lastY;
    private int lastPointerCount;
    private float downX;
    private float downY;
    private boolean moved;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    /**
     * Sets the largest zoom, as a multiple of the image's size before the first gesture.
     */
    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }

    public void setTouchToDesableSticker(StickerDisableListener listener) {
        stickerDisableListener = listener;
    }

    /**
     * A new image starts unzoomed, in the scale type set before the first gesture.
     */
    @Override
    public void setImageDrawable(Drawable drawable) {
        if (originalScaleType != null) {
            setScaleType(originalScaleType);
            originalScaleType = null;
        }
        super.setImageDrawable(drawable);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // The average of all fingers; it pans the image while the number of fingers stays the
        // same, and a finger going down or up only moves the anchor.
        float x = 0f;
        float y = 0f;
        int pointerCount = event.getPointerCount();
        for (int i = 0; i < pointerCount; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x /= pointerCount;
        y /= pointerCount;

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (stickerDisableListener != null) {
                    stickerDisableListener.onDisableSticker(true);
                }
                downX = x;
                downY = y;
                moved = false;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                moved = true;
                break;

            case MotionEvent.ACTION_MOVE:
                if (Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop) {
                    moved = true;
                }
                if (moved && pointerCount == lastPointerCount) {
                    panBy(x - lastX, y - lastY);
                }
                break;

            case MotionEvent.ACTION_UP:
                if (!moved) {
                    performClick();
                }
                break;
        }
        lastX = x;
        lastY = y;
        lastPointerCount = pointerCount;
        return true;
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        if (!startMatrix()) {
            return;
        }
        float newZoom = Math.max(1f, Math.min(maxZoom, zoom * factor));
        float step = newZoom / zoom;
        zoom = newZoom;
        zoomMatrix.postScale(step, step, focusX - getPaddingLeft(), focusY - getPaddingTop());
        applyMatrix();
    }

    private void panBy(float dx, float dy) {
        if (!startMatrix()) {
            return;
        }
        zoomMatrix.postTranslate(dx, dy);
        applyMatrix();
    }

    /**
     * On the first gesture on an image, takes the matrix its scale type lays it out with as zoom 1
     * and switches to MATRIX.
     *
     * @return false when there is no image with a size to zoom.
     */
    private boolean startMatrix() {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return false;
        }
        if (originalScaleType == null) {
            originalScaleType = getScaleType();
            if (originalScaleType == ScaleType.FIT_XY) {
                // FIT_XY stretches through the drawable's bounds, not through the image matrix.
                zoomMatrix = new Matrix();
                zoomMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                        new RectF(0, 0, contentWidth(), contentHeight()), Matrix.ScaleToFit.FILL);
            } else {
                zoomMatrix = new Matrix(getImageMatrix());
            }
            zoom = 1f;
            setScaleType(ScaleType.MATRIX);
        }
        return true;
    }

    /**
     * Moves the image back over the view as the class comment says, then shows it.
     */
    private void applyMatrix() {
        Drawable drawable = getDrawable();
        RectF bounds = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        zoomMatrix.mapRect(bounds);
        zoomMatrix.postTranslate(fitOffset(bounds.left, bounds.right, contentWidth()),
                fitOffset(bounds.top, bounds.bottom, contentHeight()));
        setImageMatrix(zoomMatrix);
    }

    /**
     * Shift that keeps the image's edges start and end over a view side of the given size.
     */
    private static float fitOffset(float start, float end, float size) {
        if (end - start <= size) {
            return (size - (end - start)) / 2f - start;
        }
        if (start > 0f) {
            return -start;
        }
        if (end < size) {
            return size - end;
        }
        return 0f;
    }

    private int contentWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int contentHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }
}
