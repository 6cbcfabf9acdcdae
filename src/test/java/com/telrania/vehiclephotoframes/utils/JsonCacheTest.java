package com.telrania.vehiclephotoframes.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.GridView;

import com.telrania.vehiclephotoframes.AppHost;
import com.telrania.vehiclephotoframes.R;
import com.telrania.vehiclephotoframes.activities.VehicleActivity;
import com.telrania.vehiclephotoframes.ads.ContentLoadingTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The change-tag rule: a launch reuses the stored sticker and overlay categories while the AppXML
 * tag they were saved under stands, and downloads them again once it changes.
 */
@RunWith(RobolectricTestRunner.class)
public class JsonCacheTest {

    private static int categories(VehicleActivity editor, int gridId) {
        return ((GridView) editor.findViewById(gridId)).getAdapter().getCount();
    }

    @Test
    public void launchReusesCategoriesWhileTheirChangeTagStands() throws Exception {
        JsonCache cache = new JsonCache();
        Context context = AppHost.boot();
        assertFalse(cache.isValid("stickers", "1", context));

        // First launch: downloaded and stored under the row's tag "1".
        ContentLoadingTest.openEditor().finish();
        assertTrue(cache.isValid("stickers", "1", context));
        assertFalse(cache.isValid("stickers", "2", context));
        JSONObject stickers = cache.load("stickers", context);
        JSONObject overlays = cache.load("overlays", context);
        assertEquals(2, stickers.getJSONArray("categories").length());

        // Stored copies with one category each: the next launch shows them, not the server's.
        stickers.getJSONArray("categories").remove(1);
        overlays.getJSONArray("categories").remove(1);
        cache.save("stickers", "1", stickers, context);
        cache.save("overlays", "1", overlays, context);
        VehicleActivity second = launch(context);
        assertEquals(1, categories(second, R.id.stickerGridViewCategory));
        assertEquals(1, categories(second, R.id.overlayGridViewCategory));
        second.finish();

        // Saved under another tag: the next launch downloads again and stores under "1".
        cache.save("stickers", "0", stickers, context);
        VehicleActivity third = launch(context);
        assertEquals(2, categories(third, R.id.stickerGridViewCategory));
        assertEquals(1, categories(third, R.id.overlayGridViewCategory));
        assertTrue(cache.isValid("stickers", "1", context));
        assertEquals(2, cache.load("stickers", context).getJSONArray("categories").length());
    }

    private static VehicleActivity launch(Context context) throws Exception {
        VehicleActivity editor = AppHost.launch(new Intent(context, VehicleActivity.class));
        AppHost.idleFor(2000);
        return editor;
    }
}
