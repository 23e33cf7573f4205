package com.android.movie.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;

/**
 * State shared by the editor and its rendering: the chosen frame, the frame size and the slide
 * being rendered.
 */
public class AppUtils {

    /**
     * Index into the editor's frame list; -1 means no frame.
     */
    public static int selectedFrame = -1;
    public static int frameSize;
    public static int frameHeight;
    public static Bitmap currentBitmap;
    public static boolean customFrameAdded;

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
