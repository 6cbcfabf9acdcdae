package com.telrania.vehiclephotoframes.TextSticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;

/**
 * A sticker drawn by TextImageSticker. Its content is laid out in its own box from (0, 0) to
 * (getWidth(), getHeight()); the matrix places that box in the view (move, scale, rotate). Flips
 * mirror the content inside the box only, so the box corners, and the icons on them, keep their
 * places.
 */
public abstract class StickerBase {

    private final Matrix matrix = new Matrix();
    private final Matrix inverse = new Matrix();
    private final float[] point = new float[2];
    private boolean flippedHorizontally;
    private boolean flippedVertically;

    public abstract int getWidth();

    public abstract int getHeight();

    /**
     * Draws the content in the sticker's own box, before the matrix and flips are applied.
     */
    protected abstract void drawContent(Canvas canvas);

    public Matrix getMatrix() {
        return matrix;
    }

    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        canvas.scale(flippedHorizontally ? -1f : 1f, flippedVertically ? -1f : 1f,
                getWidth() / 2f, getHeight() / 2f);
        drawContent(canvas);
        canvas.restore();
    }

    /**
     * Mirrors the content left-right (horizontal) or top-bottom (vertical); a second flip undoes it.
     */
    public void flip(boolean horizontal) {
        if (horizontal) {
            flippedHorizontally = !flippedHorizontally;
        } else {
            flippedVertically = !flippedVertically;
        }
    }

    /**
     * True when the view point (x, y) lies inside the box, found by mapping the point back
     * through the inverse of the matrix.
     */
    public boolean contains(float x, float y) {
        if (!matrix.invert(inverse)) {
            return false;
        }
        point[0] = x;
        point[1] = y;
        inverse.mapPoints(point);
        return point[0] >= 0 && point[0] <= getWidth() && point[1] >= 0 && point[1] <= getHeight();
    }

    /**
     * The box corners in view coordinates, in the order of the StickerIcon positions: left-top,
     * right-top, left-bottom, right-bottom, as x, y pairs.
     */
    public float[] getMappedCorners() {
        float[] corners = {0, 0, getWidth(), 0, 0, getHeight(), getWidth(), getHeight()};
        matrix.mapPoints(corners);
        return corners;
    }

    public PointF getMappedCenter() {
        point[0] = getWidth() / 2f;
        point[1] = getHeight() / 2f;
        matrix.mapPoints(point);
        return new PointF(point[0], point[1]);
    }
}
