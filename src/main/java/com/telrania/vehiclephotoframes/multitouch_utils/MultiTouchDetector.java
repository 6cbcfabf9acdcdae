package com.telrania.vehiclephotoframes.multitouch_utils;

import android.view.MotionEvent;
import android.view.View;

/**
 * Follows the first two fingers on a view and reports them to a MultiTouchListener: the focus
 * point between them, the span vector from the first to the second, and the scale factor of the
 * span against the previous state. The gesture begins when a second finger goes down and ends
 * when fewer than two stay down. When a finger is added or lifted while it runs, it begins again
 * with the fingers that are down, so the pair never jumps.
 */
public class MultiTouchDetector {

    private final MultiTouchListener listener;
    private boolean inProgress;
    private float focusX;
    private float focusY;
    private final Vector2D currentSpanVector = new Vector2D();
    private float currentSpan;
    private float previousSpan;

    public MultiTouchDetector(MultiTouchListener listener) {
        this.listener = listener;
    }

    /**
     * Feeds one event of the view's touch stream. Coordinates are the event's own, local to the
     * view.
     *
     * @return whether a two-finger gesture is in progress after this event.
     */
    public boolean onTouchEvent(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                inProgress = false;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // The lifting finger is still in a POINTER_UP event, so it is skipped.
                int skipIndex = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
                inProgress = false;
                if (readPointers(event, skipIndex)) {
                    previousSpan = currentSpan;
                    inProgress = listener.onMultiTouchBegin(view, this);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (inProgress && readPointers(event, -1)) {
                    // A listener that returns false keeps the previous state, so the next scale
                    // factor is still measured against it (e.g. against the gesture's start).
                    if (listener.onMultiTouchMove(view, this)) {
                        previousSpan = currentSpan;
                    }
                }
                break;
        }
        return inProgress;
    }

    /**
     * Reads focus and span from the first two pointers other than skipIndex.
     *
     * @return false when fewer than two such pointers are down.
     */
    private boolean readPointers(MotionEvent event, int skipIndex) {
        int first = -1;
        int second = -1;
        for (int i = 0; i < event.getPointerCount() && second == -1; i++) {
            if (i == skipIndex) {
                continue;
            }
            if (first == -1) {
                first = i;
            } else {
                second = i;
            }
        }
        if (second == -1) {
            return false;
        }
        float x1 = event.getX(first);
        float y1 = event.getY(first);
        float x2 = event.getX(second);
        float y2 = event.getY(second);
        focusX = (x1 + x2) / 2f;
        focusY = (y1 + y2) / 2f;
        currentSpanVector.set(x2 - x1, y2 - y1);
        currentSpan = currentSpanVector.length();
        return true;
    }

    public boolean isInProgress() {
        return inProgress;
    }

    public float getFocusX() {
        return focusX;
    }

    public float getFocusY() {
        return focusY;
    }

    public Vector2D getCurrentSpanVector() {
        return currentSpanVector;
    }

    /**
     * Current span over the previous one: fingers twice as far apart as at the previous state
     * give 2. Two fingers on one spot at the previous state give 1.
     */
    public float getScaleFactor() {
        return previousSpan > 0f ? currentSpan / previousSpan : 1f;
    }

    /**
     * Told when a two-finger gesture begins and on every move while it runs.
     */
    public abstract static class MultiTouchListener {

        /**
         * @return whether the gesture should be followed.
         */
        public abstract boolean onMultiTouchBegin(View view, MultiTouchDetector detector);

        /**
         * @return true to make this state the previous one for the next scale factor, false to
         * keep the previous one.
         */
        public abstract boolean onMultiTouchMove(View view, MultiTouchDetector detector);
    }
}
