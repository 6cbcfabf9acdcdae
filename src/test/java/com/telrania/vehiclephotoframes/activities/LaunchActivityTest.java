/*
 * Checks the app's launcher entry: the intent resolved by the package manager opens
 * LaunchActivity, which starts MainActivity and finishes only once three seconds have passed. A
 * second test presses back, tears the splash down before the delay runs out, and then idles past
 * three seconds to show that no activity is started.
 */
package com.telrania.vehiclephotoframes.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.telrania.vehiclephotoframes.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The start job: the launcher's splash stays three seconds, then hands over to MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    @Test
    public void splashOpensHomeAfterThreeSeconds() throws Exception {
        Context context = AppHost.boot();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = AppHost.launch(launcher);
        assertEquals(LaunchActivity.class, splash.getClass());

        // 2900 ms and a further 200 ms fall 100 ms either side of the three-second delay, so the
        // start must happen between the two checks.
        AppHost.idleFor(2900);
        assertNull(Shadows.shadowOf(splash).peekNextStartedActivity());
        AppHost.idleFor(200);
        // follow takes the activity the splash started, which must be MainActivity while the
        // splash itself is finishing.
        Activity home = AppHost.follow(splash);
        assertEquals(MainActivity.class, home.getClass());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void backOnTheSplashOpensNothing() {
        ActivityController<LaunchActivity> splash = Robolectric.buildActivity(LaunchActivity.class).setup();
        // Back, then pause, stop and destroy all happen before the delay ends; idling the main
        // looper 3100 ms afterwards shows the pending hand-over no longer opens home.
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        ShadowLooper.idleMainLooper(3100, TimeUnit.MILLISECONDS);
        assertNull(Shadows.shadowOf(splash.get()).peekNextStartedActivity());
    }
}
