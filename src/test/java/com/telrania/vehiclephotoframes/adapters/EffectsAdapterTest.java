/*
 * Checks that each entry in BorderEffectActivity's effects list sets its own filter on the
 * activity's GPUImage. After each click the test reads the image's current filter by reflection
 * and fingerprints tone-curve filters by their control points. Position 0 has to give a plain
 * filter, every other position a tone-curve filter, all with different curves, and position 1 the
 * curve read from curves/aimei.acv.
 */
package com.telrania.vehiclephotoframes.adapters;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;

import com.telrania.vehiclephotoframes.AppHost;
import com.telrania.vehiclephotoframes.R;
import com.telrania.vehiclephotoframes.activities.BorderEffectActivity;
import com.telrania.vehiclephotoframes.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;

/** Choosing an effect in the effects list sets that effect's tone curve on the photo. */
@RunWith(RobolectricTestRunner.class)
public class EffectsAdapterTest {

    /** The four curves a tone-curve filter read from its file (the library keeps them private). */
    private static String curves(GPUImageFilter filter) throws Exception {
        // Joins the printed point arrays of the composite, red, green and blue curves; equal
        // strings mean the two filters read equal curves.
        StringBuilder points = new StringBuilder();
        for (String name : new String[]{"mRgbCompositeControlPoints", "mRedControlPoints", "mGreenControlPoints", "mBlueControlPoints"}) {
            Field field = GPUImageToneCurveFilter.class.getDeclaredField(name);
            field.setAccessible(true);
            points.append(Arrays.toString((Object[]) field.get(filter)));
        }
        return points.toString();
    }

    @Test
    public void eachEffectSetsTheToneCurveOfItsOwnFile() throws Exception {
        Context context = AppHost.boot();
        // The activity opens on the stored "MyImage" photo, so a small blank bitmap is saved
        // first.
        new AppUtils(context).saveImage(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888), "MyImage");
        BorderEffectActivity activity = AppHost.launch(new Intent(context, BorderEffectActivity.class));
        RecyclerView list = activity.findViewById(R.id.rv_effects);
        GPUImage photo = ReflectionHelpers.getField(activity, "gpuImage");
        // GPUImage keeps its current filter in the private field mFilter, which is read after each
        // click.
        Field current = GPUImage.class.getDeclaredField("mFilter");
        current.setAccessible(true);
        Set<String> chosen = new HashSet<>();
        for (int position = 0; position < 25; position++) {
            // A row has a view holder only once it is laid out, so each position is scrolled to
            // and the layout run before it is clicked.
            list.scrollToPosition(position);
            AppHost.idleFor(0);
            list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.civ_effects).performClick();
            GPUImageFilter filter = (GPUImageFilter) current.get(photo);
            if (position == 0) {
                assertEquals(GPUImageFilter.class, filter.getClass());
            } else {
                assertEquals(GPUImageToneCurveFilter.class, filter.getClass());
                chosen.add(curves(filter));
            }
            if (position == 1) {
                GPUImageToneCurveFilter aimei = new GPUImageToneCurveFilter();
                aimei.setFromCurveFileInputStream(context.getAssets().open("curves/aimei.acv"));
                assertEquals(curves(aimei), curves(filter));
            }
        }
        // Positions 1 to 24 give 24 tone curves, and 24 distinct prints mean no two effects share
        // a curve.
        assertEquals(24, chosen.size());
    }
}
