package imagefilters;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageColorMatrixFilter;

/**
 * Brighter, with airy lifted blues. Rows give red, green, blue and alpha from (r, g, b, a).
 */
public class AmaroFilter extends GPUImageColorMatrixFilter {

    public AmaroFilter(Context context) {
        super(1.0f, new float[]{
                1.1f, 0.0f, 0.0f, 0.05f,
                0.0f, 1.1f, 0.0f, 0.05f,
                0.0f, 0.0f, 1.0f, 0.12f,
                0.0f, 0.0f, 0.0f, 1.0f});
    }
}
