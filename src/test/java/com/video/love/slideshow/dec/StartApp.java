package com.video.love.slideshow.dec;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric: the launcher's photo picker is answered with the pictures in
 * the folder named by -Dpictures, in name order; the screen then showing is printed and written
 * to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        File[] pictures = new File(System.getProperty("pictures")).listFiles();
        Arrays.sort(pictures);
        Lovevideomakerdecember editor = EditorHost.openEditor(pictures);
        System.out.println("Showing: " + editor.getClass().getName() + " with " + editor.slides.size() + " slides");

        View screen = editor.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png.getAbsolutePath());
    }
}
