/*
 * Tests the text sticker layer under Robolectric on a 400 by 400 layer that holds one built text
 * sticker, a delete icon at position 1, a zoom icon at position 3 and a visible border. A proxy
 * listener records the name of every listener method the layer calls. Synthetic one-finger events
 * go through dispatchTouchEvent. The tests check where the icons are hit around turned corners,
 * how a drag on the zoom icon scales and turns the sticker, and that the lock hides the handles
 * and stops all editing.
 */
package com.telrania.vehiclephotoframes.TextSticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Rules of the text sticker layer: where the icons are hit, the zoom icon's maths, the lock. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextStickerRulesTest {

    /**
     * Names of the listener methods called, in order; each test clears it before the gesture under
     * test, so only that gesture's calls are checked.
     */
    private final List<String> events = new ArrayList<>();
    private TextImageSticker layer;
    private TextStickerItem sticker;
    /**
     * Fourteen density-independent pixels in pixels; the tests probe one pixel inside and one
     * outside this distance from a corner as the icon's hit radius.
     */
    private float radius;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        radius = 14 * context.getResources().getDisplayMetrics().density;
        layer = new TextImageSticker(context);
        StickerIcon delete = new StickerIcon(new ColorDrawable(Color.RED), 1); // right-top
        delete.setIconEvent(new DeleteIconEvent());
        StickerIcon zoom = new StickerIcon(new ColorDrawable(Color.BLUE), 3); // right-bottom
        zoom.setIconEvent(new ZoomIconEvent());
        layer.setIcons(Arrays.asList(delete, zoom));
        layer.setBorderVisible(true);
        // The handler adds the method name and always returns null, whatever add returns.
        layer.setStickerListener((TextImageSticker.StickerActionListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{TextImageSticker.StickerActionListener.class},
                (proxy, method, args) -> events.add(method.getName()) ? null : null));
        // The layer has a fixed size before the sticker is added, so 200,200 is its centre, the
        // pivot the rotation test uses.
        layer.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        layer.layout(0, 0, 400, 400);
        sticker = new TextStickerItem(context);
        sticker.setText("Rules");
        sticker.setTextColor(Color.BLACK);
        sticker.build();
        layer.addSticker(sticker);
    }

    /**
     * Down time and event time are both the current uptime; the event is recycled right after
     * dispatch.
     */
    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        layer.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Taps a second apart (no double taps) and tells what the listener heard. */
    private String tap(float x, float y) {
        // Under Robolectric, idling the main looper also moves SystemClock.uptimeMillis on, so
        // each tap's event times are a second after the last one's.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        events.clear();
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        // An empty string means the listener heard nothing.
        return String.join(" ", events);
    }

    /**
     * Draws onto a fresh transparent 400 by 400 bitmap, so two drawings can be compared pixel for
     * pixel with sameAs.
     */
    private static Bitmap draw(Object what) {
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        if (what instanceof View) {
            ((View) what).draw(new Canvas(bitmap));
        } else {
            ((StickerBase) what).draw(new Canvas(bitmap));
        }
        return bitmap;
    }

    @Test
    public void iconsAreHitWithinTheirRadiusOnTheCurrentStickersTurnedCorners() {
        // Pairs 2,3 and 6,7 of the mapped corners are the corners the tests hit for delete and
        // zoom.
        float[] before = sticker.getMappedCorners();
        // Turning the sticker's matrix directly, with no touch, moves its corners; the delete icon
        // must follow the turned corner, not the old one.
        sticker.getMatrix().postRotate(90, 200, 200);
        float[] corner = sticker.getMappedCorners();
        PointF center = sticker.getMappedCenter();
        // The unit vector from the centre out through the turned corner; a step of radius minus 1
        // along it lands just inside the icon's circle and outside the sticker's box, radius plus
        // 1 just outside both.
        float length = (float) Math.hypot(corner[2] - center.x, corner[3] - center.y);
        float dx = (corner[2] - center.x) / length;
        float dy = (corner[3] - center.y) / length;
        String clicked = "onStickerTouchedDown onStickerClicked onStickerSingleTap";

        // Nothing lies at the old corner after the turn.
        assertEquals("onStickerNotClicked", tap(before[2], before[3]));
        // No current sticker, so no icons.
        assertEquals("onStickerNotClicked", tap(corner[2] + dx * (radius - 1), corner[3] + dy * (radius - 1)));
        // A tap on the body makes the sticker current, which is what gives it icons.
        assertEquals(clicked, tap(center.x, center.y));
        // Just beyond the radius nothing is hit, and the current sticker is cleared, as the next
        // line checks.
        assertEquals("onStickerNotClicked", tap(corner[2] + dx * (radius + 1), corner[3] + dy * (radius + 1)));
        assertNull(layer.getCurrentSticker());
        assertEquals(clicked, tap(center.x, center.y));
        // Only onStickerDeleted is heard; the tap is not passed on as a touch on the sticker.
        assertEquals("onStickerDeleted", tap(corner[2] + dx * (radius - 1), corner[3] + dy * (radius - 1)));
        // An icon over the sticker's own box wins over the sticker.
        layer.addSticker(sticker);
        corner = sticker.getMappedCorners();
        // The re-added sticker answers through its icon without a tap on its body first.
        assertEquals("onStickerDeleted", tap(corner[2] - 5, corner[3] + 5));
        // After this second delete the layer is empty, so its centre hits nothing.
        assertEquals("onStickerNotClicked", tap(center.x, center.y));
    }

    @Test
    public void zoomIconScalesAndTurnsAboutTheCentreFromWhereTheTouchBegan() {
        PointF center = sticker.getMappedCenter();
        float[] corner = sticker.getMappedCorners();
        // Vector from the centre to the zoom corner.
        float vx = corner[6] - center.x;
        float vy = corner[7] - center.y;
        events.clear();
        touch(MotionEvent.ACTION_DOWN, corner[6], corner[7]);
        // The first move stretches that vector three times; the second turns it 90 degrees at
        // twice its length. If the moves built on each other the corner would end at 6 times; it
        // ends at 2, because each move is measured from where the touch began.
        touch(MotionEvent.ACTION_MOVE, center.x + 3 * vx, center.y + 3 * vy);
        touch(MotionEvent.ACTION_MOVE, center.x - 2 * vy, center.y + 2 * vx);
        touch(MotionEvent.ACTION_UP, center.x - 2 * vy, center.y + 2 * vx);
        // A drag that starts on the zoom icon reports no touch-down and no click.
        assertEquals(Arrays.asList("onStickerZoomFinished"), events);

        float[] moved = sticker.getMappedCorners();
        // The dragged corner ends under the finger while the centre stays where it was.
        assertEquals(center.x - 2 * vy, moved[6], 0.01f);
        assertEquals(center.y + 2 * vx, moved[7], 0.01f);
        assertEquals(center.x, sticker.getMappedCenter().x, 0.01f);
        assertEquals(center.y, sticker.getMappedCenter().y, 0.01f);
        // The top edge, left to right, now runs down the screen at twice its length.
        assertEquals(0f, moved[2] - moved[0], 0.01f);
        assertEquals(2f * sticker.getWidth(), moved[3] - moved[1], 0.01f);
    }

    @Test
    public void lockHidesBorderAndIconsAndStopsEditing() {
        // Unlocked, the blue zoom icon covers the zoom corner and the layer draws differently from
        // the sticker alone.
        Bitmap unlocked = draw(layer);
        float[] corner = sticker.getMappedCorners();
        assertEquals(Color.BLUE, unlocked.getPixel(Math.round(corner[6]), Math.round(corner[7])));
        assertFalse(unlocked.sameAs(draw(sticker)));

        // Passing true locks the layer, as isLocked confirms.
        layer.setHandlesVisible(true);
        assertTrue(layer.isLocked());
        // Locked, the layer draws exactly as the sticker alone: no border, no icons.
        assertTrue(draw(layer).sameAs(draw(sticker)));
        // A copy, so the comparison below is against the matrix as it stood before the drag.
        Matrix placed = new Matrix(sticker.getMatrix());
        events.clear();
        // A drag from the centre, a tap on the delete corner and a tap on empty space.
        touch(MotionEvent.ACTION_DOWN, 200, 200);
        touch(MotionEvent.ACTION_MOVE, 250, 260);
        touch(MotionEvent.ACTION_UP, 250, 260);
        tap(corner[2], corner[3]);
        tap(10, 10);
        // None of these reaches the listener or moves the sticker, and even the tap on empty space
        // leaves it current.
        assertTrue(events.isEmpty());
        assertEquals(placed, sticker.getMatrix());
        assertSame(sticker, layer.getCurrentSticker());

        // Unlocking brings back the earlier drawing, and the delete icon at the corner recorded
        // before locking answers again.
        layer.setHandlesVisible(false);
        assertFalse(layer.isLocked());
        assertTrue(draw(layer).sameAs(unlocked));
        assertEquals("onStickerDeleted", tap(corner[2], corner[3]));
    }
}
