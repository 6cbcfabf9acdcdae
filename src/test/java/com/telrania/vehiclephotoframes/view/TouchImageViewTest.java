/*
 * Checks that the editor's framed photo grows under a pinch and stops at five times its fitted
 * scale. Pinches go through the window at the photo's centre, and the scale is read from the image
 * matrix before and after.
 */
package com.telrania.vehiclephotoframes.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Matrix;
import android.view.View;

import com.telrania.vehiclephotoframes.R;
import com.telrania.vehiclephotoframes.activities.VehicleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The framed photo in the editor zooms under the fingers, up to 5x and no further. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TouchImageViewTest {

    /**
     * The x scale in the image matrix is taken as the photo's zoom.
     */
    private static float scale(TouchImageView photo) {
        float[] v = new float[9];
        new Matrix(photo.getImageMatrix()).getValues(v);
        return v[Matrix.MSCALE_X];
    }

    @Test
    public void photoZoomsUpToFiveTimes() throws Exception {
        VehicleActivity editor = StickerViewTest.openEditor();
        TouchImageView photo = editor.findViewById(R.id.image1);
        View w = editor.getWindow().getDecorView();
        float[] c = StickerViewTest.at(photo, photo.getWidth() / 2f, photo.getHeight() / 2f);
        float fitted = scale(photo);

        StickerViewTest.pinch(w, c[0], c[1], 70, 70, 140, 140);
        // Dividing by the fitted scale makes the check independent of how the photo first fits its
        // view. The span goes from 70 to 140, but the detector starts at the quarter point (87.5).
        // So one pinch may count only 140/87.5 = 1.6, not 2, which is why the bound is 1.5.
        float once = scale(photo) / fitted;
        assertTrue(once > 1.5f && once < 5f);
        for (int i = 0; i < 3; i++) {
            StickerViewTest.pinch(w, c[0], c[1], 70, 70, 140, 140);
        }
        // Four pinches at 1.6 or more would pass 6x unchecked, so exactly 5 shows the cap.
        assertEquals(5f, scale(photo) / fitted, 0.001f);
    }
}
