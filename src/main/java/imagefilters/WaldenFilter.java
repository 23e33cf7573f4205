package imagefilters;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageColorMatrixFilter;

/**
 * Bright and yellow: red and green raised, blue lowered. Rows give red, green, blue and alpha from (r, g, b, a).
 */
public class WaldenFilter extends GPUImageColorMatrixFilter {

    public WaldenFilter(Context context) {
        super(1.0f, new float[]{
                1.1f, 0.0f, 0.0f, 0.1f,
                0.0f, 1.1f, 0.0f, 0.1f,
                0.0f, 0.0f, 0.85f, 0.0f,
                0.0f, 0.0f, 0.0f, 1.0f});
    }
}
