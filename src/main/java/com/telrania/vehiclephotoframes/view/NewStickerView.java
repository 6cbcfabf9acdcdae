/*
 * Shows one bitmap as a movable sticker inside a 30px margin, with a border and a flip icon drawn
 * around it. One finger pressed outside the four 60x60 corner boxes drags the view. A press on a
 * corner box picks an action on ACTION_DOWN and reports it to the StickerListener on ACTION_UP.
 * Two-finger gestures go to MultiTouchDetector, whose TransformListener pivots, moves, scales and
 * rotates the view through its own View properties. A GestureDetector reports double taps.
 * setBitmap must come before getBitmap, which throws until then.
 */
package com.telrania.vehiclephotoframes.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.telrania.vehiclephotoframes.R;
import com.telrania.vehiclephotoframes.multitouch_utils.MultiTouchDetector;
import com.telrania.vehiclephotoframes.multitouch_utils.Vector2D;

public final class NewStickerView extends AppCompatImageView {

    private static final int INVALID_POINTER_ID = -1;

    private Bitmap flipIconStart;
    private Bitmap flipIconEnd;
    /**
     * Bitmap top-left inside the view; setBitmap sets both to 30, the margin that also holds the
     * corner hit boxes.
     */
    private float offsetX;
    private float offsetY;
    /**
     * Corner actions: chosen on ACTION_DOWN, fired on ACTION_UP; 0 means the touch drags the view.
     * DRAG names the bottom-right box, which reports onScaleTapped.
     */
    private final static int DELETE = 1;
    private final static int FLIP = 2;
    private final static int EDIT = 3;
    private final static int DRAG = 4;
    private Paint bitmapPaint;
    private Paint borderPaint;
    private Paint pivotPaint;
    private Paint handlePaint;
    private Paint outlinePaint;
    private StickerListener listener;
    private boolean borderVisible = true;

    private MultiTouchDetector multiTouchDetector;


    /**
     * Pointer that drives the single-finger drag. It is set only when a down lands outside the
     * corner boxes, and reset on up and cancel.
     */
    private int activePointerId = INVALID_POINTER_ID;

    /**
     * Local touch position where the drag began. ACTION_MOVE does not update it, because moving
     * the view brings the finger's local position back near this point.
     */
    private float touchX;
    private float touchY;
    private Bitmap bitmap;
    /**
     * When false, onTouchEvent still feeds both detectors but skips its own handling, and
     * multi-touch moves apply no translation.
     */
    private boolean enabled = true;
    private Path path;
    private int touchMode = 0;
    /**
     * The bitmap exactly as setBitmap received it. flipBitmap replaces bitmap but never this one.
     */
    private Bitmap sourceBitmap;
    private String keyValue;

    public NewStickerView(Context context) {
        super(context);
        init();
    }

    public NewStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NewStickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Touch deltas are in the view's own rotated and scaled coordinates. Mapping them through the
     * view's matrix turns them into a parent-space shift: at 90° rotation a local (10, 0) becomes
     * (0, 10). Without this, dragging a rotated sticker would move it sideways.
     */
    private void translateView(View view, float translateX, float translateY) {
        float[] v = {translateX, translateY};
        view.getMatrix().mapVectors(v);
        view.setTranslationX(view.getTranslationX() + v[0]);
        view.setTranslationY(view.getTranslationY() + v[1]);
    }

