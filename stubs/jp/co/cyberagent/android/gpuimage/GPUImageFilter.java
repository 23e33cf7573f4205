// Stand-in for GPUImage's GPUImageFilter (GPUImage renders with OpenGL ES 2.0, which the host
// lacks). A filter here describes its effect as a colour matrix that GPUImage applies on the CPU.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.ColorMatrix;

public class GPUImageFilter {

    /**
     * The filter's effect as an Android colour matrix; the plain filter changes nothing.
     */
    ColorMatrix getColorMatrix() {
        return new ColorMatrix();
    }
}
