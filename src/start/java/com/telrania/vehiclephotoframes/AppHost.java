package com.telrania.vehiclephotoframes;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.support.v4.content.FileProvider;

import com.telrania.vehiclephotoframes.utils.AppUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import parsestandin.ParseStandInServer;

/**
 * The host's part of running the app under Robolectric, as a phone would: the content server,
 * the manifest's content providers, a device that reports OpenGL ES 2, starting activities and
 * screenshots. Used by the start (StartApp) and the tests.
 */
public final class AppHost {

    private AppHost() {
    }

    /**
     * Starts the stand-in Parse server, installs the providers and sets up the device. The server
     * is loaded outside Robolectric's sandboxes, so that every sandbox of the JVM shares it.
     */
    public static Context boot() throws Exception {
        ClassLoader.getSystemClassLoader().loadClass(ParseStandInServer.class.getName()).getMethod("start").invoke(null);
        Context context = RuntimeEnvironment.getApplication();
        // A phone starts each run in a new process: FileProvider's static cache of folders must
        // not outlive the run that filled it.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        ProviderInfo[] providers = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        for (ProviderInfo provider : providers) {
            @SuppressWarnings("unchecked")
            Class<? extends ContentProvider> type = (Class<? extends ContentProvider>) Class.forName(provider.name);
            Robolectric.buildContentProvider(type).create(provider);
        }
        ConfigurationInfo gles = new ConfigurationInfo();
        gles.reqGlEsVersion = 0x20000;
        Shadows.shadowOf((android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .setDeviceConfigurationInfo(gles);
        return context;
    }

    /** Creates, starts, resumes and shows the activity that the intent names. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) throws ClassNotFoundException {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().visible().get();
    }

    /** Launches the activity that the given one started last, or returns null if none. */
    public static <T extends Activity> T follow(Activity from) throws ClassNotFoundException {
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        return next == null ? null : launch(next);
    }

    /**
     * Lets the given time pass on the main looper's clock and in real time, so that timers fire
     * and background work (network, tasks) delivers its results.
     */
    public static void idleFor(long millis) throws InterruptedException {
        for (long passed = 0; passed < millis; passed += 50) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Draws the activity's window into a PNG file. */
    public static File screenshot(Activity activity, String name) throws Exception {
        Bitmap bitmap = new AppUtils(activity).getBitmapFromView(activity.getWindow().getDecorView());
        File file = new File("target/screenshots/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
