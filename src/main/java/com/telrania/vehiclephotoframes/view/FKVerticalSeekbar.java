package com.telrania.vehiclephotoframes.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * SeekBar standing upright: the least progress at the bottom, the most at the top. It is drawn as
 * a horizontal bar turned a quarter turn anticlockwise, so its width and height are swapped for
 * the bar itself.
 */
public class FKVerticalSeekbar extends SeekBar {

    private OnSeekBarChangeListener changeListener;

    public FKVerticalSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        // Kept here as well, because touches are handled below instead of by SeekBar.
        changeListener = listener;
        super.setOnSeekBarChangeListener(listener);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    /**
     * A touch at height y from the top sets the progress to max * (1 - y / height), so the top
     * gives max and the bottom 0.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (changeListener != null) {
                    changeListener.onStartTrackingTouch(this);
                }
                setProgressFromTouch(event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                setProgressFromTouch(event.getY());
                break;
            case MotionEvent.ACTION_UP:
                setProgressFromTouch(event.getY());
                if (changeListener != null) {
                    changeListener.onStopTrackingTouch(this);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (changeListener != null) {
                    changeListener.onStopTrackingTouch(this);
                }
                break;
        }
        return true;
    }

    private void setProgressFromTouch(float y) {
        int progress = getMax() - (int) (getMax() * y / getHeight());
        setProgress(Math.max(0, Math.min(getMax(), progress)));
        // The thumb is placed in onSizeChanged, so the turned bar is laid out again.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }
}
