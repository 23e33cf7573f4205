// Stand-in for GPUImage (jp.co.cyberagent.android.gpuimage), a GPU renderer that needs OpenGL ES
// 2.0, which the host lacks. It applies a filter's colour matrix to the picture on the CPU.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import java.util.List;

public class GPUImage {

    private GPUImageFilter filter = new GPUImageFilter();
    private Bitmap image;

    public GPUImage(Context context) {
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    public void setImage(Bitmap bitmap) {
        this.image = bitmap;
    }

    public Bitmap getBitmapWithFilterApplied() {
        return apply(image, filter);
    }

    /**
     * Calls the listener once per filter, in list order, on the calling thread.
     */
    public static void getBitmapForMultipleFilters(Bitmap bitmap, List<GPUImageFilter> filters, ResponseListener<Bitmap> listener) {
        for (GPUImageFilter filter : filters) {
            listener.response(apply(bitmap, filter));
        }
    }

    private static Bitmap apply(Bitmap bitmap, GPUImageFilter filter) {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(filter.getColorMatrix()));
        new Canvas(result).drawBitmap(bitmap, 0, 0, paint);
        return result;
    }

    public interface ResponseListener<T> {
        void response(T item);
    }
}
