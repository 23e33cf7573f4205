/*
 * Checks saving end to end: the name checks in the save dialog, the streams and colours of the
 * encoded file, the frame and filter drawn into it, music left out when removed, and recovery
 * after a failed encode. The tests share helpers. saveAs fills in and submits the dialog, and
 * awaitMovie waits for the file and traps the process exit that follows. The ffmpeg and ffprobe
 * tools, called through run, decode the result for comparison.
 */
package com.video.love.slideshow.dec;

import static com.video.love.slideshow.dec.EditorHost.assertColor;
import static com.video.love.slideshow.dec.EditorHost.shownColor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.VideoView;

import com.android.movie.utils.AppUtils;

import efrfctssmaker.movie.albums.photosalbums.AndroidView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class SaveMovieTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Done, then the name in the save dialog and Save; returns the dialog. */
    static Dialog saveAs(Lovevideomakerdecember editor, String name) {
        editor.rippleDone.performClick();
        // Done has just opened the save dialog, so the latest dialog Robolectric recorded is that
        // one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edStoryName)).setText(name);
        dialog.findViewById(R.id.tvSave).performClick();
        return dialog;
    }

    /**
     * Waits for the movie to be made, then lets the 2 s pass after which the editor opens the
     * player and ends the process; the exit is trapped. Returns the intent that opens the player.
     */
    static Intent awaitMovie(Lovevideomakerdecember editor, File movie) {
        // The movie counts as made once its exact path reaches the media scanner, so the caller's
        // File must name the same path the editor writes.
        EditorHost.idleUntil(() -> ShadowMediaScannerConnection.getSavedPaths().contains(movie.getPath()));
        // After saving, the editor ends the process. This manager turns the exit into a
        // SecurityException so the test JVM survives. The empty checkPermission overrides allow
        // every other action.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // Running the main looper's tasks due within 2 s must reach the exit. If idleFor
            // returns instead, the test fails.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
            fail("the process goes on");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // The trap is cleared in finally so it never outlives this call.
            System.setSecurityManager(null);
        }
        // The player was started before the exit, so its intent is still queued on the shadow
        // activity.
        return shadowOf(editor).getNextStartedActivity();
    }

    static String run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        try (InputStream in = process.getInputStream()) {
            // ISO-8859-1 maps each byte to one char and back. Callers' getBytes("ISO-8859-1")
            // therefore recovers the raw binary output unchanged, which a multibyte charset would
            // not.
            return new String(in.readAllBytes(), "ISO-8859-1");
        }
    }

    /** The movie's first frame, as RGB bytes. */
    static byte[] firstFrame(File movie) throws Exception {
        // rgb24 raw output has no header: width × height × 3 bytes, row by row. -frames:v 1 stops
        // after the first frame.
        return run("ffmpeg", "-v", "error", "-i", movie.getPath(), "-frames:v", "1", "-f", "rawvideo", "-pix_fmt", "rgb24", "-").getBytes("ISO-8859-1");
    }

    /** The movie's frames, decoded at one a second and shrunk to one pixel each. */
    static List<Integer> colorsOf(File movie) throws Exception {
        // fps=1 keeps one frame per second, and scale=1:1 shrinks each to a single pixel. This
        // gives one RGB triple per second of movie.
        byte[] rgb = run("ffmpeg", "-v", "error", "-i", movie.getPath(), "-vf", "fps=1,scale=1:1", "-f", "rawvideo", "-pix_fmt", "rgb24", "-").getBytes("ISO-8859-1");
        List<Integer> colors = new ArrayList<>();
        // The bound skips a trailing partial triple. & 255 undoes Java's signed bytes, so a byte
        // holding 200 is read as 200, not -56.
        for (int i = 0; i + 2 < rgb.length; i += 3) {
            colors.add(Color.rgb(rgb[i] & 255, rgb[i + 1] & 255, rgb[i + 2] & 255));
        }
        return colors;
    }

    @Test
    public void saveMakesTheMovieWithMusicAndOpensThePlayer() throws Exception {
        Lovevideomakerdecember editor = EditorHost.openEditor(EditorHost.pictures(folder.getRoot(), Color.RED, Color.GREEN, Color.BLUE));
        editor.rippleDone.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((EditText) dialog.findViewById(R.id.edStoryName)).getText().toString().startsWith("My Movie "));
        assertColor(Color.RED, shownColor((ImageView) dialog.findViewById(R.id.ivStoryThumb)));
        // Dismissed so that saveAs opens a fresh dialog with its own Done click.
        dialog.dismiss();

        saveAs(editor, "Summer");
        File movie = new File(EditorHost.appFolder(), "Summer.mp4");
        Intent player = awaitMovie(editor, movie);

        // ffprobe prints one codec_name,codec_type line per stream: H.264 video, then AAC audio
        // for the music.
        assertEquals("h264,video\naac,audio\n", run("ffprobe", "-v", "error", "-show_entries", "stream=codec_name,codec_type", "-of", "csv=p=0", movie.getPath()));
        List<Integer> shown = new ArrayList<>();
        for (int color : colorsOf(movie)) {
            // A colour is kept only if its distance from the last kept one exceeds 90. Seconds
            // showing the same slide therefore collapse into one entry, leaving the slides in
            // order.
            if (shown.isEmpty() || EditorHost.distance(color, shown.get(shown.size() - 1)) > 90) {
                shown.add(color);
            }
        }
        assertEquals(3, shown.size());
        assertColor(Color.RED, shown.get(0));
        assertColor(Color.GREEN, shown.get(1));
        assertColor(Color.BLUE, shown.get(2));
        // All intermediate files in temp must be gone once the movie is done.
        assertEquals(0, new File(EditorHost.appFolder(), "temp").list().length);

        assertEquals(AndroidView.class.getName(), player.getComponent().getClassName());
        assertEquals(movie.getPath(), player.getStringExtra("videourl"));
        // Building the player from the intent must put a VideoView first in its content, holding
        // the movie's path and started.
        AndroidView view = Robolectric.buildActivity(AndroidView.class, player).setup().get();
        VideoView video = (VideoView) ((ViewGroup) view.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(movie.getPath(), shadowOf(video).getVideoPath());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
    }

    @Test
    public void saveDrawsTheFrameAndFilterAndLeavesRemovedMusicOut() throws Exception {
        Lovevideomakerdecember editor = EditorHost.openEditor(EditorHost.pictures(folder.getRoot(), Color.RED, Color.GREEN));
        // Picks the first frame, then effect 5, which is Inkwell in the order EffectsTest checks,
        // and removes the music.
        editor.btnFrame.performClick();
        editor.frameThumbs.get(0).performClick();
        editor.btnEffects.performClick();
        EditorHost.idleUntil(() -> editor.llEffectList.getChildCount() == 15 && !editor.effectsDialog.isShowing());
        editor.effectThumbs.get(5).performClick();
        editor.btnRemoveMusic.performClick();

        saveAs(editor, "Framed");
        File movie = new File(EditorHost.appFolder(), "Framed.mp4");
        awaitMovie(editor, movie);

        // With the music removed, only a video stream remains.
        assertEquals("h264,video\n", run("ffprobe", "-v", "error", "-show_entries", "stream=codec_name,codec_type", "-of", "csv=p=0", movie.getPath()));
        int size = AppUtils.getScreenWidth();
        byte[] rgb = firstFrame(movie);
        // Frames are square, with the screen width on each side.
        assertEquals(size * size * 3, rgb.length);
        // Byte offset of pixel (5, 5), where the frame's border colour must appear; middle is the
        // centre pixel at row and column size/2.
        int edge = 3 * (5 * size + 5);
        int middle = 3 * (size / 2 * size + size / 2);
        assertColor(0xFFFFC107, Color.rgb(rgb[edge] & 255, rgb[edge + 1] & 255, rgb[edge + 2] & 255));
        // Inkwell on the pure red first slide keeps only red's grey weight: round(0.299 × 255) =
        // round(76.245) = 76, so the centre must be (76, 76, 76).
        int grey = Math.round(0.299f * 255);
        assertColor(Color.rgb(grey, grey, grey), Color.rgb(rgb[middle] & 255, rgb[middle + 1] & 255, rgb[middle + 2] & 255));
    }

    @Test
    public void aFailedEncodingIsShownAndTheEditorSavesAgain() throws Exception {
        Lovevideomakerdecember editor = EditorHost.openEditor(EditorHost.pictures(folder.getRoot(), Color.RED, Color.GREEN));
        assertTrue(new File(EditorHost.appFolder(), "music/theme_music_1.mp3").delete());

        saveAs(editor, "Lost");
        File lost = new File(EditorHost.appFolder(), "Lost.mp4");
        // Either outcome ends the wait, so a movie made despite the missing music fails the checks
        // below instead of hanging.
        EditorHost.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null || ShadowMediaScannerConnection.getSavedPaths().contains(lost.getPath()));
        assertEquals("Movie Not Created.", ShadowToast.getTextOfLatestToast());
        assertFalse(lost.exists());
        assertFalse(editor.progressDialog.isShowing());
        // After the same 2 s that end the process on success, nothing has started, so a failure
        // neither opens the player nor exits.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertNull(shadowOf(editor).getNextStartedActivity());

        // The editor stays usable: the preview plays music again, and after the music is removed,
        // a save under a new name succeeds.
        editor.btnPreview.performClick();
        assertTrue(editor.mediaPlayer.isPlaying());
        editor.btnRemoveMusic.performClick();
        saveAs(editor, "Silent");
        awaitMovie(editor, new File(EditorHost.appFolder(), "Silent.mp4"));
    }

    @Test
    public void saveKeepsTheDialogForAnEmptyOrTakenName() throws Exception {
        Lovevideomakerdecember editor = EditorHost.openEditor(EditorHost.pictures(folder.getRoot(), Color.RED));
        Dialog dialog = saveAs(editor, "");
        assertEquals("Please Enter Movie Name.", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        // A one-byte file already holds the name. The refusal must leave it at one byte, not
        // overwritten.
        Files.write(new File(EditorHost.appFolder(), "Taken.mp4").toPath(), new byte[]{1});
        dialog = saveAs(editor, "Taken");
        assertEquals("Story Name Already Exist.", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(1, new File(EditorHost.appFolder(), "Taken.mp4").length());
    }
}
