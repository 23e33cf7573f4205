package imagefilters;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageColorMatrixFilter;

/**
 * Strong orange warmth: blue cut to 60 percent. Rows give red, green, blue and alpha from (r, g, b, a).
 */
public class LordKelvinFilter extends GPUImageColorMatrixFilter {

    public LordKelvinFilter(Context context) {
        super(1.0f, new float[]{
                1.2f, 0.1f, 0.0f, 0.1f,
                0.0f, 0.95f, 0.0f, 0.05f,
                0.0f, 0.0f, 0.6f, 0.0f,
                0.0f, 0.0f, 0.0f, 1.0f});
    }
}
