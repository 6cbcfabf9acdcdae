package com.telrania.vehiclephotoframes.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.telrania.vehiclephotoframes.AppHost;
import com.telrania.vehiclephotoframes.R;
import com.telrania.vehiclephotoframes.activities.FrameSelectActivity;
import com.telrania.vehiclephotoframes.activities.VehicleActivity;
import com.telrania.vehiclephotoframes.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Image stickers in the editor: drag, pinch, flip, select among others, delete. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerViewTest {

    /** Opens the editor on frame 1 with a stored photo, as PreviewActivity leaves things. */
    public static VehicleActivity openEditor() throws Exception {
        AppHost.boot();
        FrameSelectActivity frames = AppHost.launch(new Intent(
                org.robolectric.RuntimeEnvironment.getApplication(), FrameSelectActivity.class));
        frames.findViewById(R.id.tv1).performClick();
        // PreviewActivity, opened next, stores the chosen photo and opens the editor.
        org.robolectric.Shadows.shadowOf(frames).getNextStartedActivity();
        new AppUtils(frames).saveImage(square(300, Color.YELLOW, Color.YELLOW), "MyImage");
        VehicleActivity editor = AppHost.launch(new Intent(frames, VehicleActivity.class));
        AppHost.idleFor(500);
        return editor;
    }

    /** A w x h bitmap, left half one colour, right half the other. */
    public static Bitmap square(int w, int left, int right) {
        Bitmap b = Bitmap.createBitmap(w, w * 4 / 5, Bitmap.Config.ARGB_8888);
        b.eraseColor(right);
        new Canvas(b).drawRect(0, 0, w / 2, w, paint(left));
        return b;
    }

    static android.graphics.Paint paint(int color) {
        android.graphics.Paint p = new android.graphics.Paint();
        p.setColor(color);
        return p;
    }

    /** The image sticker shown by a StickerView. */
    public static NewStickerView inner(View stickerView) {
        return (NewStickerView) ((ViewGroup) stickerView).getChildAt(0);
    }

    /** Window point of a view's own point, through every transform on the way up. */
    public static float[] at(View v, float x, float y) {
        float[] p = {x, y};
        for (View c = v; c.getParent() instanceof View; c = (View) c.getParent()) {
            c.getMatrix().mapPoints(p);
            p[0] += c.getLeft();
            p[1] += c.getTop();
        }
        return p;
    }

    /** Sends one touch event with the given points (pointer ids 0, 1, ...) to a view. */
    public static void touch(View to, int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1f;
            coords[i].size = 1f;
        }
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, n, props, coords, 0, 0, 1f, 1f, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0);
        to.dispatchTouchEvent(e);
        e.recycle();
    }

    /**
     * Two fingers at the centre -/+ (ax, ay) move to the centre -/+ (bx, by), by a quarter first
     * (a scale detector begins there), then lift.
     */
    public static void pinch(View w, float cx, float cy, float ax, float ay, float bx, float by) {
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        touch(w, MotionEvent.ACTION_DOWN, cx - ax, cy - ay);
        touch(w, MotionEvent.ACTION_POINTER_DOWN | second, cx - ax, cy - ay, cx + ax, cy + ay);
        for (float f : new float[] {0.25f, 1f, 1f}) {
            float x = ax + (bx - ax) * f;
            float y = ay + (by - ay) * f;
            touch(w, MotionEvent.ACTION_MOVE, cx - x, cy - y, cx + x, cy + y);
        }
        touch(w, MotionEvent.ACTION_POINTER_UP | second, cx - bx, cy - by, cx + bx, cy + by);
        touch(w, MotionEvent.ACTION_UP, cx - bx, cy - by);
    }

    /** Taps a view's own point through the window. */
    public static void tap(Activity a, View v, float x, float y) {
        float[] p = at(v, x, y);
        touch(a.getWindow().getDecorView(), MotionEvent.ACTION_DOWN, p);
        touch(a.getWindow().getDecorView(), MotionEvent.ACTION_UP, p);
    }

    /** A pixel of the view as a user sees it. */
    public static int pixel(View v, int x, int y) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b.getPixel(x, y);
    }

    @Test
    public void imageStickersDragPinchFlipSelectAndDelete() throws Exception {
        VehicleActivity editor = openEditor();
        editor.addStickerBitmap(square(100, Color.RED, Color.BLUE));
        editor.addStickerBitmap(square(100, Color.GREEN, Color.MAGENTA));
        AppHost.idleFor(100);
        ViewGroup layer = (ViewGroup) editor.findViewById(R.id.container);
        layer = (ViewGroup) layer.getChildAt(layer.getChildCount() - 1);
        View first = layer.getChildAt(0);
        View second = layer.getChildAt(1);
        NewStickerView a = inner(first);
        NewStickerView b = inner(second);
        assertFalse(a.getBorderVisibility());
        assertTrue(b.getBorderVisibility());

        View w = editor.getWindow().getDecorView();
        // Drag the new one 90 px right, uncovering the first.
        float[] p = at(b, 80, 70);
        touch(w, MotionEvent.ACTION_DOWN, p);
        touch(w, MotionEvent.ACTION_MOVE, p[0] + 50, p[1]);
        touch(w, MotionEvent.ACTION_MOVE, p[0] + 90, p[1]);
        touch(w, MotionEvent.ACTION_UP, p[0] + 90, p[1]);
        assertEquals(90f, b.getTranslationX(), 0.5f);

        // Pinch it: the fingers turn a quarter clockwise and spread to twice the span.
        float[] c = at(b, 80, 70);
        pinch(w, c[0], c[1], 20, 0, 0, 40);
        assertEquals(2f, b.getScaleX(), 0.01f);
        assertEquals(90f, b.getRotation(), 0.5f);
        assertEquals(90f, b.getTranslationX(), 0.5f);

        // Touching the first selects it and brings it to the front; its corners wait for the next touch.
        tap(editor, a, 20, 20);
        assertSame(first, layer.getChildAt(layer.getChildCount() - 1));
        assertTrue(a.getBorderVisibility());
        assertFalse(b.getBorderVisibility());
        assertEquals(2, layer.getChildCount());
        assertEquals(255, Color.alpha(pixel(a, 135, 20)));

        // Top-right corner flips it: the left edge now shows the right half's colour.
        assertEquals(Color.RED, pixel(a, 40, 70));
        tap(editor, a, 140, 20);
        assertEquals(Color.BLUE, pixel(a, 40, 70));

        // Top-left corner deletes it.
        tap(editor, a, 20, 20);
        assertEquals(1, layer.getChildCount());
        assertSame(second, layer.getChildAt(0));
    }
}
