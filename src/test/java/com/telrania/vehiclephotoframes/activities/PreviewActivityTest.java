/*
 * Drives PreviewActivity's gallery and camera sources and checks that an accepted picture is
 * stored through AppUtils under "MyImage" at the screen width, keeping its aspect ratio, before
 * VehicleActivity is started. setUp grants read-storage and camera permissions and records the
 * display width that assertStoredAtScreenWidth compares with. Test pictures are written by
 * picture() into the public Pictures folder, either as a real PNG or as text bytes that cannot
 * decode. The tests cover the whole path from home through frame choice and the gallery picker,
 * refused and cancelled picks, a camera writing into the provider uri it is given, and the offline
 * splash.
 */
package com.telrania.vehiclephotoframes.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.darsh.multipleimageselect.models.Image;
import com.telrania.vehiclephotoframes.AppHost;
import com.telrania.vehiclephotoframes.R;
import com.telrania.vehiclephotoframes.utils.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;

/** Photo source: gallery and camera hand a picture to the editor, scaled to the screen width. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreviewActivityTest {

    /**
     * The booted application context, replaced before each test and used for intents, shadows and
     * the content resolver.
     */
    private Context context;
    /**
     * The display width in pixels; stored pictures are expected to be scaled to exactly this
     * width.
     */
    private int screenWidth;

    @Before
    public void setUp() throws Exception {
        context = AppHost.boot();
        // Both permissions are granted up front so the gallery and camera clicks reach the picker
        // and the camera without a permission request to answer.
        shadowOf((android.app.Application) context).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * A solid red bitmap, so any pixel of the picture on screen can be compared with Color.RED.
     */
    private static Bitmap red(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        return bitmap;
    }

    /**
     * A null content writes plain text under an image name, giving a file that exists but does not
     * decode; mkdirs is needed because the Pictures folder may not exist yet in a fresh test run.
     */
    private static File picture(String name, Bitmap content) throws Exception {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (content == null) {
                out.write("not an image".getBytes());
            } else {
                content.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        return file;
    }

    /**
     * Depth-first search of the view tree that returns the first ListView found, or null when
     * there is none; it lets the test reach the picker's list without knowing its id.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = findList(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    /**
     * Uses peek rather than get, so the intent stays queued for AppHost.follow; after up to 100
     * rounds of idling it returns the intent, or null if nothing was started.
     */
    private static Intent awaitStarted(Activity from) throws Exception {
        for (int i = 0; i < 100 && shadowOf(from).peekNextStartedActivity() == null; i++) {
            AppHost.idleFor(100);
        }
        return shadowOf(from).peekNextStartedActivity();
    }

    /**
     * The expected height is height * screenWidth / width in integer arithmetic, multiplying first
     * to keep precision; for a 640×480 picture on a 480-wide display that is 480 * 480 / 640 =
     * 360.
     */
    private void assertStoredAtScreenWidth(int width, int height) {
        Bitmap stored = new AppUtils(context).loadImage("MyImage");
        assertEquals(screenWidth, stored.getWidth());
        assertEquals(height * screenWidth / width, stored.getHeight());
    }

    /** Home, frame 3, a made PNG from the gallery, the editor shows it in layout three. */
    @Test
    public void galleryPngFromHomeOpensTheEditorInLayoutThree() throws Exception {
        picture("made.png", red(640, 480));
        // The index starts at 1 so that the assertion after the start click shows home reset it to
        // 0, the home path.
        MainActivity.Companion.setSelectedIndex(1);
        Activity home = AppHost.launch(new Intent(context, MainActivity.class));
        home.findViewById(R.id.btn_start).performClick();
        assertEquals(0, MainActivity.Companion.getSelectedIndex());
        Activity frames = AppHost.follow(home);
        frames.findViewById(R.id.tv3).performClick();
        Activity preview = AppHost.follow(frames);
        assertEquals(PreviewActivity.class, preview.getClass());

        preview.findViewById(R.id.image_gallery).performClick();
        Intent pick = shadowOf(preview).getNextStartedActivity();
        // The pick intent is launched as a real picker activity, its first row is clicked, and its
        // result is handed back to the preview by hand, since Robolectric does not deliver
        // activity results on its own.
        Activity picker = AppHost.launch(pick);
        ListView rows = findList(picker.getWindow().getDecorView());
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        shadowOf(preview).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // The editor is started only after the picture is handled, so the test waits for it before
        // checking what was stored.
        assertEquals(VehicleActivity.class.getName(), awaitStarted(preview).getComponent().getClassName());
        assertStoredAtScreenWidth(640, 480);
        Activity editor = AppHost.follow(preview);
        // Layout three puts the photo in image3; its drawable is set after launch, so the loop
        // waits for it before checking the width and the red centre pixel.
        ImageView photo = editor.findViewById(R.id.image3);
        for (int i = 0; i < 100 && photo.getDrawable() == null; i++) {
            AppHost.idleFor(100);
        }
        Bitmap shown = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        assertEquals(screenWidth, shown.getWidth());
        assertEquals(Color.RED, shown.getPixel(screenWidth / 2, shown.getHeight() / 2));
    }

    /** A gif (by name) and a file that does not decode are refused; no choice closes the screen. */
    @Test
    public void unsupportedPicksAreRefusedAndNoPickCloses() throws Exception {
        Activity preview = AppHost.launch(new Intent(context, PreviewActivity.class));
        // The uppercase .GIF file holds a valid PNG yet is refused, so the refusal goes by name;
        // broken.png is refused because it cannot be decoded.
        for (File file : new File[]{picture("moving.GIF", red(64, 64)), picture("broken.png", null)}) {
            preview.findViewById(R.id.image_gallery).performClick();
            Intent pick = shadowOf(preview).getNextStartedActivity();
            ArrayList<Image> images = new ArrayList<>(Collections.singletonList(new Image(file.getName(), file.getPath())));
            // The result is built by hand as a list of Image objects under the "images" extra, the
            // form the picker returns.
            shadowOf(preview).receiveResult(pick, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("images", images));
            AppHost.idleFor(300);
            assertEquals("Unsupported Image!", ShadowToast.getTextOfLatestToast());
            // A refused pick shows the toast and starts no editor.
            assertNull(shadowOf(preview).getNextStartedActivity());
        }
        preview.findViewById(R.id.image_gallery).performClick();
        // A cancelled pick with no data finishes the preview screen.
        shadowOf(preview).receiveResult(shadowOf(preview).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertTrue(preview.isFinishing());
    }

    /** Camera: only when an app takes ACTION_IMAGE_CAPTURE; it writes into a FileProvider uri. */
    @Test
    public void cameraCapturesIntoAProviderUriAndOpensTheEditor() throws Exception {
        Activity preview = AppHost.launch(new Intent(context, PreviewActivity.class));
        preview.findViewById(R.id.image_camera).performClick();
        // With no app that accepts image capture, the camera button starts nothing.
        assertNull(shadowOf(preview).getNextStartedActivity());

        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(camera);
        // Registering one activity for ACTION_IMAGE_CAPTURE with the default category makes the
        // camera button start a capture for result.
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(camera, capture);
        preview.findViewById(R.id.image_camera).performClick();
        ShadowActivity.IntentForResult shot = shadowOf(preview).getNextStartedActivityForResult();
        assertEquals(1, shot.requestCode);
        // The same capture intent is also in the plain started-activity queue; taking it out lets
        // awaitStarted see only the editor's intent afterwards.
        shadowOf(preview).getNextStartedActivity();
        Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.telrania.vehiclephotoframes.provider", output.getAuthority());
        // The test plays the camera: it writes an 800×600 PNG into the uri the preview supplied,
        // which belongs to the app's own provider authority.
        try (OutputStream out = context.getContentResolver().openOutputStream(output)) {
            red(800, 600).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result carries no data, so the picture can only be read back from the output uri the
        // preview chose.
        shadowOf(preview).receiveResult(shot.intent, Activity.RESULT_OK, null);
        assertEquals(VehicleActivity.class.getName(), awaitStarted(preview).getComponent().getClassName());
        assertStoredAtScreenWidth(800, 600);
    }

    /** Offline the splash takes the ad's place and the user is asked to enable internet. */
    @Test
    public void offlineShowsTheSplashAndAsksForInternet() throws Exception {
        // With no active network, the splash image is shown and the enable-internet message is
        // toasted on launch.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity preview = AppHost.launch(new Intent(context, PreviewActivity.class));
        assertEquals(View.VISIBLE, preview.findViewById(R.id.img_splash_main).getVisibility());
        assertEquals(context.getString(R.string.enable_internet), ShadowToast.getTextOfLatestToast());
    }
}
