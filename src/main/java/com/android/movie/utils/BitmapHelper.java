/*
 * Decodes a bitmap from an app asset or a file path in two passes. The first pass reads only the
 * bounds. calculateInSampleSize turns those bounds and the wanted size into a power-of-two sample
 * size, and the second pass decodes the pixels at that reduced scale.
 */
package com.android.movie.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes pictures sampled down to about the size they are shown at.
 */
public class BitmapHelper {

    public static Bitmap decodeAsset(Context context, String assetPath, int width, int height) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The asset is opened a second time because the bounds pass has consumed the first stream.
        InputStream stream = context.getAssets().open(assetPath);
        BitmapFactory.decodeStream(stream, null, options);
        stream.close();
        options.inSampleSize = calculateInSampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        stream = context.getAssets().open(assetPath);
        Bitmap bitmap = BitmapFactory.decodeStream(stream, null, options);
        stream.close();
        return bitmap;
    }

    public static Bitmap decodeFile(Context context, String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * The largest power of two that keeps both sides at or above the requested size.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int sampleSize = 1;
        // Example: 4000×3000 asked for at 1000×750 goes 1 → 2 → 4, then stops because 4000/8 is
        // below 1000, so the decode is 1000×750.
        while ((options.outWidth / (sampleSize * 2) >= reqWidth) && (options.outHeight / (sampleSize * 2) >= reqHeight)) {
            sampleSize *= 2;
        }
        return sampleSize;
    }
}
