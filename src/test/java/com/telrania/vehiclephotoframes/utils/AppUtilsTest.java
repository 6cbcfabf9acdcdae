/*
 * Checks the named bitmap store in AppUtils: a name never saved loads null, and a second save
 * under the same name replaces the first, readable through another AppUtils instance.
 */
package com.telrania.vehiclephotoframes.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The "MyImage" store that hands the photo from screen to screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppUtilsTest {

    @Test
    public void storeHoldsTheLastImageSavedUnderAName() {
        AppUtils store = new AppUtils(RuntimeEnvironment.getApplication());
        // Relies on the store being empty when the test starts.
        assertNull(store.loadImage("MyImage"));
        Bitmap first = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        first.eraseColor(Color.RED);
        store.saveImage(first, "MyImage");
        Bitmap second = Bitmap.createBitmap(40, 10, Bitmap.Config.ARGB_8888);
        second.eraseColor(Color.GREEN);
        store.saveImage(second, "MyImage");
        Bitmap loaded = new AppUtils(RuntimeEnvironment.getApplication()).loadImage("MyImage");
        // Size 40x10 and a green last pixel show the second bitmap replaced the first.
        assertEquals(40, loaded.getWidth());
        assertEquals(Color.GREEN, loaded.getPixel(39, 9));
        // Names are kept apart: one never saved still loads null.
        assertNull(store.loadImage("Other"));
    }
}
