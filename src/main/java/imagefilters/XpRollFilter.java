package imagefilters;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageColorMatrixFilter;

/**
 * Cross-processed: strong greens and yellows, blue shadows. Rows give red, green, blue and alpha from (r, g, b, a).
 */
public class XpRollFilter extends GPUImageColorMatrixFilter {

    public XpRollFilter(Context context) {
        super(1.0f, new float[]{
                1.2f, 0.0f, 0.0f, -0.05f,
                0.0f, 1.3f, 0.0f, -0.05f,
                0.0f, 0.0f, 0.7f, 0.1f,
                0.0f, 0.0f, 0.0f, 1.0f});
    }
}
