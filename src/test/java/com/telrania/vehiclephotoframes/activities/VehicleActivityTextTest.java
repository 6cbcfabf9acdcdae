/*
 * Edits a text sticker in the editor through its dialog and its four corner icons, and checks the
 * result pixel by pixel. Tests open the editor with VehicleActivityTest.openEditor, add the
 * app-name sticker from the text tab, and drive it with window touches. To prove a setting took
 * effect, render draws the sticker alone onto a blank bitmap, and styled builds a reference
 * TextStickerItem with the same text, color and matrix but chosen settings. The two renders have
 * to match exactly, and changing any one setting has to make them differ.
 */
package com.telrania.vehiclephotoframes.activities;

import static com.telrania.vehiclephotoframes.activities.VehicleActivityTest.layer;
import static com.telrania.vehiclephotoframes.activities.VehicleActivityTest.openEditor;
import static com.telrania.vehiclephotoframes.activities.VehicleActivityTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.flask.colorpicker.ColorPickerView;
import com.telrania.vehiclephotoframes.AppHost;
import com.telrania.vehiclephotoframes.R;
import com.telrania.vehiclephotoframes.TextSticker.StickerBase;
import com.telrania.vehiclephotoframes.TextSticker.TextImageSticker;
import com.telrania.vehiclephotoframes.TextSticker.TextStickerItem;
import com.telrania.vehiclephotoframes.view.TextStickerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The text tab's stickers in the editor: the edit dialog, the corner icons. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VehicleActivityTextTest {

    /**
     * A tap is a down then an up at the same point, with no move in between.
     */
    private static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    private static Bitmap render(StickerBase sticker, View on) {
        // The bitmap is the layer's size and the sticker draws at its own matrix, so two renders
        // line up pixel for pixel.
        Bitmap bitmap = Bitmap.createBitmap(on.getWidth(), on.getHeight(), Bitmap.Config.ARGB_8888);
        sticker.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The text tab's sticker with the shown one's text, styled as given and placed like it. */
    private static TextStickerItem styled(VehicleActivity editor, TextStickerItem shown, Typeface font,
                                          boolean bold, float skew, boolean background, int shadow) {
        // Gives the copy the same base setup as the text tab's sticker: transparent background
        // drawable, centered, size 25, then build().
        TextStickerItem item = new TextStickerItem(editor);
        item.setText(shown.getText());
        item.setBackground(ContextCompat.getDrawable(editor, R.drawable.sticker_transparent_background));
        item.setAlignment(Layout.Alignment.ALIGN_CENTER);
        item.setTextSize(25f);
        item.setTextColor(shown.getTextColor());
        item.build();
        // Typeface, bold, skew, background and shadow are applied only after build(); a null font
        // keeps the default typeface.
        if (font != null) {
            item.setTypeface(font, "font");
        }
        item.setBold(bold);
        item.setTextSkewX(skew);
        item.setBackgroundVisible(background);
        item.setShadowRadius(shadow);
        // Copying the shown sticker's matrix puts the copy at the same position, scale and turn.
        item.getMatrix().set(shown.getMatrix());
        return item;
    }

    private static float width(Typeface typeface) {
        Paint paint = new Paint();
        paint.setTypeface(typeface);
        // Typeface.getStyle reports only bold or italic, so comparing the widths of one string
        // also catches a different font family.
        return paint.measureText("Road trip");
    }

    /**
     * Depth-first search from root, root included; returns the first view of the type, or null if
     * there is none.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void textTabAddsTheAppNameAndItsDialogRestylesIt() throws Exception {
        VehicleActivity editor = openEditor(3);
        editor.findViewById(R.id.textbtn).performClick();
        TextImageSticker layer = layer(editor);
        TextStickerItem sticker = (TextStickerItem) layer.getCurrentSticker();
        // The text tab's new sticker carries the app name and becomes the current sticker.
        assertEquals(editor.getString(R.string.app_name), sticker.getText());
        // Tapping the sticker's center opens its edit dialog with the sticker's text filled in.
        tap(layer, sticker.getMappedCenter().x, sticker.getMappedCenter().y);
        AppHost.idleFor(100);
        TextStickerDialog dialog = (TextStickerDialog) ShadowDialog.getLatestDialog();
        EditText text = dialog.findViewById(R.id.dialogEditText);
        assertEquals(sticker.getText(), text.getText().toString());

        text.setText("Road trip");
        RecyclerView swatches = dialog.findViewById(R.id.rv_text_colors);
        // Swatch 3 sets the preview text color; the custom color button then opens a color picker
        // over the dialog.
        swatches.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertEquals(ContextCompat.getColor(editor, R.color.colorMochaThumbnail), text.getCurrentTextColor());
        dialog.findViewById(R.id.customcolor).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ColorPickerView grid = find(picker.getWindow().getDecorView(), ColorPickerView.class);
        // Treats the picker's width as nine cells and touches the middle of the first column,
        // fourth row: on a 900-pixel-wide picker that is (50, 350).
        float cell = grid.getWidth() / 9f;
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, cell / 2, cell * 3.5f, 0));
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idleFor(100);
        // Confirming the picker copies its selected color to the preview; the test reads that
        // color back instead of naming one.
        assertEquals(grid.getSelectedColor(), text.getCurrentTextColor());

        dialog.findViewById(R.id.fontbtn).performClick();
        VehicleActivityTest.pick(ShadowDialog.getLatestDialog(), 0);
        // Font item 0 shows its name on the font button.
        assertEquals("Montserrat-Regular", ((TextView) dialog.findViewById(R.id.changefont)).getText().toString());
        dialog.findViewById(R.id.boldtext).performClick();
        dialog.findViewById(R.id.italictext).performClick();
        // The preview shows bold and italic in the chosen font; bold off again keeps the italic.
        Typeface font = Typeface.createFromAsset(editor.getAssets(), "Montserrat-Regular.ttf");
        // Bold and italic together give a BOLD_ITALIC preview as wide as Montserrat bold italic,
        // so the chosen font is kept while styling.
        assertEquals(Typeface.BOLD_ITALIC, text.getTypeface().getStyle());
        assertEquals(width(Typeface.create(font, Typeface.BOLD_ITALIC)), width(text.getTypeface()), 0.01f);
        dialog.findViewById(R.id.boldtext).performClick();
        assertEquals(Typeface.ITALIC, text.getTypeface().getStyle());
        // Bold is left on, underline is turned on, and the shadow button reveals the seek bar.
        dialog.findViewById(R.id.boldtext).performClick();
        dialog.findViewById(R.id.underlinetext).performClick();
        dialog.findViewById(R.id.sahdowbtn).performClick();
        AppHost.idleFor(100);
        View bar = dialog.findViewById(R.id.seekbar);
        assertTrue(bar.isShown());
        // Touches the bar at half its width, one pixel below its top edge.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, 1, 0));
        // OK closes the dialog and copies the text, color and styles to the sticker.
        dialog.findViewById(R.id.performok).performClick();
        assertFalse(dialog.isShowing());

        assertEquals("Road trip", sticker.getText());
        assertEquals(grid.getSelectedColor(), sticker.getTextColor());
        // Italic shows on the sticker as a -0.25 text skew; the five references after the matching
        // one each change a single setting, so each setting is shown to change what is drawn.
        Bitmap shown = render(sticker, layer);
        // Font, bold, italic (skew), background off and the top of the shadow bar (radius 100 / 8).
        assertTrue(shown.sameAs(render(styled(editor, sticker, font, true, -0.25f, false, 12), layer)));
        assertFalse(shown.sameAs(render(styled(editor, sticker, null, true, -0.25f, false, 12), layer)));
        assertFalse(shown.sameAs(render(styled(editor, sticker, font, false, -0.25f, false, 12), layer)));
        assertFalse(shown.sameAs(render(styled(editor, sticker, font, true, 0f, false, 12), layer)));
        assertFalse(shown.sameAs(render(styled(editor, sticker, font, true, -0.25f, true, 12), layer)));
        assertFalse(shown.sameAs(render(styled(editor, sticker, font, true, -0.25f, false, 0), layer)));
    }

    @Test
    public void cornerIconsZoomTurnFlipAndDeleteTheSticker() throws Exception {
        VehicleActivity editor = openEditor(3);
        editor.findViewById(R.id.textbtn).performClick();
        TextImageSticker layer = layer(editor);
        TextStickerItem sticker = (TextStickerItem) layer.getCurrentSticker();
        // Center and corners are taken before any touch; corners are x, y pairs with bottom-right
        // at 6 and 7.
        PointF center = sticker.getMappedCenter();
        float[] corner = sticker.getMappedCorners();

        // Right-bottom: the corner follows the finger to 1.4 times its distance, a quarter turn on.
        float x = center.x - 1.4f * (corner[7] - center.y);
        // A corner offset (dx, dy) from the center becomes (-1.4 dy, 1.4 dx), a quarter turn plus
        // 40% growth: center (200, 100) and corner (260, 130) give the target (158, 184).
        float y = center.y + 1.4f * (corner[6] - center.x);
        touch(layer, MotionEvent.ACTION_DOWN, corner[6], corner[7]);
        touch(layer, MotionEvent.ACTION_MOVE, x, y);
        touch(layer, MotionEvent.ACTION_UP, x, y);
        corner = sticker.getMappedCorners();
        // Within half a pixel the corner lands on the finger while the center stays put, so the
        // drag turns and scales about the center.
        assertEquals(x, corner[6], 0.5f);
        assertEquals(y, corner[7], 0.5f);
        assertEquals(center.x, sticker.getMappedCenter().x, 0.5f);
        assertEquals(center.y, sticker.getMappedCenter().y, 0.5f);

        // Left-top mirrors the text left-right in its box, left-bottom then top-bottom as well.
        TextStickerItem plain = styled(editor, sticker, null, false, 0f, true, 0);
        // With no style applied, the sticker and a plain reference render the same.
        assertTrue(render(sticker, layer).sameAs(render(plain, layer)));
        TextStickerItem mirrored = styled(editor, sticker, null, false, 0f, true, 0);
        // flip(true) gives the reference a left-right mirror; tapping the top-left icon has to
        // match it and no longer match the plain render.
        mirrored.flip(true);
        tap(layer, corner[0], corner[1]);
        assertTrue(render(sticker, layer).sameAs(render(mirrored, layer)));
        assertFalse(render(sticker, layer).sameAs(render(plain, layer)));
        // flip(false) adds an upside-down flip to the reference; tapping the bottom-left icon has
        // to bring the sticker back to a match.
        mirrored.flip(false);
        assertFalse(render(sticker, layer).sameAs(render(mirrored, layer)));
        tap(layer, corner[4], corner[5]);
        assertTrue(render(sticker, layer).sameAs(render(mirrored, layer)));
        // The corners were re-read after the turn, so these taps hit the icons where they now are;
        // the top-right one deletes the sticker.
        tap(layer, corner[2], corner[3]);
        assertNull(layer.getCurrentSticker());
        tap(layer, center.x, center.y);
        // With the sticker gone, tapping where it was selects nothing and opens no dialog.
        assertNull(layer.getCurrentSticker());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
