package imagefilters;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageColorMatrixFilter;

/**
 * Black and white: every channel takes the luminance. Rows give red, green, blue and alpha from (r, g, b, a).
 */
public class InkwellFilter extends GPUImageColorMatrixFilter {

    public InkwellFilter(Context context) {
        super(1.0f, new float[]{
                0.299f, 0.587f, 0.114f, 0.0f,
                0.299f, 0.587f, 0.114f, 0.0f,
                0.299f, 0.587f, 0.114f, 0.0f,
                0.0f, 0.0f, 0.0f, 1.0f});
    }
}
