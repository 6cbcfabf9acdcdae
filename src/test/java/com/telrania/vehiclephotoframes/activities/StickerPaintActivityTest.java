/*
 * Exercises StickerPaintActivity both through the editor and on its own, using the touch and
 * sticker helpers from StickerViewTest. The first test adds a 300-point image sticker to a
 * VehicleActivity, taps its edit corner to start the paint screen for result with the sticker's
 * bitmap passed in the static StickerPaintActivity.resultBitmap, paints two strokes in two swatch
 * colours and checks the sticker after RESULT_OK and after a cancel. The second seeds resultBitmap
 * with a white square, launches the screen directly and reads the view's drawn pixels to check
 * single- and multi-colour modes and the order of undo and redo.
 */
package com.telrania.vehiclephotoframes.activities;

import static com.telrania.vehiclephotoframes.view.StickerViewTest.at;
import static com.telrania.vehiclephotoframes.view.StickerViewTest.inner;
import static com.telrania.vehiclephotoframes.view.StickerViewTest.square;
import static com.telrania.vehiclephotoframes.view.StickerViewTest.tap;
import static com.telrania.vehiclephotoframes.view.StickerViewTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.telrania.vehiclephotoframes.AppHost;
import com.telrania.vehiclephotoframes.R;
import com.telrania.vehiclephotoframes.view.NewStickerView;
import com.telrania.vehiclephotoframes.view.StickerViewTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/** The paint screen, opened from an image sticker's edit corner. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerPaintActivityTest {

    /** Drags one finger across the paint view, from (x1, y) to (x2, y) in its own points. */
    private static void stroke(Activity a, View v, float x1, float x2, float y) {
        // Events are sent to the window's decor view so they reach the paint view through normal
        // touch dispatch; the single move lies at the midpoint, on the start point's y.
        float[] p = at(v, x1, y);
        float[] q = at(v, x2, y);
        View w = a.getWindow().getDecorView();
        touch(w, MotionEvent.ACTION_DOWN, p);
        touch(w, MotionEvent.ACTION_MOVE, (p[0] + q[0]) / 2, p[1]);
        touch(w, MotionEvent.ACTION_UP, q);
    }

    /**
     * Idling first lets the swatch list lay out, because findViewHolderForAdapterPosition gives no
     * holder for a position that has not been laid out yet; by the colour checks, swatch 1 is
     * brown and swatch 3 mocha.
     */
    private static void pick(StickerPaintActivity paint, int swatch) throws Exception {
        AppHost.idleFor(50);
        RecyclerView list = paint.findViewById(R.id.rv_hair_colors);
        list.findViewHolderForAdapterPosition(swatch).itemView.performClick();
    }

    /**
     * Resolves a colour resource through the application so expected pixels match the palette the
     * swatches use.
     */
    private static int colour(int id) {
        return ContextCompat.getColor(org.robolectric.RuntimeEnvironment.getApplication(), id);
    }

    /** The paint view drawn as a user sees it. */
    private static Bitmap shown(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new android.graphics.Canvas(b));
        return b;
    }

    @Test
    public void editCornerPaintsTheStickerInTwoColours() throws Exception {
        VehicleActivity editor = StickerViewTest.openEditor();
        Bitmap original = square(300, Color.RED, Color.BLUE);
        editor.addStickerBitmap(original);
        AppHost.idleFor(100);
        ViewGroup layer = (ViewGroup) editor.findViewById(R.id.container);
        // The newest sticker layer is the container's last child; inner() reaches the
        // NewStickerView inside its first child.
        layer = (ViewGroup) layer.getChildAt(layer.getChildCount() - 1);
        NewStickerView sticker = inner(layer.getChildAt(0));

        // (20, 280) is near the bottom-left of the 300-point sticker, the spot the test uses as
        // the edit corner.
        tap(editor, sticker, 20, 280);
        ShadowActivity.IntentForResult started = Shadows.shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(1111, started.requestCode);
        // The paint screen is given the sticker's own bitmap object, not a copy, through the
        // static field.
        assertSame(original, StickerPaintActivity.resultBitmap);
        StickerPaintActivity paint = AppHost.launch(started.intent);
        View canvas = paint.findViewById(R.id.sticker_paint_view);

        // Brown is painted at a quarter of the height in single mode, then multi mode is switched
        // on and mocha is painted at three quarters.
        pick(paint, 1);
        stroke(paint, canvas, 5, canvas.getWidth() - 5, canvas.getHeight() / 4f);
        paint.findViewById(R.id.ll_multi_mode).performClick();
        pick(paint, 3);
        stroke(paint, canvas, 5, canvas.getWidth() - 5, canvas.getHeight() * 3 / 4f);
        // Undo and then redo brings the second stroke back, so both strokes are present when done
        // is pressed.
        paint.findViewById(R.id.ll_undo).performClick();
        paint.findViewById(R.id.ll_redo).performClick();
        AppHost.idleFor(50);
        paint.findViewById(R.id.ll_done).performClick();
        assertTrue(paint.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(paint).getResultCode());

        // The editor's result is delivered by hand; on RESULT_OK the sticker takes the painted
        // bitmap.
        Shadows.shadowOf(editor).receiveResult(started.intent, Activity.RESULT_OK, null);
        Bitmap painted = sticker.getBitmap();
        assertEquals(300, painted.getWidth());
        assertEquals(240, painted.getHeight());
        // With a height of 240, the strokes at a quarter and three quarters land at y = 60 and y =
        // 180; the left and right edges at mid-height keep the original red and blue.
        assertEquals(colour(R.color.colorBrown), painted.getPixel(150, 60));
        assertEquals(colour(R.color.colorMocha), painted.getPixel(150, 180));
        assertEquals(Color.RED, painted.getPixel(10, 120));
        assertEquals(Color.BLUE, painted.getPixel(290, 120));

        // Leaving the paint screen without done keeps the sticker as it was.
        tap(editor, sticker, 20, 280);
        started = Shadows.shadowOf(editor).getNextStartedActivityForResult();
        Shadows.shadowOf(editor).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        // After a cancelled edit the sticker still holds the same bitmap object as before.
        assertSame(painted, sticker.getBitmap());
        assertEquals(Color.RED, StickerViewTest.pixel(sticker, 40, 150));
    }

    /**
     * Single-colour mode gives every stroke the brush colour; multi-colour mode keeps each
     * stroke's own. Undo takes back the last stroke, redo the last undone; a new stroke ends redo.
     */
    @Test
    public void colourModesAndUndoRedoOrder() throws Exception {
        AppHost.boot();
        Bitmap white = square(300, Color.WHITE, Color.WHITE);
        StickerPaintActivity.resultBitmap = white;
        StickerPaintActivity paint = AppHost.launch(new Intent(
                org.robolectric.RuntimeEnvironment.getApplication(), StickerPaintActivity.class));
        View canvas = paint.findViewById(R.id.sticker_paint_view);
        int brown = colour(R.color.colorBrown);
        int mocha = colour(R.color.colorMocha);

        pick(paint, 1);
        stroke(paint, canvas, 5, 295, 60);
        pick(paint, 3);
        // In single mode the brown stroke turns mocha as soon as swatch 3 is picked, because every
        // stroke is drawn in the current brush colour.
        assertEquals(mocha, shown(canvas).getPixel(150, 60));
        paint.findViewById(R.id.ll_multi_mode).performClick();
        pick(paint, 1);
        stroke(paint, canvas, 5, 295, 120);
        Bitmap b = shown(canvas);
        assertEquals(mocha, b.getPixel(150, 60));
        // In multi mode the new stroke is brown while the earlier one keeps its mocha.
        assertEquals(brown, b.getPixel(150, 120));
        paint.findViewById(R.id.ll_single_mode).performClick();
        // Switching back to single mode repaints the old stroke in the current brush colour,
        // brown.
        assertEquals(brown, shown(canvas).getPixel(150, 60));

        paint.findViewById(R.id.ll_undo).performClick();
        paint.findViewById(R.id.ll_undo).performClick();
        paint.findViewById(R.id.ll_redo).performClick();
        b = shown(canvas);
        // Two undos remove both strokes, and one redo brings back only the first, at y = 60, so y
        // = 120 is white again.
        assertEquals(brown, b.getPixel(150, 60));
        assertEquals(Color.WHITE, b.getPixel(150, 120));
        stroke(paint, canvas, 5, 295, 180);
        paint.findViewById(R.id.ll_redo).performClick();
        b = shown(canvas);
        // The new stroke at y = 180 empties the redo list, so this redo leaves y = 120 white.
        assertEquals(Color.WHITE, b.getPixel(150, 120));
        assertEquals(brown, b.getPixel(150, 180));
    }
}
