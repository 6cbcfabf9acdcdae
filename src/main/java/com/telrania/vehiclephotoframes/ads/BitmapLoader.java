package com.telrania.vehiclephotoframes.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes a picked or captured image file at the screen width.
 */
public class BitmapLoader {

    /**
     * The context is not needed for decoding a file; the callers' form is kept.
     */
    public BitmapLoader(Context context) {
    }

    /**
     * Returns the image at path scaled to width pixels wide, its height keeping the image's aspect
     * ratio, or null when the file cannot be decoded. The file is first decoded at the largest
     * power-of-two reduction that stays at least width wide, so a large camera photo is never
     * held at full size.
     */
    public Bitmap loadScaledBitmap(String path, int width) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= width) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap decoded = BitmapFactory.decodeFile(path, options);
        if (decoded == null) {
            return null;
        }
        int height = Math.round((float) decoded.getHeight() * width / decoded.getWidth());
        return Bitmap.createScaledBitmap(decoded, width, height, true);
    }
}
