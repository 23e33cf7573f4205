package imagefilters;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageColorMatrixFilter;

/**
 * A soft warm glow, slightly brighter. Rows give red, green, blue and alpha from (r, g, b, a).
 */
public class RiseFilter extends GPUImageColorMatrixFilter {

    public RiseFilter(Context context) {
        super(1.0f, new float[]{
                1.05f, 0.05f, 0.0f, 0.1f,
                0.0f, 1.05f, 0.0f, 0.08f,
                0.0f, 0.0f, 0.95f, 0.05f,
                0.0f, 0.0f, 0.0f, 1.0f});
    }
}
