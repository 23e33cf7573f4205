package imagefilters;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageColorMatrixFilter;

/**
 * Warm red-orange, as if toasted. Rows give red, green, blue and alpha from (r, g, b, a).
 */
public class ToasterFilter extends GPUImageColorMatrixFilter {

    public ToasterFilter(Context context) {
        super(1.0f, new float[]{
                1.3f, 0.0f, 0.0f, 0.05f,
                0.0f, 1.0f, 0.0f, 0.0f,
                0.0f, 0.0f, 0.7f, 0.0f,
                0.0f, 0.0f, 0.0f, 1.0f});
    }
}
