/*
 * Launches home, waits for the more-apps list to show rows, expects two, with the first titled
 * "Sample Frames", and checks that tapping the second row starts an ACTION_VIEW intent for that
 * app's store page.
 */
package com.telrania.vehiclephotoframes.activities;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.telrania.vehiclephotoframes.AppHost;
import com.telrania.vehiclephotoframes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** Home's more-apps list (the start control is followed in PreviewActivityTest). */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void moreAppsListSkipsThisAppAndOpensTheTappedLink() throws Exception {
        Context context = AppHost.boot();
        Activity home = AppHost.launch(new Intent(context, MainActivity.class));
        RecyclerView list = home.findViewById(R.id.rv_more_apps);
        // The rows appear only after launch, so the loop idles 100 ms at a time, at most 100
        // times, until the list has any child.
        for (int i = 0; i < 100 && list.getChildCount() == 0; i++) {
            AppHost.idleFor(100);
        }
        assertEquals(2, list.getChildCount());
        // Each row shows its app title in the view with id tvExit.
        assertEquals("Sample Frames", ((TextView) list.getChildAt(0).findViewById(R.id.tvExit)).getText().toString());

        list.getChildAt(1).performClick();
        Intent open = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.samplestickers", open.getDataString());
    }
}
