package com.telrania.vehiclephotoframes.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Network check, view capture, and the store that hands the photo from screen to screen: each
 * image is a PNG file in the app's private files folder, named after the given name ("MyImage").
 */
public class AppUtils {

    private Context context;

    public AppUtils(Context context) {
        this.context = context;
    }

    public boolean isInternetAvailable() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    /**
     * Draws the view, with its children, into a new bitmap of the view's current size.
     */
    public Bitmap getBitmapFromView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Writes bitmap as a PNG under name, replacing any image stored under that name before.
     */
    public void saveImage(Bitmap bitmap, String name) {
        try {
            FileOutputStream out = new FileOutputStream(getImageFile(name));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the image stored under name, or null when there is none.
     */
    public Bitmap loadImage(String name) {
        return BitmapFactory.decodeFile(getImageFile(name).getAbsolutePath());
    }

    private File getImageFile(String name) {
        return new File(context.getFilesDir(), name + ".png");
    }
}
