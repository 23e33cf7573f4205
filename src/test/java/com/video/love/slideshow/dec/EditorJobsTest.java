/*
 * Robolectric tests that drive the slideshow editor as a user would. EditorHost runs the launcher,
 * answers its photo picker with solid-colour JPEGs and opens the editor the launcher starts; each
 * test then clicks views and checks what is shown, played or written. Preview tests pause the
 * Choreographer and move the main looper's clock in 16 ms steps, so slide changes follow simulated
 * time. Statics such as AppUtils.selectedFrame and DeviceManager's music flag carry over between
 * activities, which is why some tests pass back through the launcher.
 */
package com.video.love.slideshow.dec;

import static com.video.love.slideshow.dec.EditorHost.assertColor;
import static com.video.love.slideshow.dec.EditorHost.shownColor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;

import com.android.effctsphotovideoaudio.audiorelated.EffctsMusicSelect;
import com.android.movie.utils.AppUtils;

import efrfctssmaker.movie.albums.photosalbums.AllMusicSelectImageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class EditorJobsTest {

    /**
     * Pictures and tracks are made in a per-test folder that JUnit deletes afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The shadow records which resource a drawable was created from, so tests can compare button
     * icons and frame borders by id.
     */
    static int resId(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    @Test
    public void previewShowsTheSlidesInPickedOrderWithMusicUntilStopped() throws Exception {
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN, Color.MAGENTA, Color.WHITE, Color.BLACK};
        // Eight pictures are picked in this colour order, and the slides must appear in the same
        // order.
        Lovevideomakerdecember editor = EditorHost.openEditor(EditorHost.pictures(folder.getRoot(), colors));
        // Display frames follow the clock, so slides change as time passes.
        ShadowChoreographer.setPaused(true);

        editor.btnPreview.performClick();
        assertEquals(R.mipmap.m_pause_btn, resId(editor.btnPreview.getDrawable()));
        assertTrue(editor.mediaPlayer.isPlaying());
        assertEquals(0, editor.mediaPlayer.getCurrentPosition());
        // Sampling at 1, 3, 5 and 7 seconds puts each check inside slides one to four when a slide
        // lasts two seconds.
        EditorHost.advance(1000);
        for (int i = 0; i < 4; i++) {
            assertColor(colors[i], shownColor(editor.ivPreview));
            EditorHost.advance(2000);
        }
        // The seek bar is updated through looper work, so the test waits until it has moved.
        EditorHost.idleUntil(() -> editor.seekVideo.getProgress() > 0);

        // A second click stops playback: play icon, first slide, bar back at 0 and music paused.
        editor.btnPreview.performClick();
        assertEquals(R.mipmap.m_play_btn, resId(editor.btnPreview.getDrawable()));
        assertColor(colors[0], shownColor(editor.ivPreview));
        assertEquals(0, editor.seekVideo.getProgress());
        assertFalse(editor.mediaPlayer.isPlaying());
    }

    @Test
    public void previewWithNoSlidesStaysStopped() throws Exception {
        // Gives every data source a 120000 ms duration, as openEditor does, because this editor is
        // built directly with no picked pictures.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(120000, 0));
        Lovevideomakerdecember editor = Robolectric.buildActivity(Lovevideomakerdecember.class).setup().get();

        editor.btnPreview.performClick();
        EditorHost.advance(300);
        assertEquals(R.mipmap.m_play_btn, resId(editor.btnPreview.getDrawable()));
        assertEquals(0, editor.seekVideo.getProgress());
        assertFalse(editor.mediaPlayer.isPlaying());
    }

    @Test
    public void secondsPerSlideSetTheTotalTime() throws Exception {
        Lovevideomakerdecember editor = EditorHost.openEditor(EditorHost.pictures(folder.getRoot(), Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW));
        editor.btnTime.performClick();

        // Progress 3 shows 5 seconds per slide; four slides × 5 s give 20000 ms, shown as 00:20.
        editor.seekTimer.setProgress(3);
        assertEquals("5", editor.tvSeconds.getText().toString());
        assertEquals("00:20", editor.tvTotalTime.getText().toString());
        assertEquals(20000, editor.totalDuration);
    }

    @Test
    public void musicIsRemovedAddedAndStartedWhereTheBarIsLeft() throws Exception {
        Lovevideomakerdecember editor = EditorHost.openEditor(EditorHost.pictures(folder.getRoot(), Color.RED, Color.GREEN));
        // Removing music hides the music row, shows the add button and clears the shared music
        // flag.
        editor.btnRemoveMusic.performClick();
        assertEquals(View.GONE, editor.llMusicView.getVisibility());
        assertEquals(View.VISIBLE, editor.btnAddMusic.getVisibility());
        assertFalse(DeviceManager.isMusicEnabled());

        editor.btnAddMusic.performClick();
        // The editor must ask for a track with request code 912356, and the same intent is used to
        // build the selector.
        ShadowActivity.IntentForResult select = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(912356, select.requestCode);
        Activity music = Robolectric.buildActivity(EffctsMusicSelect.class, select.intent).setup().get();
        Intent picker = shadowOf(music).getNextStartedActivityForResult().intent;
        assertEquals("audio/*", picker.getType());
        File track = folder.newFile("song.mp3");
        // Three bytes are enough, since the selector only copies the file.
        Files.write(track.toPath(), new byte[]{1, 2, 3});
        shadowOf(music).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(track)));
        assertTrue(music.isFinishing());
        // Relays the selector's result to the editor, as the system would.
        shadowOf(editor).receiveResult(select.intent, shadowOf(music).getResultCode(), shadowOf(music).getResultIntent());

        // The copy keeps the picked file name inside the app folder's music directory.
        File copied = new File(EditorHost.appFolder(), "music/song.mp3");
        assertTrue(copied.exists());
        assertEquals("song.mp3", editor.tvMusicName.getText().toString());
        assertEquals(View.VISIBLE, editor.llMusicView.getVisibility());
        // The player is pointed at the copy and prepared, with the start mark reset to 00:00 and
        // music enabled again.
        assertEquals(DataSource.toDataSource(copied.getPath()), shadowOf(editor.mediaPlayer).getDataSource());
        assertEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(editor.mediaPlayer).getState());
        assertEquals("00:00", editor.tvStartMusic.getText().toString());
        assertTrue(DeviceManager.isMusicEnabled());

        SeekBar bar = editor.seekbarMusic;
        // A tap at three quarters of the bar must set a start past one minute, stored as
        // musicStart.
        float x = bar.getWidth() * 0.75f;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
        int start = bar.getProgress();
        assertTrue(start > 60000);
        assertEquals(start, editor.musicStart);
        // Progress is read as milliseconds, so 90000 would show as 01:30.
        assertEquals(String.format("%02d:%02d", start / 60000, start / 1000 % 60), editor.tvStartMusic.getText().toString());
        ShadowChoreographer.setPaused(true);
        // Preview must start the track at musicStart, not at 0.
        editor.btnPreview.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(start, editor.mediaPlayer.getCurrentPosition());
    }

    @Test
    public void framesOverlayThePreviewUntilCleared() throws Exception {
        // A custom frame is a folder under VideoFrame holding frame.png and dimen.txt.
        File custom = new File(RuntimeEnvironment.getApplication().getFilesDir(), "VideoFrame/hearts");
        custom.mkdirs();
        Bitmap overlay = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        overlay.eraseColor(Color.MAGENTA);
        try (FileOutputStream out = new FileOutputStream(new File(custom, "frame.png"))) {
            overlay.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The four values place the photo 10 pixels in from the edges of the 100-pixel overlay,
        // which is 10 percent of the frame.
        Files.write(new File(custom, "dimen.txt").toPath(), "10 10 10 10".getBytes());
        Lovevideomakerdecember editor = EditorHost.openEditor(EditorHost.pictures(folder.getRoot(), Color.RED));
        editor.btnFrame.performClick();

        // Two frames come from assets, and the custom one is listed after them.
        assertEquals(3, editor.llFrameList.getChildCount());
        assertTrue(editor.frames.get(0).path.startsWith("assets://frames/"));
        assertTrue(editor.frames.get(1).path.startsWith("assets://frames/"));
        assertTrue(editor.frames.get(2).path.endsWith("VideoFrame/hearts/frame.png"));

        editor.frameThumbs.get(0).performClick();
        assertEquals(R.mipmap.frame_select, resId(editor.frameBorders.get(0).getBackground()));
        assertEquals(R.mipmap.frame_unselect, resId(editor.frameBorders.get(1).getBackground()));
        // An asset frame leaves the preview filling flPreview.
        assertColor(0xFFFFC107, ((BitmapDrawable) editor.ivFrame.getDrawable()).getBitmap().getPixel(0, 0));
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) editor.ivPreview.getLayoutParams();
        assertEquals(editor.flPreview.getWidth(), params.width);
        assertEquals(editor.flPreview.getHeight(), params.height);

        editor.frameThumbs.get(2).performClick();
        assertColor(Color.MAGENTA, shownColor(editor.ivFrame));
        // The custom frame's 10 percent scales to the shown size; with a 1080-pixel frame the
        // inset is 108 and the photo is 864 wide.
        int inset = editor.framePixelSize / 10;
        params = (FrameLayout.LayoutParams) editor.ivPreview.getLayoutParams();
        assertEquals(editor.framePixelSize - 2 * inset, params.width);
        assertEquals(inset, params.leftMargin);
        assertEquals(inset, params.topMargin);

        // Clearing removes the overlay bitmap, lets the preview fill again, resets selectedFrame
        // to -1 and unselects the custom border.
        editor.btnClearFrame.performClick();
        assertNull(((BitmapDrawable) editor.ivFrame.getDrawable()).getBitmap());
        assertEquals(FrameLayout.LayoutParams.MATCH_PARENT, editor.ivPreview.getLayoutParams().width);
        assertEquals(-1, AppUtils.selectedFrame);
        assertEquals(R.mipmap.frame_unselect, resId(editor.frameBorders.get(2).getBackground()));
    }

    @Test
    public void backKeepsOnlyCropsAndReopensThePicker() throws Exception {
        Lovevideomakerdecember editor = EditorHost.openEditor("fit", EditorHost.pictures(folder.getRoot(), Color.RED));
        File tmp = new File(EditorHost.appFolder(), "tmp");
        // A crop file next to the frame files must survive going back.
        Files.write(new File(tmp, "crop_1.jpg").toPath(), new byte[]{1});

        // Back empties tmp except for crops and starts the launcher again with the same scaletype.
        editor.rippleBack.performClick();
        assertArrayEquals(new String[]{"crop_1.jpg"}, tmp.list());
        Intent back = shadowOf(editor).getNextStartedActivity();
        assertEquals(AllMusicSelectImageActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("fit", back.getStringExtra("scaletype"));
        Activity launcher = Robolectric.buildActivity(AllMusicSelectImageActivity.class, back).setup().get();
        // The relaunched launcher opens the photo picker at once.
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(launcher).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void aNewPickAfterBackStartsWithoutTheEarlierFrame() throws Exception {
        Lovevideomakerdecember editor = EditorHost.openEditor(EditorHost.pictures(folder.getRoot(), Color.RED));
        editor.btnFrame.performClick();
        // Selecting a frame sets the shared AppUtils.selectedFrame, which outlives this editor.
        editor.frameThumbs.get(0).performClick();
        editor.rippleBack.performClick();

        Intent back = shadowOf(editor).getNextStartedActivity();
        // The launcher resets the frame to none before opening the new editor.
        Lovevideomakerdecember next = EditorHost.editorFrom(back, EditorHost.pictures(folder.newFolder(), Color.BLUE, Color.GREEN));
        SaveMovieTest.saveAs(next, "Again");
        File movie = new File(EditorHost.appFolder(), "Again.mp4");
        SaveMovieTest.awaitMovie(next, movie);
        int size = AppUtils.getScreenWidth();
        byte[] rgb = SaveMovieTest.firstFrame(movie);
        // Byte offset of the pixel at row 5, column 5 with three bytes per pixel and rows a screen
        // width wide; with 1080 this is 3 × 5405 = 16215.
        int edge = 3 * (5 * size + 5);
        // Blue near the corner means the earlier frame was not drawn over the movie.
        assertColor(Color.BLUE, Color.rgb(rgb[edge] & 255, rgb[edge + 1] & 255, rgb[edge + 2] & 255));
    }

    @Test
    public void eachTabShowsItsPanelAndNoAd() throws Exception {
        Lovevideomakerdecember editor = EditorHost.openEditor(EditorHost.pictures(folder.getRoot(), Color.RED));
        ImageButton[] tabs = {editor.btnTime, editor.btnMusic, editor.btnFrame, editor.btnEffects};
        View[] panels = {editor.llTimeControl, editor.llMusicControl, editor.llFrameControl, editor.llEffectsControl};
        View[] marks = {editor.viewTime, editor.viewMusic, editor.viewFrame, editor.viewEffects};
        int[] pressed = {R.mipmap.time_presed, R.mipmap.add_music_presed, R.mipmap.frames_presed, R.mipmap.effcts_presed};
        int[] unpressed = {R.mipmap.time_unpresed, R.mipmap.add_music_unpresed, R.mipmap.frames_unpresed, R.mipmap.effcts_unpresed};

        // Each tab shows only its own panel, marks only itself and uses the pressed icon, while
        // the others show unpressed icons.
        for (int tab = 0; tab < tabs.length; tab++) {
            tabs[tab].performClick();
            for (int i = 0; i < tabs.length; i++) {
                assertEquals(i == tab ? View.VISIBLE : View.GONE, panels[i].getVisibility());
                assertEquals(i == tab ? View.VISIBLE : View.INVISIBLE, marks[i].getVisibility());
                assertEquals(i == tab ? pressed[i] : unpressed[i], resId(tabs[i].getDrawable()));
            }
        }
        // The effect thumbnails are built in the background, so the test waits for all 15.
        EditorHost.idleUntil(() -> editor.llEffectList.getChildCount() == 15);
        // No other activity, such as an ad screen, is started.
        assertNull(shadowOf(editor).getNextStartedActivity());
    }
}
