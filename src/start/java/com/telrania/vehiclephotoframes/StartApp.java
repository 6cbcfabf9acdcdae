package com.telrania.vehiclephotoframes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start: runs the app in Robolectric as a phone would. It starts the stand-in Parse server with
 * the sample content from stubs/, launches the manifest's launcher activity, lets the splash pass,
 * opens the activity it starts, lets its lists load and leaves a screenshot of that home screen
 * in target/screenshots/home.png. Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = AppHost.boot();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = AppHost.launch(launcher);
        AppHost.idleFor(3500);
        Activity home = AppHost.follow(splash);
        AppHost.idleFor(5000);
        File shot = AppHost.screenshot(home, "home");
        System.out.println("Home screen " + home.getClass().getSimpleName() + ": " + shot.getAbsolutePath());
    }
}
