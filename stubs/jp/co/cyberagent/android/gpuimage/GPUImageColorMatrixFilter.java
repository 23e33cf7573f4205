// Stand-in for GPUImage's GPUImageColorMatrixFilter: the same 4×4 matrix and intensity, applied
// on the CPU through Android's ColorMatrix instead of a fragment shader.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.ColorMatrix;

public class GPUImageColorMatrixFilter extends GPUImageFilter {

    private final float intensity;
    private final float[] colorMatrix;

    public GPUImageColorMatrixFilter(float intensity, float[] colorMatrix) {
        this.intensity = intensity;
        this.colorMatrix = colorMatrix;
    }

    /**
     * As in the shader, output channel i is the colour (r, g, b, a) times row i of the matrix,
     * mixed with the input by intensity. The alpha column acts as an offset on opaque pixels.
     */
    @Override
    ColorMatrix getColorMatrix() {
        float[] rows = new float[20];
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                rows[i * 5 + j] = intensity * colorMatrix[i * 4 + j] + (i == j ? 1 - intensity : 0);
            }
        }
        return new ColorMatrix(rows);
    }
}
