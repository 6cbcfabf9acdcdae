/*
 * Checks FrameSelectActivity on the path the test treats as coming from the editor, by setting
 * MainActivity's selected index to 1 before launch. Tapping tv7 stores 7 in FrameSelectActivity's
 * companion, returns RESULT_OK and finishes without starting any screen; a second launch closed by
 * the back icon returns RESULT_CANCELED and leaves that 7 in place.
 */
package com.telrania.vehiclephotoframes.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.telrania.vehiclephotoframes.AppHost;
import com.telrania.vehiclephotoframes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.robolectric.Shadows.shadowOf;

/** Frame choice opened by the editor (from home it is followed in PreviewActivityTest). */
@RunWith(RobolectricTestRunner.class)
public class FrameSelectActivityTest {

    @Test
    public void fromEditorAFrameReturnsOkAndTheBackIconCancels() throws Exception {
        Context context = AppHost.boot();
        // Home's start button sets this index to 0, as PreviewActivityTest checks, so 1 selects
        // the return-a-result branch instead of going on to the photo source.
        MainActivity.Companion.setSelectedIndex(1);
        Activity frames = AppHost.launch(new Intent(context, FrameSelectActivity.class));
        frames.findViewById(R.id.tv7).performClick();
        ShadowActivity picked = shadowOf(frames);
        assertEquals(7, FrameSelectActivity.Companion.getSelectedIndex());
        assertEquals(Activity.RESULT_OK, picked.getResultCode());
        assertTrue(frames.isFinishing());
        assertNull(picked.getNextStartedActivity());

        Activity again = AppHost.launch(new Intent(context, FrameSelectActivity.class));
        again.findViewById(R.id.backiv).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
        assertTrue(again.isFinishing());
        // The index lives in a companion object, so it outlasts the first activity, and cancelling
        // does not overwrite it.
        assertEquals(7, FrameSelectActivity.Companion.getSelectedIndex());
    }
}
