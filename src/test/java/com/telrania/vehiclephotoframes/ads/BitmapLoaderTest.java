/*
 * Checks BitmapLoader.loadScaledBitmap against PNG files written to the cache: both shrinking and
 * enlarging reach the asked width with the height scaled in proportion, and an unreadable file
 * gives null.
 */
package com.telrania.vehiclephotoframes.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** A picked or captured file comes out at the given width, its height in proportion. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapLoaderTest {

    private static String png(Context context, int width, int height) throws Exception {
        File file = new File(context.getCacheDir(), width + "x" + height + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A width of 0 or less writes three bytes that are not an image, for the failure case.
            if (width > 0) {
                Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            } else {
                out.write(new byte[]{1, 2, 3});
            }
        }
        return file.getPath();
    }

    @Test
    public void scalesDownAndUpToTheWidthKeepingProportions() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        BitmapLoader loader = new BitmapLoader(context);
        Bitmap large = loader.loadScaledBitmap(png(context, 1500, 1000), 320);
        assertEquals(320, large.getWidth());
        // 1000 * 320 / 1500 = 213.3, which comes out as 213.
        assertEquals(213, large.getHeight());
        Bitmap small = loader.loadScaledBitmap(png(context, 100, 150), 320);
        assertEquals(320, small.getWidth());
        // 150 * 320 / 100 = 480, so a narrower photo is enlarged as well.
        assertEquals(480, small.getHeight());
        assertNull(loader.loadScaledBitmap(png(context, 0, 0), 320));
    }
}
