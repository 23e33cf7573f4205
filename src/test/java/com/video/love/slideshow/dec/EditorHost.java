package com.video.love.slideshow.dec;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import com.android.movie.utils.AppUtils;

import efrfctssmaker.movie.albums.photosalbums.AllMusicSelectImageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The host's part for the tests: pictures to pick, the system picker's answer and media info for
 * the player, as a device gives them.
 */
public class EditorHost {

    /** The app folder, as the app names it. */
    public static File appFolder() {
        return new File(Environment.getExternalStorageDirectory(), "SlideshowMovies");
    }

    /** Square JPEG pictures of solid colours, in the order given. */
    public static File[] pictures(File dir, int... colors) throws IOException {
        dir.mkdirs();
        File[] files = new File[colors.length];
        for (int i = 0; i < colors.length; i++) {
            Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(colors[i]);
            files[i] = new File(dir, "photo" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(files[i])) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            }
        }
        return files;
    }

    /** The system picker's answer: the files as picked, several at once. */
    public static Intent pickerAnswer(File... files) {
        Intent data = new Intent();
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(files[0]));
        for (int i = 1; i < files.length; i++) {
            clip.addItem(new ClipData.Item(Uri.fromFile(files[i])));
        }
        data.setClipData(clip);
        return data;
    }

    /**
     * Starts the launcher, answers its photo picker with the files and opens the editor it starts.
     */
    public static Lovevideomakerdecember openEditor(File... files) {
        return openEditor(null, files);
    }

    public static Lovevideomakerdecember openEditor(String scaleType, File... files) {
        AppUtils.customFrameAdded = false;
        Lovevideomakerdecember.frameAdded = false;
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(120000, 0));

        Intent start = new Intent(RuntimeEnvironment.getApplication(), AllMusicSelectImageActivity.class);
        if (scaleType != null) {
            start.putExtra("scaletype", scaleType);
        }
        return editorFrom(start, files);
    }

    /** Starts the launcher with this intent, answers its photo picker and opens the editor it starts. */
    public static Lovevideomakerdecember editorFrom(Intent start, File... files) {
        Activity launcher = Robolectric.buildActivity(AllMusicSelectImageActivity.class, start).setup().get();
        Intent picker = shadowOf(launcher).getNextStartedActivityForResult().intent;
        shadowOf(launcher).receiveResult(picker, Activity.RESULT_OK, pickerAnswer(files));
        Intent editor = shadowOf(launcher).getNextStartedActivity();
        Lovevideomakerdecember activity = Robolectric.buildActivity(Lovevideomakerdecember.class, editor).setup().get();
        idleUntil(() -> activity.frameThumbs.size() == activity.frames.size() && !activity.frames.isEmpty());
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return activity;
    }

    /** Runs the main looper until the background work it waits on shows. */
    public static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the clock run for the given time, one display frame after another. */
    public static void advance(long millis) {
        for (long t = 0; t < millis; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /** The colour in the middle of what an ImageView shows. */
    public static int shownColor(ImageView view) {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    public static int distance(int a, int b) {
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b)) + Math.abs(Color.blue(a) - Color.blue(b));
    }

    /** Colours the same but for the small errors of JPEG and video coding. */
    public static void assertColor(int expected, int actual) {
        assertTrue(String.format("expected #%08x, got #%08x", expected, actual), distance(expected, actual) < 30);
    }
}
