package com.telrania.vehiclephotoframes.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Paints finger strokes in the brush colour over a sticker bitmap. The bitmap is shown whole,
 * scaled down only when the view is too small for it and centred; with wrap_content the view takes
 * the bitmap's own size, so its drawing cache is the painted sticker at that size.
 * <p>
 * In single-colour mode (the start) every stroke has the brush colour, so changing the colour
 * recolours all strokes; in multi-colour mode each stroke keeps the colour it was drawn in. Undo
 * takes back the last stroke and redo puts back the last one undone, until a new stroke is drawn.
 */
public class KtStickerPaintViews extends View {

    /**
     * One finger stroke and its colour.
     */
    private static class Stroke {
        final Path path = new Path();
        int color;

        Stroke(int color) {
            this.color = color;
        }
    }

    private final ArrayList<Stroke> strokes = new ArrayList<>();
    private final ArrayList<Stroke> undoneStrokes = new ArrayList<>();
    private Stroke currentStroke;
    private Bitmap bitmap;
    private final RectF bitmapRect = new RectF();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint brushPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint brushOutlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float brushSize;
    private int brushColor = 0;
    private boolean multiColorMode = false;
    private boolean brushVisible = true;
    private boolean hasBrushPoint = false;
    private float brushX;
    private float brushY;

    public KtStickerPaintViews(Context context, AttributeSet attrs) {
        super(context, attrs);
        brushSize = 10f * getResources().getDisplayMetrics().density;
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(brushSize);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        brushOutlinePaint.setStyle(Paint.Style.STROKE);
        brushOutlinePaint.setStrokeWidth(1f);
        brushOutlinePaint.setColor(Color.GRAY);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        requestLayout();
        invalidate();
    }

    public void setBrushColor(int color) {
        brushColor = color;
        if (!multiColorMode) {
            recolorStrokes();
        }
        invalidate();
    }

    public void setMultiColorMode(boolean multiColorMode) {
        this.multiColorMode = multiColorMode;
        if (!multiColorMode) {
            recolorStrokes();
        }
        invalidate();
    }

    /**
     * Shows or hides the round mark of the brush at the last touch point.
     */
    public void setBrushVisibility(boolean visible) {
        brushVisible = visible;
        invalidate();
    }

    public void undo() {
        if (!strokes.isEmpty()) {
            undoneStrokes.add(strokes.remove(strokes.size() - 1));
            invalidate();
        }
    }

    public void redo() {
        if (!undoneStrokes.isEmpty()) {
            strokes.add(undoneStrokes.remove(undoneStrokes.size() - 1));
            invalidate();
        }
    }

    /**
     * Gives every stroke, undone ones included, the brush colour.
     */
    private void recolorStrokes() {
        for (Stroke stroke : strokes) {
            stroke.color = brushColor;
        }
        for (Stroke stroke : undoneStrokes) {
            stroke.color = brushColor;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (bitmap == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // The bitmap's size, scaled down evenly to the room the parent offers.
        float scale = Math.min(1f, Math.min(roomFor(widthMeasureSpec, bitmap.getWidth()) / (float) bitmap.getWidth(),
                roomFor(heightMeasureSpec, bitmap.getHeight()) / (float) bitmap.getHeight()));
        setMeasuredDimension(resolveSize(Math.round(bitmap.getWidth() * scale), widthMeasureSpec),
                resolveSize(Math.round(bitmap.getHeight() * scale), heightMeasureSpec));
    }

    private static int roomFor(int measureSpec, int wanted) {
        return MeasureSpec.getMode(measureSpec) == MeasureSpec.UNSPECIFIED ? wanted : MeasureSpec.getSize(measureSpec);
    }

    /**
     * Fits the bitmap into the view keeping its proportions, centred.
     */
    private void placeBitmap() {
        float scale = Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
        float width = bitmap.getWidth() * scale;
        float height = bitmap.getHeight() * scale;
        bitmapRect.set((getWidth() - width) / 2f, (getHeight() - height) / 2f,
                (getWidth() + width) / 2f, (getHeight() + height) / 2f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            placeBitmap();
            canvas.drawBitmap(bitmap, null, bitmapRect, bitmapPaint);
        }
        for (Stroke stroke : strokes) {
            strokePaint.setColor(stroke.color);
            canvas.drawPath(stroke.path, strokePaint);
        }
        if (currentStroke != null) {
            strokePaint.setColor(currentStroke.color);
            canvas.drawPath(currentStroke.path, strokePaint);
        }
        if (brushVisible && hasBrushPoint) {
            brushPaint.setColor(brushColor);
            canvas.drawCircle(brushX, brushY, brushSize / 2f, brushPaint);
            canvas.drawCircle(brushX, brushY, brushSize / 2f, brushOutlinePaint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                currentStroke = new Stroke(brushColor);
                currentStroke.path.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                if (currentStroke != null) {
                    currentStroke.path.lineTo(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (currentStroke != null) {
                    currentStroke.path.lineTo(x, y);
                    strokes.add(currentStroke);
                    // A new stroke ends what redo can bring back.
                    undoneStrokes.clear();
                    currentStroke = null;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                currentStroke = null;
                break;
        }
        brushX = x;
        brushY = y;
        hasBrushPoint = true;
        invalidate();
        return true;
    }
}
