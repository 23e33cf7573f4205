package imagefilters;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageColorMatrixFilter;

/**
 * Faded pink: reds lifted, a little haze. Rows give red, green, blue and alpha from (r, g, b, a).
 */
public class Filter1977 extends GPUImageColorMatrixFilter {

    public Filter1977(Context context) {
        super(1.0f, new float[]{
                1.0f, 0.1f, 0.1f, 0.08f,
                0.0f, 0.9f, 0.05f, 0.05f,
                0.05f, 0.05f, 0.9f, 0.1f,
                0.0f, 0.0f, 0.0f, 1.0f});
    }
}
