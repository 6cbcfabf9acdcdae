/*
 * Drives the photo editor end to end under Robolectric with native graphics, so pixels read back
 * from views and saved bitmaps are real. Each test starts with openEditor, which stores a
 * solid-colored photo under "MyImage", picks a frame and launches VehicleActivity. The helpers
 * then find views by resource name, send touches through the window, and read the center pixel of
 * the framed photo. Results are checked by color: PHOTO is the stored photo's color, so seeing it
 * in a frame or a saved image shows the photo itself arrived there.
 */
package com.telrania.vehiclephotoframes.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.darsh.multipleimageselect.models.Image;
import com.telrania.vehiclephotoframes.AppHost;
import com.telrania.vehiclephotoframes.R;
import com.telrania.vehiclephotoframes.TextSticker.TextImageSticker;
import com.telrania.vehiclephotoframes.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** The editor job: the photo in the chosen frame, its tabs, the photo tap, save and back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VehicleActivityTest {

    /**
     * Solid color of every photo openEditor stores; photoPixel and the save test compare against
     * it.
     */
    static final int PHOTO = Color.rgb(40, 120, 200);

    /** Stores the photo as PreviewActivity does, picks frame N in FrameSelectActivity, opens the editor. */
    static VehicleActivity openEditor(int frame) throws Exception {
        // AppHost.boot supplies the context that everything after it uses to store the photo and
        // build intents.
        Context context = AppHost.boot();
        Bitmap photo = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        photo.eraseColor(PHOTO);
        // The editor reads its photo from this "MyImage" entry, so it has to be written before the
        // editor launches.
        new AppUtils(context).saveImage(photo, "MyImage");
        MainActivity.Companion.setSelectedIndex(1);
        Activity frames = AppHost.launch(new Intent(context, FrameSelectActivity.class));
        // Frames are buttons with ids "tv1", "tv2" and so on, so openEditor(3) clicks "tv3"; the
        // frame is picked before the editor starts, and the editor then opens with that frame's
        // image view ("image3").
        frames.findViewById(id("tv" + frame)).performClick();
        VehicleActivity editor = AppHost.launch(new Intent(context, VehicleActivity.class));
        // Runs 1.5 seconds of looper time so the editor's posted setup is done before a test looks
        // at its views.
        AppHost.idleFor(1500);
        return editor;
    }

    /**
     * Looks up an id by its resource name so tests can reach the numbered frame views; a name with
     * no such id gives 0.
     */
    static int id(String name) {
        Context context = RuntimeEnvironment.getApplication();
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    static TextImageSticker layer(Activity editor) {
        ViewGroup container = editor.findViewById(R.id.container);
        // Assumes the text-sticker layer is the container's topmost child; any view added above it
        // would make this cast fail.
        return (TextImageSticker) container.getChildAt(container.getChildCount() - 1);
    }

    /** A finger event at (x, y) of the view, sent through the window as the screen would. */
    static void touch(View view, int action, float x, float y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        // Event coordinates are in window space, the view-local point plus the view's window
        // offset: (20, 30) in a view placed at (0, 160) becomes (20, 190).
        MotionEvent event = MotionEvent.obtain(now, now, action, x + at[0], y + at[1], 0);
        // Dispatching from the root rather than to the view lets normal hit testing pick the
        // target, as with a real touch.
        view.getRootView().dispatchTouchEvent(event);
        // MotionEvent.obtain takes an event from a pool, so it is handed back once dispatched.
        event.recycle();
    }

    static int photoPixel(Activity editor, int frame) {
        ImageView photo = editor.findViewById(id("image" + frame));
        // Works only while the frame's ImageView holds a BitmapDrawable; any other drawable makes
        // the cast throw.
        Bitmap shown = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        // One pixel stands for the whole photo, since every photo these tests store or pick is a
        // single color.
        return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
    }

    /**
     * Clicks list row item as though tapped, passing the position as the row id; the idle
     * afterwards lets the dialog's handler run.
     */
    static void pick(Dialog dialog, int item) throws InterruptedException {
        ((AlertDialog) dialog).getListView().performItemClick(null, item, item);
        AppHost.idleFor(100);
    }

    @Test
    public void showsPhotoInChosenFrameWithBackgroundCategories() throws Exception {
        VehicleActivity editor = openEditor(3);
        // Frame 3's image view shows exactly PHOTO at its center, so the stored photo reached the
        // frame unaltered.
        assertEquals(PHOTO, photoPixel(editor, 3));
        View categories = editor.findViewById(R.id.bgbtnscroll);
        assertTrue(categories.isShown());

        View gym = editor.findViewById(R.id.bgbtngym);
        // A large scroll offset moves the category strip far to the right so the last category,
        // gym, can be checked as fully visible, its visible rect as wide as the button.
        categories.scrollTo(10000, 0);
        Rect shown = new Rect();
        assertTrue(gym.getGlobalVisibleRect(shown) && shown.width() == gym.getWidth());
        gym.performClick();
        // Choosing a category hides the category strip, shows the backgrounds list and colors that
        // category's label pink.
        assertFalse(categories.isShown());
        assertTrue(editor.findViewById(R.id.bgrecyclerview).isShown());
        assertEquals(ContextCompat.getColor(editor, R.color.pink),
                ((TextView) editor.findViewById(R.id.gymtext)).getCurrentTextColor());
    }

    @Test
    public void frameTabReframesThePhotoOnOk() throws Exception {
        VehicleActivity editor = openEditor(3);
        editor.findViewById(R.id.framell).performClick();
        AppHost.idleFor(100);
        // The frame tab has to start its chooser for a result with request code 1234; the test
        // then plays that chooser itself.
        ShadowActivity.IntentForResult choice = Shadows.shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(1234, choice.requestCode);

        Activity frames = AppHost.launch(choice.intent);
        frames.findViewById(id("tv7")).performClick();
        // Clicking a frame in the chooser finishes it at once; its result code is then handed back
        // to the editor with no data intent.
        assertTrue(frames.isFinishing());
        Shadows.shadowOf(editor).receiveResult(choice.intent, Shadows.shadowOf(frames).getResultCode(), null);
        // After the result, the old frame's view "image3" is gone and frame 7's view shows the
        // same photo.
        assertNull(editor.findViewById(id("image3")));
        assertEquals(PHOTO, photoPixel(editor, 7));
    }

    @Test
    public void photoTabOffersSourcesAndReplacesThePhoto() throws Exception {
        VehicleActivity editor = openEditor(2);
        // The permission is granted up front so the photo tab goes straight to the source list
        // instead of asking for it.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        editor.findViewById(R.id.galleryll).performClick();
        AppHost.idleFor(100);
        AlertDialog sources = (AlertDialog) ShadowDialog.getLatestDialog();
        // The source dialog lists three sources; the first one starts a picker for a result with
        // request code 2000.
        assertEquals(3, sources.getListView().getCount());
        pick(sources, 0);
        ShadowActivity.IntentForResult gallery = Shadows.shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(2000, gallery.requestCode);

        // A green 640x480 PNG written to the cache is returned as the picked image, which the
        // editor has to load from its path.
        Bitmap picked = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        picked.eraseColor(Color.GREEN);
        File file = new File(editor.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picked.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<Image> images = new ArrayList<>();
        images.add(new Image("picked", file.getPath()));
        // The result carries the picked images as an "images" parcelable list, each Image holding
        // a name and a file path.
        Shadows.shadowOf(editor).receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("images", images));
        AppHost.idleFor(500);
        // The photo in frame 2 is now green, so the picked file replaced the stored photo.
        assertEquals(Color.GREEN, photoPixel(editor, 2));
    }

    @Test
    public void secondPhotoTapOpensEffectsAndBackAsksToExit() throws Exception {
        VehicleActivity editor = openEditor(3);
        View photo = editor.findViewById(id("image3"));
        // A first tap on the photo opens nothing; only the second opens the effects list, whose
        // first entry is "Photo Editor".
        photo.performClick();
        assertNull(ShadowDialog.getLatestDialog());
        photo.performClick();
        Dialog effects = ShadowDialog.getLatestDialog();
        assertEquals("Photo Editor", ((AlertDialog) effects).getListView().getItemAtPosition(0));
        pick(effects, 0);
        View panel = editor.findViewById(R.id.effect_layout);
        assertTrue(panel.isShown());

        // Back first closes the open effects panel and keeps the editor; only the next back asks
        // to exit, and confirming that finishes the editor.
        editor.onBackPressed();
        assertFalse(panel.isShown());
        assertFalse(editor.isFinishing());
        editor.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idleFor(100);
        assertTrue(editor.isFinishing());
    }

    @Test
    public void saveCapturesTheCanvasWithoutHandlesAndOpensBorderEffects() throws Exception {
        VehicleActivity editor = openEditor(3);
        editor.findViewById(R.id.textbtn).performClick();
        TextImageSticker layer = layer(editor);
        // Corners come as x, y pairs: top-left at 0, top-right at 2, bottom-left at 4 and
        // bottom-right at 6, as the outward offsets in the loop below bear out.
        float[] corners = layer.getCurrentSticker().getMappedCorners();
        int deleteX = Math.round(corners[2]);
        int deleteY = Math.round(corners[3]);
        View canvas = editor.findViewById(R.id.container);
        // Before saving, the on-screen canvas shows this red at the top-right corner, where the
        // icon that deletes the sticker is drawn.
        assertEquals(Color.rgb(0xD3, 0x2F, 0x2F), new AppUtils(editor).getBitmapFromView(canvas).getPixel(deleteX, deleteY));

        editor.findViewById(R.id.savebtn).performClick();
        AppHost.idleFor(500);
        // Saving writes the whole container back to "MyImage" at the canvas size, then starts
        // BorderEffectActivity and finishes the editor.
        Bitmap saved = new AppUtils(editor).loadImage("MyImage");
        assertEquals(canvas.getWidth(), saved.getWidth());
        assertEquals(canvas.getHeight(), saved.getHeight());
        // Samples a pixel 3 outside each corner, for example i = 2 (top-right) reads (x + 3, y -
        // 3); all four have to be plain photo, so no corner icon went into the saved image.
        for (int i = 0; i < 8; i += 2) {
            assertEquals(PHOTO, saved.getPixel(Math.round(corners[i]) + (i % 4 == 0 ? -3 : 3),
                    Math.round(corners[i + 1]) + (i < 4 ? -3 : 3)));
        }
        // Four pixels inside the top-left corner the sticker's own drawing shows: not the photo
        // color, and more blue than red.
        int inside = saved.getPixel(Math.round(corners[0]) + 4, Math.round(corners[1]) + 4);
        assertTrue(inside != PHOTO && Color.blue(inside) > Color.red(inside));
        Intent next = Shadows.shadowOf(editor).getNextStartedActivity();
        assertEquals(BorderEffectActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void dragIntoTheTopLeftCornerBoxDeletesTheTextSticker() throws Exception {
        VehicleActivity editor = openEditor(3);
        TextImageSticker layer = layer(editor);
        View bin = editor.findViewById(R.id.deletetext);
        // Drop points around (100, 100): x + y is 200 only for the exact point, so the box reaches
        // 100 on both axes and one pixel past either edge, at 101, misses it.
        float[][] drops = {{101, 50}, {50, 101}, {100, 100}};
        for (float[] drop : drops) {
            // Each pass adds a fresh text sticker and starts dragging it at its center, which has
            // to bring up the bin.
            editor.findViewById(R.id.textbtn).performClick();
            PointF center = layer.getCurrentSticker().getMappedCenter();
            touch(layer, MotionEvent.ACTION_DOWN, center.x, center.y);
            assertTrue(bin.isShown());
            touch(layer, MotionEvent.ACTION_MOVE, drop[0], drop[1]);
            touch(layer, MotionEvent.ACTION_UP, drop[0], drop[1]);
            assertFalse(bin.isShown());
            // The sticker survives unless dropped inside the box: (101, 50) sums to 151 and is
            // kept, while (100, 100) sums to 200 and is deleted.
            assertEquals(drop[0] + drop[1] != 200, layer.getCurrentSticker() != null);
        }
        // Locked (while saving), the corner box neither shows the bin nor deletes.
        layer.setHandlesVisible(true);
        // Lands within 5 pixels of the center of the sticker the second pass left at (50, 101).
        touch(layer, MotionEvent.ACTION_DOWN, 55, 106);
        assertFalse(bin.isShown());
        touch(layer, MotionEvent.ACTION_MOVE, 50, 50);
        // Dropping at (50, 50), inside the box, while locked must not delete the sticker.
        touch(layer, MotionEvent.ACTION_UP, 50, 50);
        layer.setHandlesVisible(false);
        // Once unlocked, touching the same point still leaves a current sticker, so the locked
        // drag did not delete it.
        touch(layer, MotionEvent.ACTION_DOWN, 55, 106);
        assertNotNull(layer.getCurrentSticker());
    }
}