    private void init() {

        // The 50x50 size matches onDraw, which offsets the icon by 25px, half its size.
        flipIconStart = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.flip), 50, 50, false);
        flipIconEnd = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.flip), 50, 50, false);

        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // If the colour lookup throws NullPointerException, the border falls back to white.
        try {
            borderPaint.setColor(getResources().getColor(R.color.pink));
        } catch (NullPointerException e) {
            borderPaint.setColor(Color.WHITE);
        }
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2.0f);

        pivotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pivotPaint.setColor(Color.RED);

        handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        handlePaint.setColor(Color.WHITE);


        outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outlinePaint.setColor(Color.WHITE);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(3.0f);
        outlinePaint.setStrokeJoin(Paint.Join.ROUND);
        outlinePaint.setStrokeCap(Paint.Cap.ROUND);

        // Both detectors receive every event in onTouchEvent, before the enabled check.
        multiTouchDetector = new MultiTouchDetector(new TransformListener());
        gestureDetector= new GestureDetector(getContext(), new DoubleTapListener(this));
        path = new Path();
    }

     GestureDetector gestureDetector;
     /**
      * Reports a double tap on the sticker passed in at construction, which init sets to the
      * enclosing view.
      */
     private class DoubleTapListener extends GestureDetector.SimpleOnGestureListener
     {
         NewStickerView sticker;
         DoubleTapListener(NewStickerView _sticker){
             sticker = _sticker;
         }
         @Override
         public boolean onDoubleTap(MotionEvent e) {
             if (listener != null)
                 listener.onDoubleTapped(sticker);
             return true;
         }

         @Override
         public boolean onDown(MotionEvent e) {
             return true;
         }

     }

    /**
     * A scale of (-1, 1) mirrors the bitmap horizontally at the same size, so the layout and hit
     * boxes stay valid. getBitmap still returns the unflipped source.
     */
    public void flipBitmap() {
        Matrix m = new Matrix();
        m.postScale(-1, 1);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(),
                bitmap.getHeight(),
                m,
        true);
    }


    /**
     * Gets the bitmap originally passed to {@link #setBitmap(Bitmap)}.
     *
     * @return the original bitmap.
     * @throws NullPointerException if no bitmap is set.
     */
    public Bitmap getBitmap() {
        if (sourceBitmap == null) {
            throw new NullPointerException("Set Bitmap must be called  before get bitmap");
        }
        return sourceBitmap;
    }

    /**
     * Gets the current bitmap's opacity.
     *
     * @return the bitmap's current alpha value.
     */
    public int getBitmapAlpha() {
        return bitmapPaint.getAlpha();
    }

    /**
     * Gets the current border visibility.
     *
     * @return the border's current visibility.
     */
    public boolean getBorderVisibility() {
        return borderVisible;
    }

    public String getKeyValue() {
        return keyValue;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn until setBitmap has supplied a bitmap.
        if (bitmap != null) {
            canvas.drawBitmap( bitmap, offsetX, offsetY, bitmapPaint);
            final float bitmapWidth =  bitmap.getWidth();
            final float bitmapHeight =  bitmap.getHeight();

            // The border outlines exactly the bitmap, inside the margin that holds the corner hit
            // boxes; the flip icon marks the top-right box.
            if (borderVisible) {
                canvas.drawRect(offsetX, offsetY, offsetX + bitmapWidth, offsetY + bitmapHeight, borderPaint);
                // With offset 30 and a 200px-wide bitmap, the icon spans x 205–255 and y 5–55.
                // That lies inside the FLIP hit box of x 200–260 and y 0–60.
                canvas.drawBitmap(flipIconEnd, offsetX + bitmapWidth - 25, offsetY - 25, null);
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Fires for every event, moves and ups included, not just the first down.
        if(listener != null)
            listener.onStickerTouched(this);
        multiTouchDetector.onTouchEvent(this, event);
        gestureDetector.onTouchEvent(event);
        if (!enabled) {
            return true;
        }

        final int action = event.getAction();
        switch (action & event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raises this sticker above its siblings, so the touched sticker draws on top.
                bringToFront();
                //Left top point
                if (event.getX() > 0 && event.getY() > 0 &&  event.getX() < 0 + 60.0f && event.getY() < 0 + 60.0f && borderVisible) {
                    touchMode = DELETE;
                //Right Top point
                } else if (event.getX() > offsetX + bitmap.getWidth() - offsetX && event.getY() > 0 && event.getX() < offsetX + bitmap.getWidth() + offsetX && event.getY() < 0 + 60.0f && borderVisible) {
                    touchMode = FLIP;
                //Left bottom point
                } else if (event.getX() > 0 && event.getY() > offsetY + bitmap.getHeight() - offsetX && event.getX() < 0 + 60.0f && event.getY() < offsetY + bitmap.getHeight() + offsetX && borderVisible) {
                    touchMode = EDIT;
                //Right bottom point
                } else if (event.getX() > offsetX + bitmap.getWidth() - offsetX && event.getY() > offsetY + bitmap.getHeight()- offsetX && event.getX() < offsetX + bitmap.getWidth() + offsetX && event.getY() < offsetY + bitmap.getHeight() + offsetX   && borderVisible) {
                    touchMode = DRAG;
                }
                else {
                    touchMode = 0;
                    // Only a non-corner down records the drag anchor and pointer. A corner press
                    // leaves them unchanged and never translates the view.
                    touchX = event.getX();
                    touchY = event.getY();
                    // Save the ID of this pointer
                    activePointerId = event.getPointerId(0);
                }

                // A two-finger gesture already under way cancels any corner action, so it is never
                // reported on release.
                if (multiTouchDetector.isInProgress()) {
                    touchMode = 0;
                }
                break;


            case MotionEvent.ACTION_UP:
                if (multiTouchDetector.isInProgress()) {
                    touchMode = 0;
                }
                // The action chosen at down fires wherever the finger lifts. borderVisible is
                // checked again, so hiding the border mid-press drops the callback.
                switch (touchMode) {
                    case DELETE:
                        if (listener != null && borderVisible)
                            listener.onDeleteTapped(this);
                        break;
                    case FLIP:
                        if (listener != null && borderVisible)
                            listener.onFlipTapped(this);
                        break;
                    case EDIT:
                        if (listener != null && borderVisible) {
                            listener.onEditTapped(this);
                        }
                        break;
                    case DRAG:
                        if (listener != null && borderVisible)
                            listener.onScaleTapped(this);
                        break;
                }
                activePointerId = INVALID_POINTER_ID;
                break;

            case MotionEvent.ACTION_MOVE:

                if (multiTouchDetector.isInProgress()) {
                    touchMode = 0;
                }
                if (touchMode == 0) {
                    // findPointerIndex returns -1 when activePointerId is not among this event's
                    // pointers, for example after a cancel. The move is then ignored.
                    final int pointerIndex = event.findPointerIndex(activePointerId);
                    if (pointerIndex == -1) break;
                    final float x = event.getX(pointerIndex);
                    final float y = event.getY(pointerIndex);
                    if (!multiTouchDetector.isInProgress()) {
                        // Single-finger drag. The offset of the finger from its grab point becomes
                        // a translation, and translateView maps it into parent space.
                        translateView(this, x - touchX, y - touchY);
                    }
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                activePointerId = INVALID_POINTER_ID;
                break;

            case MotionEvent.ACTION_POINTER_UP:
                // The pointer index is packed into the action's high bits.
                final int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK)
                        >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                final int pointerId = event.getPointerId(pointerIndex);
                if (pointerId == activePointerId) {
                    // If the drag pointer lifted, the drag passes to the other of the first two
                    // pointers. The anchor is re-read at that pointer's current position so the
                    // view does not jump. Example: index 0 lifts, so index 1 takes over.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    touchX = event.getX(newPointerIndex);
                    touchY = event.getY(newPointerIndex);
                    activePointerId = event.getPointerId(newPointerIndex);
                }
                break;
        }

        // Always consuming the event keeps this view receiving the rest of the gesture, including
        // when it is disabled.
        return true;
    }

    /**
     * Sets the bitmap to be drawn.
     *
     * @param newBitmap bitmap to be drawn.
     */
    public void setBitmap(Bitmap newBitmap) {
        if (newBitmap == null) {
            throw new NullPointerException("Cannot draw null bitmap");
        }

        // Setting both fields discards any earlier flip.
        bitmap = newBitmap;
        sourceBitmap = newBitmap;
        offsetX = 30;
        offsetY = 30;
        // The view is the bitmap plus the 30px margin on every side. A 200x100 bitmap gives a
        // 260x160 view, with the bitmap at (30, 30)–(230, 130). The params are FrameLayout ones,
        // so the CENTER gravity is meant for a FrameLayout parent.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (bitmap.getWidth() + 60.0f), (int) (bitmap.getHeight() + 60.0f));
        params.gravity = Gravity.CENTER;
        setLayoutParams(params);
        invalidate();
    }

    /**
     * Sets the bitmap's opacity.
     *
     * @param alpha level of opacity.
     */
    public void setBitmapAlpha(int alpha) {
        // Only the bitmap uses bitmapPaint. The border has its own paint and the icon is drawn
        // with none, so alpha leaves both opaque.
        bitmapPaint.setAlpha(alpha);
        invalidate();
    }

    /**
     * Callbacks for the sticker's gestures. Each corner callback fires on release, and only while
     * the border is visible.
     */
    public interface StickerListener {
        void onStickerTouched(NewStickerView sticker);

        void onDeleteTapped(NewStickerView sticker);

        void onFlipTapped(NewStickerView sticker);

        void onEditTapped(NewStickerView sticker);

        void onScaleTapped(NewStickerView sticker);

        void onDoubleTapped(NewStickerView sticker);
    }

    /**
     * Besides hiding the border and icon, this turns off all four corner boxes, so every
     * single-finger press becomes a drag.
     */
    public void setBorderVisibility(boolean visibility) {
        borderVisible = visibility;
        invalidate();
    }

    public void setKeyValue(String keyValue) {
        this.keyValue = keyValue;
    }

    public void setListener(StickerListener listener) {
        this.listener = listener;
    }

    /**
     * Turns two-finger gestures into pivot, translation, scale and rotation on the view. Each move
     * is measured against the focus and span recorded at begin, not against the previous move.
     */
    private class TransformListener extends MultiTouchDetector.MultiTouchListener {

        private float startX;
        private float startY;
        private Vector2D startVector = new Vector2D();
        private boolean rotationEnabled = true;
        private boolean scalingEnabled = true;

        // Limit the maximum scale to avoid zooming too far in/out.
        private float minScale = 0.1f;
        private float maxScale = 3.0f;

        /**
         * Helper class to easily set all params needed for transform.
         */
        private class TransformState {
            private float deltaX;
            private float deltaY;
            private float scaleFactor;
            private float rotationDelta;
            private float pivotX;
            private float pivotY;
            private float minScaleLimit;
            private float maxScaleLimit;
        }

        /**
         * Changing a pivot moves where a scaled or rotated view appears on screen. This maps the
         * local origin before and after the change and takes the difference off the translation,
         * so the view stays put. Example: at scale 2, moving pivot x from 0 to 100 maps the origin
         * from 0 to -100, so translation gains 100.
         */
        private void setPivot(View view, float pivotX, float pivotY) {
            if (view.getPivotX() == pivotX && view.getPivotY() == pivotY)
                return;

            final float[] position = {0f, 0f};

            view.getMatrix().mapPoints(position);
            view.setPivotX(pivotX);
            view.setPivotY(pivotY);

            final float[] position2 = {0f, 0f};

            view.getMatrix().mapPoints(position2);
            final float dx = position2[0] - position[0];
            final float dy = position2[1] - position[1];

            view.setTranslationX(view.getTranslationX() - dx);
            view.setTranslationY(view.getTranslationY() - dy);
        }

        /**
         * Applies a single ±360 correction, so any value within one turn of the range is brought
         * into it. Example: 190 becomes -170.
         */
        private float normalizeAngle(float angle) {
            if (angle > 180.0f) {
                return angle - 360.0f;
            } else if (angle < -180.0f) {
                return angle + 360.0f;
            }

            return angle;
        }

        /**
         * The pivot is set first, so the scale and rotation below turn around the gesture's
         * starting focus. The translation is mapped through the matrix that already has that pivot
         * but still the old scale and rotation.
         */
        private void applyTransform(View view, TransformState state) {

            setPivot(view, state.pivotX, state.pivotY);

            // Translate the object, the X and Y parameters are actually expressed in pixels.
            translateView(view, state.deltaX, state.deltaY);
            // Retrieve the current object scale.
            float targetScaleFactor = view.getScaleX();
            // Apply scaling factor.
            targetScaleFactor *= state.scaleFactor;
            // Clamp the scale factor so it does not become too big or too small.
            targetScaleFactor = Math.max(state.minScaleLimit, Math.min(state.maxScaleLimit, targetScaleFactor));
            // Scale multiplies the current X scale and applies it to both axes. Example: 2.5 × 1.5
            // = 3.75, which clamps to maxScale 3.0.
            view.setScaleX(targetScaleFactor);
            view.setScaleY(targetScaleFactor);
            float rotation = view.getRotation();
            rotation = normalizeAngle(rotation + state.rotationDelta);
            view.setRotation(rotation);
        }

        @Override
        public boolean onMultiTouchBegin(View view, MultiTouchDetector detector) {
            // Records the begin focus and finger span vector that every later move is measured
            // against.
            startX = detector.getFocusX();
            startY = detector.getFocusY();
            startVector.set(detector.getCurrentSpanVector());
            return true;
        }

        @Override
        public boolean onMultiTouchMove(View view, MultiTouchDetector detector) {
            // Rotation is the angle from the begin span vector to the current one. Translation is
            // the focus shift since begin, and only applies while the sticker is enabled.
            TransformState transformState = new TransformState();
            transformState.scaleFactor = scalingEnabled ? detector.getScaleFactor() : 1.0f;
            transformState.rotationDelta = rotationEnabled ? Vector2D.getAngle(startVector, detector.getCurrentSpanVector()) : 0.0f;
            transformState.deltaX = enabled ? detector.getFocusX() - startX : 0.0f;
            transformState.deltaY = enabled ? detector.getFocusY() - startY : 0.0f;
            transformState.pivotX = startX;
            transformState.pivotY = startY;
            transformState.minScaleLimit = minScale;
            transformState.maxScaleLimit = maxScale;

            applyTransform(view, transformState);
            return false;
        }
    }

}
