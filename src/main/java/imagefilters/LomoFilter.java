package imagefilters;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageColorMatrixFilter;

/**
 * Saturated (one and a half times) and a touch darker. Rows give red, green, blue and alpha from (r, g, b, a).
 */
public class LomoFilter extends GPUImageColorMatrixFilter {

    public LomoFilter(Context context) {
        super(1.0f, new float[]{
                1.3935f, -0.3575f, -0.036f, -0.05f,
                -0.1065f, 1.1425f, -0.036f, -0.05f,
                -0.1065f, -0.3575f, 1.464f, -0.05f,
                0.0f, 0.0f, 0.0f, 1.0f});
    }
}
