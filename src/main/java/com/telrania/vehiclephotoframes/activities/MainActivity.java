package com.telrania.vehiclephotoframes.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telrania.vehiclephotoframes.R;
import com.telrania.vehiclephotoframes.adapters.MoreAppsAdapter;
import com.telrania.vehiclephotoframes.ads.MoreAppsLoader;
import com.telrania.vehiclephotoframes.interfaces.MoreAppsCallback;
import com.telrania.vehiclephotoframes.listeners.LinkListener;
import com.telrania.vehiclephotoframes.models.MoreApp;

import java.util.ArrayList;

/**
 * Home screen. Start opens the frame choice for a new photo; below it the more-apps list fills
 * once AppXML row 1507 has been loaded, and a tap on an entry opens its link.
 */
public final class MainActivity extends Activity implements MoreAppsCallback, LinkListener {
    public static final Companion Companion = new Companion();
    /**
     * 0 means the frame choice was opened from here for a new photo; VehicleActivity sets 1 when
     * it opens the frame choice to re-frame the current photo.
     */
    private static int selectedIndex;
    private RecyclerView moreAppsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        moreAppsList = (RecyclerView) findViewById(R.id.rv_more_apps);
        moreAppsList.setLayoutManager(new GridLayoutManager(this, 4));
        findViewById(R.id.btn_start).setOnClickListener(this::startFrameSelect);
        new MoreAppsLoader(this, 1507, this);
    }

    private void startFrameSelect(View view) {
        Companion.setSelectedIndex(0);
        startActivity(new Intent(this, FrameSelectActivity.class));
    }

    @Override
    public void onMoreAppsLoaded(ArrayList<MoreApp> moreApps) {
        moreAppsList.setAdapter(new MoreAppsAdapter(getLayoutInflater(), R.layout.item_more_apps_preview, moreApps, this, this));
    }

    @Override
    public void openUrl(String url) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Static access to selectedIndex, read by FrameSelectActivity and set by VehicleActivity.
     */
    public static final class Companion {
        private Companion() {
        }

        public final int getSelectedIndex() {
            return MainActivity.selectedIndex;
        }

        public final void setSelectedIndex(int index) {
            MainActivity.selectedIndex = index;
        }
    }
}
