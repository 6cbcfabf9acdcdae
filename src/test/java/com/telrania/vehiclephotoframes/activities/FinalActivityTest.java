/*
 * Tests the final screen by launching FinalActivity with a 400×300 blue bitmap placed in its
 * static sharedBitmap, then pressing its controls and checking toasts, started intents, started
 * services and dialogs. The first test follows the storage-permission request, the watermark found
 * on SaveBitmapService.bitmap, the saved file in the pictures folder and the share chooser. The
 * second checks the social and developer-page buttons against a missing app, an installed app with
 * no matching activity, a matching activity, and a lost network. The third covers the rating
 * dialog, the more-apps list, the exit confirmation, and that a second launch shows no new dialog.
 */
package com.telrania.vehiclephotoframes.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import com.telrania.vehiclephotoframes.AppHost;
import com.telrania.vehiclephotoframes.R;
import com.telrania.vehiclephotoframes.services.SaveBitmapService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.util.function.BooleanSupplier;

/** The last screen: watermark, save, share, social apps, developer page, rating, more apps, exit. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FinalActivityTest {

    /**
     * The booted application, replaced before each test, gives access to the shadows for
     * permissions, the package manager and the content resolver.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = (Application) AppHost.boot();
    }

    /**
     * Polls the condition up to 100 times, calling AppHost.idleFor(100) between checks, then
     * asserts it, so a condition that never becomes true fails the test instead of looping
     * forever.
     */
    private static void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            AppHost.idleFor(100);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * The photo must be in the static field before launch, because the screen is expected to have
     * it when it starts; every size and pixel check in this class is made against this 400×300
     * blue image.
     */
    private FinalActivity open() throws Exception {
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        FinalActivity.sharedBitmap = photo;
        return AppHost.launch(new Intent(app, FinalActivity.class));
    }

    /**
     * Toasts are reset first so that a null result means this click showed no toast at all, which
     * the Instagram check relies on.
     */
    private String clickForToast(FinalActivity activity, int id) {
        ShadowToast.reset();
        activity.findViewById(id).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void watermarkedPhotoIsSavedToPicturesOnceAllowedAndShared() throws Exception {
        FinalActivity activity = open();
        // Launching alone asks for write-storage permission, and before it is granted no save
        // service has been started.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(shadowOf(activity).getNextStartedService());
        // The 250 x 70 mark lies in the bottom-right corner and nowhere else.
        Bitmap marked = SaveBitmapService.bitmap;
        // 400 - 250 = 150 and 300 - 70 = 230, so (150, 230) is the mark's top-left pixel and (399,
        // 299) its bottom-right; (149, 299) is one column to the left and (399, 229) one row
        // above, and both must stay blue.
        assertNotEquals(Color.BLUE, marked.getPixel(399, 299));
        assertNotEquals(Color.BLUE, marked.getPixel(150, 230));
        assertEquals(Color.BLUE, marked.getPixel(149, 299));
        assertEquals(Color.BLUE, marked.getPixel(399, 229));

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The grant result is passed in by hand with request code 1; only after it are the toast
        // and the save service expected.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("Image Saved In Pictures", ShadowToast.getTextOfLatestToast());
        Intent save = shadowOf(activity).getNextStartedService();
        // Robolectric records a started service without running it, so the test builds the
        // IntentService from the captured intent and runs one command itself.
        Robolectric.buildIntentService(SaveBitmapService.class, save).create().startCommand(0, 1);
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "PhotoOnVehicle");
        // The file may be written after startCommand returns, so the test waits until exactly one
        // file is in the folder.
        await(() -> folder.list() != null && folder.list().length == 1);
        Bitmap saved = BitmapFactory.decodeFile(folder.listFiles()[0].getPath());
        // A width of 400 shows the saved image keeps the photo's full size, watermark included.
        assertEquals(400, saved.getWidth());

        activity.findViewById(R.id.ll_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share goes through a chooser that wraps an ACTION_SEND intent; its stream uri must
        // open through the content resolver and decode to the 300-pixel-high photo.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        try (InputStream shared = app.getContentResolver().openInputStream(stream)) {
            assertEquals(300, BitmapFactory.decodeStream(shared).getHeight());
        }
    }

    @Test
    public void socialAppsAndDeveloperPageCheckTheNetworkAndTheApps() throws Exception {
        FinalActivity activity = open();
        // With nothing installed, both app buttons report the app as missing.
        assertEquals("Facebook is not installed", clickForToast(activity, R.id.ll_facebook));
        assertEquals("Instagram is not installed", clickForToast(activity, R.id.ll_instagram));
        PackageInfo instagram = new PackageInfo();
        instagram.packageName = "com.instagram.android";
        shadowOf(app.getPackageManager()).installPackage(instagram);
        // With activity checking on, an installed package that has no matching activity produces
        // the disabled toast rather than a start.
        shadowOf(app).checkActivities(true);
        assertEquals("Instagram is Disabled", clickForToast(activity, R.id.ll_instagram));
        ComponentName share = new ComponentName("com.instagram.android", "com.instagram.Share");
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.addDataType("image/jpeg");
        // Registering an activity that takes ACTION_SEND with the default category and image/jpeg
        // lets the click start an intent aimed at that package, with no toast.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(share);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(share, send);
        assertNull(clickForToast(activity, R.id.ll_instagram));
        assertEquals("com.instagram.android", shadowOf(activity).getNextStartedActivity().getPackage());
        // Checking is turned off again so the developer-page intent does not need a registered
        // browser.
        shadowOf(app).checkActivities(false);
        activity.findViewById(R.id.ll_more).performClick();
        assertEquals("https://play.google.com/store/apps/developer?id=Example+Studio",
                shadowOf(activity).getNextStartedActivity().getDataString());

        // The queue is cleared so the null check at the end sees only starts made while offline.
        shadowOf(activity).clearNextStartedActivities();
        // A null active network makes all three buttons toast and start nothing; the messages are
        // compared exactly, leading space included.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(" Plz Check Your Network Connection", clickForToast(activity, R.id.ll_facebook));
        assertEquals(" Plz Check Your Network Connection", clickForToast(activity, R.id.ll_instagram));
        assertEquals("Check your Internet connection", clickForToast(activity, R.id.ll_more));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void ratingAsksOnceMoreAppsOpenAndBackAsksBeforeExit() throws Exception {
        FinalActivity activity = open();
        // On the first launch the rating dialog is already showing; its rating button closes it
        // and opens the store page for the app's own package.
        Dialog rating = ShadowDialog.getLatestDialog();
        assertTrue(rating.isShowing());
        rating.findViewById(R.id.btRating).performClick();
        assertFalse(rating.isShowing());
        assertEquals("market://details?id=com.telrania.vehiclephotoframes", shadowOf(activity).getNextStartedActivity().getDataString());

        RecyclerView apps = activity.findViewById(R.id.rvMoreApps);
        // The more-apps list fills after launch, so the test waits for its two rows before tapping
        // the first.
        await(() -> apps.getChildCount() == 2);
        apps.getChildAt(0).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.sampleframes",
                shadowOf(activity).getNextStartedActivity().getDataString());

        // Back shows a confirmation AlertDialog; its positive button, after the looper is idled,
        // leaves the activity finishing.
        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idleFor(0);
        assertTrue(activity.isFinishing());
        // Launching a second FinalActivity within the same test must add no shown dialog, so the
        // rating dialog is not offered again.
        int shown = ShadowDialog.getShownDialogs().size();
        open();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }
}
