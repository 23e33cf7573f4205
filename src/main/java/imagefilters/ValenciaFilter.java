package imagefilters;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageColorMatrixFilter;

/**
 * Faded warm yellow. Rows give red, green, blue and alpha from (r, g, b, a).
 */
public class ValenciaFilter extends GPUImageColorMatrixFilter {

    public ValenciaFilter(Context context) {
        super(1.0f, new float[]{
                1.0f, 0.05f, 0.0f, 0.08f,
                0.05f, 0.95f, 0.0f, 0.06f,
                0.0f, 0.0f, 0.8f, 0.06f,
                0.0f, 0.0f, 0.0f, 1.0f});
    }
}
