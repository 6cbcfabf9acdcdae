/*
 * Checks that the editor's lists and the standalone loaders are filled from AppXML rows and the
 * JSON files those rows point to, and stay empty when a row or a file is missing. The editor is
 * opened on a stored 40x40 photo and given two seconds for its first queries. count reads how many
 * entries a grid's adapter holds, and tapFirst clicks a grid's first image and waits for its
 * download. Loaders are built directly with a callback that collects what they deliver, and the
 * looper is idled before anything is checked.
 */
package com.telrania.vehiclephotoframes.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.GridView;

import com.telrania.vehiclephotoframes.AppHost;
import com.telrania.vehiclephotoframes.R;
import com.telrania.vehiclephotoframes.activities.VehicleActivity;
import com.telrania.vehiclephotoframes.models.MoreApp;
import com.telrania.vehiclephotoframes.utils.AppUtils;
import com.telrania.vehiclephotoframes.utils.JsonCache;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/** Content loading: every list comes from its AppXML row and the JSON file the row points to. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContentLoadingTest {

    /** Starts the editor on a stored photo and lets its first queries arrive. */
    public static VehicleActivity openEditor() throws Exception {
        Context context = AppHost.boot();
        new AppUtils(context).saveImage(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888), "MyImage");
        VehicleActivity editor = AppHost.launch(new Intent(context, VehicleActivity.class));
        // Two seconds of idle time let the category queries started at launch arrive.
        AppHost.idleFor(2000);
        return editor;
    }

    static int count(VehicleActivity editor, int gridId) {
        GridView grid = editor.findViewById(gridId);
        // A grid with no adapter yet counts as empty.
        return grid.getAdapter() == null ? 0 : grid.getAdapter().getCount();
    }

    /** Taps the image of the grid's first cell; memory is collected while its download runs. */
    static void tapFirst(VehicleActivity editor, int gridId, int imageId) throws Exception {
        AppHost.idleFor(100);
        GridView grid = editor.findViewById(gridId);
        // findViewById returns the first matching view in the grid, the first cell's image;
        // performClick returning true shows that image has a click listener.
        assertTrue(grid.findViewById(imageId).performClick());
        System.gc();
        AppHost.idleFor(1500);
    }

    @Test
    public void editorAndLoadersFillFromAppXml() throws Exception {
        VehicleActivity editor = openEditor();
        // Sticker and overlay categories are filled at launch, two of each.
        assertEquals(2, count(editor, R.id.stickerGridViewCategory));
        assertEquals(2, count(editor, R.id.overlayGridViewCategory));

        editor.findViewById(R.id.stickerbtn).performClick();
        AppHost.idleFor(1000);
        tapFirst(editor, R.id.stickerGridViewCategory, R.id.sticker_image);
        assertEquals(2, count(editor, R.id.stickerGridView));
        // The first category's stickers fill both the grid and editor.stickers.
        assertEquals("Red circle", editor.stickers.get(0).getName());
        // A tapped sticker, and then an overlay, each become an image sticker on the photo.
        ViewGroup container = editor.findViewById(R.id.container);
        // The last child of the container is the layer that takes image stickers.
        ViewGroup layer = (ViewGroup) container.getChildAt(container.getChildCount() - 1);
        tapFirst(editor, R.id.stickerGridView, R.id.sticker_image);
        // Tapping a sticker adds one child to that layer; an overlay later adds a second.
        assertEquals(1, layer.getChildCount());

        editor.findViewById(R.id.overlaybtn).performClick();
        tapFirst(editor, R.id.overlayGridViewCategory, R.id.overlay_image);
        assertEquals(2, count(editor, R.id.overlayGridView));
        tapFirst(editor, R.id.overlayGridView, R.id.overlay_image);
        assertEquals(2, layer.getChildCount());

        editor.findViewById(R.id.bgbtnanimal).performClick();
        AppHost.idleFor(1500);
        assertEquals(2, ((RecyclerView) editor.findViewById(R.id.bgrecyclerview)).getAdapter().getItemCount());
        // Background image URLs end in the file path given in the row's JSON.
        assertTrue(editor.backgrounds.get(0).getImageUrl().endsWith("/files/bg_teal.png"));

        List<JSONObject> borders = new ArrayList<>();
        // Each loader starts on construction and delivers through its callback; only the looper
        // idle below lets them finish.
        new AppXmlLoader(editor, 294, borders::add);
        List<MoreApp> apps = new ArrayList<>();
        new MoreAppsLoader(editor, 1507, apps::addAll);
        new PromoAppsLoader(apps::addAll, 1507);
        AppHost.idleFor(1500);
        assertEquals(2, borders.get(0).getJSONArray("borders").length());
        // More apps and promo apps both add to one list, four entries in all, the fourth with this
        // store URL.
        assertEquals(4, apps.size());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.samplestickers", apps.get(3).getUrl());
        // The more-apps JSON stays cached under "moreapps".
        assertTrue(new JsonCache().isValid("moreapps", "1", editor));
    }

    /**
     * Bike (569) has no AppXML row; row 1404 names a file the server lacks (a failed download).
     * Either way nothing is delivered or cached, and the editor goes on.
     */
    @Test
    public void missingRowOrFailedDownloadLeavesListEmpty() throws Exception {
        VehicleActivity editor = openEditor();
        editor.findViewById(R.id.bgbtnbike).performClick();
        List<JSONObject> got = new ArrayList<>();
        // Neither loader may call back, and "gone" must not be cached after its failed download.
        new AppXmlLoader(editor, 12345, "none", got::add);
        new AppXmlLoader(editor, 1404, "gone", got::add);
        AppHost.idleFor(1500);
        assertEquals(0, ((RecyclerView) editor.findViewById(R.id.bgrecyclerview)).getAdapter().getItemCount());
        assertTrue(got.isEmpty());
        assertFalse(new JsonCache().isValid("gone", "1", editor));
        // Despite both failures the editor keeps running.
        assertFalse(editor.isFinishing());
    }
}
