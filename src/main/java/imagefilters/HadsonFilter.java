package imagefilters;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageColorMatrixFilter;

/**
 * Cool: red lowered, blue raised. Rows give red, green, blue and alpha from (r, g, b, a).
 */
public class HadsonFilter extends GPUImageColorMatrixFilter {

    public HadsonFilter(Context context) {
        super(1.0f, new float[]{
                0.85f, 0.0f, 0.0f, 0.0f,
                0.0f, 1.0f, 0.0f, 0.02f,
                0.0f, 0.0f, 1.2f, 0.08f,
                0.0f, 0.0f, 0.0f, 1.0f});
    }
}
