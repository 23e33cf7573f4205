package imagefilters;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageColorMatrixFilter;

/**
 * Faded: saturation down to 60 percent, blacks lifted. Rows give red, green, blue and alpha from (r, g, b, a).
 */
public class SierraFilter extends GPUImageColorMatrixFilter {

    public SierraFilter(Context context) {
        super(1.0f, new float[]{
                0.6852f, 0.286f, 0.0288f, 0.08f,
                0.0852f, 0.886f, 0.0288f, 0.08f,
                0.0852f, 0.286f, 0.6288f, 0.08f,
                0.0f, 0.0f, 0.0f, 1.0f});
    }
}
