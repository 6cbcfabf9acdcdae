/*
 * Tests BorderEffectActivity under Robolectric, with the app booted through AppHost and, for most
 * tests, a photo stored first with AppUtils.saveImage. await polls a condition while looper time
 * and real time pass, and load opens a tab and waits until its grid is filled by the content
 * server that AppHost.boot starts. The first test picks a border and a bokeh layer, blends,
 * deletes and saves into FinalActivity, then checks the capture. The others check that the screen
 * closes with no stored photo, and that offline tabs only show a toast while back asks before
 * exiting.
 */
package com.telrania.vehiclephotoframes.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.squareup.picasso.Picasso;
import com.telrania.vehiclephotoframes.AppHost;
import com.telrania.vehiclephotoframes.R;
import com.telrania.vehiclephotoframes.models.FrameItem;
import com.telrania.vehiclephotoframes.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.function.BooleanSupplier;

/** Border, bokeh and lighting layers over the stored photo; save hands the capture on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BorderEffectActivityTest {

    /**
     * Runs at most 100 rounds of idleFor(100), about ten seconds of looper and real time. The
     * condition is checked once more after the loop, so a timeout fails the assert.
     */
    private static void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            AppHost.idleFor(100);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Boots first, because the photo is written through the booted application's context. The
     * plain blue 320 by 240 photo lets the capture's centre be checked for blue later.
     */
    private static BorderEffectActivity open() throws Exception {
        Context context = AppHost.boot();
        Bitmap photo = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        new AppUtils(context).saveImage(photo, "MyImage");
        return AppHost.launch(new Intent(context, BorderEffectActivity.class));
    }

    /** Opens a tab and waits until its AppXML row has filled the grid. */
    private static RecyclerView load(BorderEffectActivity activity, int tab, int count) throws Exception {
        // Each tab fills this same grid; the first test expects 2 items for borders and 1 each for
        // bokeh and space.
        RecyclerView grid = activity.findViewById(R.id.rv_frame);
        activity.findViewById(tab).performClick();
        await(() -> activity.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        await(() -> grid.getChildCount() == count);
        // Once a tab has loaded, the delete button shows.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cv_delete).getVisibility());
        return grid;
    }

    @Test
    public void layersLieOnThePhotoAndSaveOpensFinalWithTheCapture() throws Exception {
        BorderEffectActivity activity = open();
        // Private views reached by reflection: picking a border sets frameImageView, and picking a
        // bokeh item sets topImageView.
        ImageView frame = ReflectionHelpers.getField(activity, "frameImageView");
        ImageView overlay = ReflectionHelpers.getField(activity, "topImageView");
        RecyclerView borders = load(activity, R.id.ll_border, 2);
        // With its thumbnail out of Picasso's memory, the tapped frame downloads; memory collected
        // meanwhile does not lose it.
        Picasso.get().invalidate(ReflectionHelpers.<List<FrameItem>>getField(activity, "activeFrames").get(0).getImageUrl());
        borders.getChildAt(0).findViewById(R.id.itemserver).performClick();
        System.gc();
        await(() -> frame.getDrawable() != null);
        load(activity, R.id.ll_bokeh, 1).getChildAt(0).findViewById(R.id.itemserver).performClick();
        await(() -> overlay.getDrawable() != null);
        // The bokeh pick also adds one child to overlayContainer.
        assertEquals(1, ReflectionHelpers.<ViewGroup>getField(activity, "overlayContainer").getChildCount());

        // Blend shows the seek bar; at progress 100 the overlay's image alpha is 100.
        activity.findViewById(R.id.cv_blend).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_seek_bar).getVisibility());
        ((SeekBar) activity.findViewById(R.id.sb_blend)).setProgress(100);
        assertEquals(100, overlay.getImageAlpha());

        // Delete with the space tab open sets the overlay's bitmap to null and empties
        // overlayContainer. The border stays, as the capture check below shows.
        load(activity, R.id.ll_space, 1);
        activity.findViewById(R.id.cv_delete).performClick();
        assertNull(((BitmapDrawable) overlay.getDrawable()).getBitmap());
        assertEquals(0, ReflectionHelpers.<ViewGroup>getField(activity, "overlayContainer").getChildCount());
        load(activity, R.id.ll_border, 2);
        // Hide takes the grid away and shows the save button.
        activity.findViewById(R.id.cv_hide).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.rv_frame).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cv_save_frames).getVisibility());

        activity.findViewById(R.id.cv_save_frames).performClick();
        // Save starts the next screen only after a wait; peek leaves the intent in place, so
        // getNextStartedActivity can still read it.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(FinalActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // The capture is handed over in a static field of FinalActivity, not in the intent.
        Bitmap capture = FinalActivity.sharedBitmap;
        View photoLayers = ReflectionHelpers.getField(activity, "mainContainer");
        // The capture has the size of mainContainer. The border bitmap's top-left pixel appears at
        // the capture's 1,1, and the photo's blue at its centre.
        assertEquals(photoLayers.getWidth(), capture.getWidth());
        assertEquals(photoLayers.getHeight(), capture.getHeight());
        Bitmap border = ((BitmapDrawable) frame.getDrawable()).getBitmap();
        assertEquals(border.getPixel(0, 0), capture.getPixel(1, 1));
        assertEquals(Color.BLUE, capture.getPixel(capture.getWidth() / 2, capture.getHeight() / 2));
    }

    @Test
    public void withoutAStoredPhotoTheScreenCloses() throws Exception {
        // Only boot, with no photo saved, so the activity finishes during setup.
        AppHost.boot();
        ActivityController<BorderEffectActivity> screen = Robolectric.buildActivity(BorderEffectActivity.class).setup();
        assertTrue(screen.get().isFinishing());
        // Pause, stop and destroy then run too, on a screen that never had a photo.
        screen.pause().stop().destroy();
    }

    @Test
    public void offlineTabsOnlyToastAndBackAsksBeforeExit() throws Exception {
        BorderEffectActivity activity = open();
        // A null active network makes the device look offline: the bokeh tab only shows a toast
        // and leaves the grid hidden.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.findViewById(R.id.ll_bokeh).performClick();
        assertEquals("please enable internet", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.rv_frame).getVisibility());

        activity.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button closes the dialog and keeps the activity; idleFor(0) lets no time
        // pass and only runs what is already queued on the main looper.
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.idleFor(0);
        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());
        // A second back and the positive button finish the activity.
        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idleFor(0);
        assertTrue(activity.isFinishing());
    }
}
