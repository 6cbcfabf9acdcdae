package com.telrania.vehiclephotoframes.services;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Saves the finished image into the device's Pictures/PhotoOnVehicle folder, off the UI thread,
 * and stops itself once done. FinalActivity sets bitmap before starting it.
 */
public class SaveBitmapService extends IntentService {

    /**
     * The image to save, set by FinalActivity.
     */
    public static Bitmap bitmap;

    public SaveBitmapService() {
        super("SaveBitmapService");
    }

    /**
     * Each start writes a new file, IMG_<yyyyMMdd_HHmmss>.jpg, and tells the media scanner so the
     * gallery lists it. With no bitmap set nothing is written.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (bitmap == null) {
            return;
        }
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "PhotoOnVehicle");
        folder.mkdirs();
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        File file = new File(folder, "IMG_" + timeStamp + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            MediaScannerConnection.scanFile(this, new String[]{file.getAbsolutePath()}, null, null);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
