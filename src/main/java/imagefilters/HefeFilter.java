package imagefilters;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageColorMatrixFilter;

/**
 * Warm and contrasty: shadows pushed down, reds and yellows up. Rows give red, green, blue and alpha from (r, g, b, a).
 */
public class HefeFilter extends GPUImageColorMatrixFilter {

    public HefeFilter(Context context) {
        super(1.0f, new float[]{
                1.3f, 0.0f, 0.0f, -0.1f,
                0.0f, 1.2f, 0.0f, -0.12f,
                0.0f, 0.0f, 1.0f, -0.15f,
                0.0f, 0.0f, 0.0f, 1.0f});
    }
}
