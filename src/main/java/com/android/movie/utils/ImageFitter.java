package com.android.movie.utils;

import android.graphics.Bitmap;

public class ImageFitter {

    /**
     * Scales the picture to fit the square, screen-width canvas, keeping its aspect ratio: 4000×3000
     * on a 1080 screen gives 1080×810.
     */
    public static Bitmap fit(Bitmap bitmap) {
        int size = AppUtils.getScreenWidth();
        float scale = Math.min((float) size / bitmap.getWidth(), (float) size / bitmap.getHeight());
        int width = Math.round(bitmap.getWidth() * scale);
        int height = Math.round(bitmap.getHeight() * scale);
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
