package imagefilters;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageColorMatrixFilter;

/**
 * Peach and pink, low contrast with lifted blacks. Rows give red, green, blue and alpha from (r, g, b, a).
 */
public class NashvilleFilter extends GPUImageColorMatrixFilter {

    public NashvilleFilter(Context context) {
        super(1.0f, new float[]{
                0.9f, 0.1f, 0.0f, 0.15f,
                0.0f, 0.85f, 0.05f, 0.1f,
                0.0f, 0.05f, 0.75f, 0.15f,
                0.0f, 0.0f, 0.0f, 1.0f});
    }
}
