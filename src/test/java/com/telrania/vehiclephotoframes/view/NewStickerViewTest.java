package com.telrania.vehiclephotoframes.view;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.view.MotionEvent;

import com.telrania.vehiclephotoframes.multitouch_utils.Vector2D;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules under an image sticker's touches: corner boxes and the turn's sign. */
@RunWith(RobolectricTestRunner.class)
public class NewStickerViewTest {

    private final StringBuilder heard = new StringBuilder();

    private NewStickerView sticker() {
        NewStickerView sticker = new NewStickerView(RuntimeEnvironment.getApplication());
        sticker.setBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        sticker.setListener(new NewStickerView.StickerListener() {
            public void onStickerTouched(NewStickerView s) { }
            public void onDeleteTapped(NewStickerView s) { heard.append("delete "); }
            public void onFlipTapped(NewStickerView s) { heard.append("flip "); }
            public void onEditTapped(NewStickerView s) { heard.append("edit "); }
            public void onScaleTapped(NewStickerView s) { heard.append("scale "); }
            public void onDoubleTapped(NewStickerView s) { }
        });
        return sticker;
    }

    private String taps(NewStickerView sticker, float... xy) {
        heard.setLength(0);
        for (int i = 0; i < xy.length; i += 2) {
            StickerViewTest.touch(sticker, MotionEvent.ACTION_DOWN, xy[i], xy[i + 1]);
            StickerViewTest.touch(sticker, MotionEvent.ACTION_UP, xy[i], xy[i + 1]);
            heard.append("| ");
        }
        return heard.toString().trim();
    }

    /** A 200x100 bitmap in a 260x160 view: 60 px boxes at the view's corners. */
    @Test
    public void cornerBoxesAnswerOnlyInsideAndWhileTheBorderShows() {
        NewStickerView sticker = sticker();
        assertEquals("delete | flip | edit | scale |",
                taps(sticker, 59, 59, 201, 1, 1, 101, 259, 159));
        assertEquals("| | | | |", taps(sticker, 61, 30, 199, 30, 30, 99, 200, 100, 130, 80));

        // A pinch that starts on a corner moves no corner.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        heard.setLength(0);
        StickerViewTest.touch(sticker, MotionEvent.ACTION_DOWN, 20, 20);
        StickerViewTest.touch(sticker, MotionEvent.ACTION_POINTER_DOWN | second, 20, 20, 130, 80);
        StickerViewTest.touch(sticker, MotionEvent.ACTION_MOVE, 20, 20, 140, 90);
        StickerViewTest.touch(sticker, MotionEvent.ACTION_POINTER_UP | second, 20, 20, 140, 90);
        StickerViewTest.touch(sticker, MotionEvent.ACTION_UP, 20, 20);
        assertEquals("", heard.toString());

        sticker.setBorderVisibility(false);
        assertEquals("| | | |", taps(sticker, 59, 59, 201, 1, 1, 101, 259, 159));
    }

    /** Screen y grows downwards, so a clockwise turn (as View.setRotation turns) is positive. */
    @Test
    public void angleIsSignedClockwiseAndTakesTheShortWay() {
        assertEquals(90f, Vector2D.getAngle(vector(1, 0), vector(0, 1)), 0.001f);
        assertEquals(-90f, Vector2D.getAngle(vector(0, 1), vector(1, 0)), 0.001f);
        // Across the +-180 seam: up to left is a quarter anticlockwise, left to up clockwise.
        assertEquals(-90f, Vector2D.getAngle(vector(0, -1), vector(-1, 0)), 0.001f);
        assertEquals(90f, Vector2D.getAngle(vector(-1, 0), vector(0, -1)), 0.001f);
    }

    /** A vector filled as MultiTouchDetector fills its span vector. */
    private static Vector2D vector(float x, float y) {
        Vector2D vector = new Vector2D();
        vector.set(x, y);
        return vector;
    }
}
