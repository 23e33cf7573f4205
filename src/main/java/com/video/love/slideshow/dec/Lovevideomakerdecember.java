/*
 * Runs a slideshow editor: it previews the numbered frame images in the app's tmp folder as a
 * timed slideshow, lets the user pick seconds per slide, background music with a start point, an
 * overlay frame and a color filter, and then renders the slides into an mp4. The preview runs
 * through animateSlide, which schedules itself again from each animation end, while
 * startProgressTimer moves the seek bar and handleMusic drives one shared MediaPlayer. Saving goes
 * from showSaveDialog to PlainSlideTask or FilteredSlideTask, which write composed frames, then to
 * createMovie and MovieRenderTask, which call native declove. AppUtils.selectedFrame and
 * AppUtils.currentBitmap carry the chosen overlay and the bitmap being worked on between these
 * steps.
 */
package com.video.love.slideshow.dec;

import imagefilters.AmaroFilter;
import imagefilters.Filter1977;
import imagefilters.HadsonFilter;
import imagefilters.HefeFilter;
import imagefilters.InkwellFilter;
import imagefilters.LomoFilter;
import imagefilters.LordKelvinFilter;
import imagefilters.NashvilleFilter;
import imagefilters.RiseFilter;
import imagefilters.SierraFilter;
import imagefilters.ToasterFilter;
import imagefilters.ValenciaFilter;
import imagefilters.WaldenFilter;
import imagefilters.XpRollFilter;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.andexert.library.RippleView;
import com.android.movie.utils.AppUtils;
import com.android.movie.utils.BitmapHelper;
import com.android.movie.utils.FrameDimension;
import com.android.movie.utils.FrameItem;
import com.android.movie.utils.ImageFitter;
import com.android.effctsphotovideoaudio.audiorelated.EffctsMusicSelect;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import efrfctssmaker.movie.albums.photosalbums.AllMusicSelectImageActivity;
import efrfctssmaker.movie.albums.photosalbums.AndroidView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class Lovevideomakerdecember extends Activity implements GPUImage.ResponseListener<Bitmap> {

    Context context;
    private ImageLoader imageLoader;
    DisplayImageOptions frameOptions, defaultOptions;
    /**
     * Filled from the "scaletype" intent extra in onCreate and handed back unchanged to
     * AllMusicSelectImageActivity on back press.
     */
    String scaleType = "";

    /**
     * Created and prepared by handleMusic action 2. It is released and set to null by createMovie
     * and by handleMusic action 3, so callers must allow for null.
     */
    MediaPlayer mediaPlayer = null;
    /**
     * Index of the slide animateSlide last moved past. -1 means stopped or before the first slide,
     * so the next play starts at currentSlide + 1 = 0.
     */
    int currentSlide = -1;
    Boolean isPlaying = false;
    /**
     * Decoded preview bitmaps, one per tmp frame except frame_00000. createMovie sets this to
     * null, so any preview code that calls slides.size() must not run until MovieRenderTask
     * restores the list on failure.
     */
    ArrayList<Bitmap> slides = new ArrayList<>();
    /**
     * Its meaning changes with the flow. onCreate sets it to the app folder, which showSaveDialog
     * checks for name clashes. createMovie points it at the temp folder that MovieRenderTask
     * reads, and onBackPressed points it at tmp before the cleanup.
     */
    String outputDir = null;
    ProgressDialog progressDialog = null;
    /**
     * 99 lets onBackPressed leave the screen. Any other value makes one back press only reset it
     * to 99.
     */
    int backState = 99;
    /**
     * Preview length in milliseconds: secondsPerSlide * slideCount * 1000. The progress timer
     * stops when its counter equals this exactly.
     */
    int totalDuration;
    int progressStep;
    /**
     * Running position of the preview seek bar in milliseconds. Each 100 ms tick advances it by
     * progressStep.
     */
    int progressIndex = 0;
    Timer timer;
    String videoPath = "";
    int musicStart = 0;
    /**
     * The text of tvSeconds, copied in createMovie. MovieRenderTask uses it as the input rate
     * "1/N", so each still lasts N seconds in the video.
     */
    String secondsText = "";
    /**
     * Set from the player's getDuration() in createMovie, just before the player is released, and
     * only logged afterwards.
     */
    int musicDuration;
    int secondsPerSlide;
    int slideCount;
    /**
     * Screen width minus 15/480 of it. With a width of 1080 this is 1080 - 16200/480 = 1080 - 33 =
     * 1047. applyCustomFrame scales a custom frame's percent insets against this value.
     */
    int framePixelSize;
    public String defaultMusicName = "Music #1";

    /**
     * Parent layout of each frame thumbnail. Its index matches frameThumbs and frames because all
     * three are filled in the same order.
     */
    ArrayList<LinearLayout> frameBorders = new ArrayList<>();
    ArrayList<LinearLayout> frameThumbs;
    ArrayList<FrameItem> frames = new ArrayList<>();
    ArrayList<String> slidePaths;

    /**
     * Copy of AppUtils.selectedFrame for this screen; -1 means no overlay. The two are always set
     * together.
     */
    int selectedFrame = -1;
    String movieName = null;
    /**
     * Reset in createMovie, which stores the number of frame paths here when the slide list is
     * empty.
     */
    int totalFrames = 0;
    int currentFrame;
    /**
     * Set to 1 in createMovie. Every generated effect thumbnail in response() receives this value
     * as its tag.
     */
    int effectTag = 1;
    /**
     * Index into filters for the chosen effect. It is 999 while effectMode is 0, and it is read
     * only when effectMode is not 0.
     */
    int filterIndex = 999;
    /**
     * 0 shows slides unfiltered. 1 runs each shown or saved slide through filters.get(filterIndex)
     * with gpuImage.
     */
    int effectMode = 0;
    /**
     * Position of the tapped thumbnail in effectThumbs, where 0 is the Default thumbnail, so the
     * filter used is selectedEffect - 1.
     */
    int selectedEffect;
    /**
     * Set true by EffectThumbTask before the filtered samples are produced. response() builds
     * thumbnails only while it is true.
     */
    private boolean addEffectThumbs;

    /**
     * Selects an overlay frame: finds the tapped thumbnail by identity in frameThumbs, highlights
     * only its border, stores the index in both selection fields, resizes ivPreview to the frame's
     * photo window and loads the overlay into ivFrame.
     */
    View.OnClickListener frameClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // Same stop block as in the other listeners. With currentSlide and index both -1,
            // animateSlide takes its equal-index branch and puts slide 0 back on screen. Action 0
            // then pauses the music without releasing it.
            if (isPlaying) {
                isPlaying = false;
                if (slides.size() > 0) {
                    btnPreview.setImageResource(R.mipmap.m_play_btn);
                    currentSlide = -1;
                    animateSlide(ivPreview, currentSlide, false);
                }
                if (timer != null) {
                    timer.cancel();
                }

                seekVideo.setProgress(0);
                handleMusic(musicPath, musicStart, 0);
            }

            // Compares view references, not tags, and returns at the first match, so a tap on a
            // view outside frameThumbs changes nothing.
            int index = 0;
            for (; index < frameThumbs.size(); index++) {
                if (view == frameThumbs.get(index)) {

                    selectedFrame = index;

                    for (int i = 0; i < frameBorders.size(); i++) {
                        if (i == selectedFrame) {
                            frameBorders.get(i).setBackgroundResource(R.mipmap.frame_select);

                        } else {
                            frameBorders.get(i).setBackgroundResource(R.mipmap.frame_unselect);
                        }
                    }
                    AppUtils.selectedFrame = index;
                    FrameItem item = frames.get(index);
                    // Both kinds of FrameItem created in FrameLoaderTask are marked enabled, so
                    // every loaded frame reaches this layout code.
                    if (item.enabled) {

                        int width = flPreview.getWidth();
                        int height = flPreview.getHeight();

                        // getFrameDimension returns a window for indexes 0–23 and null otherwise.
                        // With the current zero insets the window is the full preview, for example
                        // 1080x1080 at 0,0. A null result falls back to match-parent.
                        FrameDimension dimen = getFrameDimension(width, height);
                        if (dimen != null) {
                            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(dimen.width, dimen.height);
                            layoutParams.setMargins(dimen.left, dimen.top, 0, 0);
                            ivPreview.setLayoutParams(layoutParams);
                            ivPreview.setScaleType(ImageView.ScaleType.FIT_XY);
                        } else {
                            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                            ivPreview.setLayoutParams(layoutParams);
                            ivPreview.setScaleType(ImageView.ScaleType.FIT_XY);
                        }

                        try {
                            ivFrame.setImageBitmap(BitmapHelper.decodeAsset(context, item.path.replace("assets://", ""), AppUtils.frameSize, AppUtils.frameSize));

                        } catch (IOException e) {
                            // not an asset frame, load it from the files directory
                            applyCustomFrame();
                        }

                    }
                    return;
                }
            }
        }
    };

    /**
     * Shows the seconds-per-slide panel, then shows the interstitial ad if one has finished
     * loading.
     */
    View.OnClickListener timeTabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            selectTab(1);
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
        }
    };

    /**
     * Removes the overlay: stops the preview, sets both selection fields to -1, clears every
     * border highlight, stretches ivPreview back over the whole preview area and empties ivFrame.
     */
    View.OnClickListener clearFrameClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (isPlaying) {
                isPlaying = false;
                if (slides.size() > 0) {
                    btnPreview.setImageResource(R.mipmap.m_play_btn);
                    currentSlide = -1;
                    animateSlide(ivPreview, currentSlide, false);
                }
                if (timer != null) {
                    timer.cancel();
                }

                seekVideo.setProgress(0);
                handleMusic(musicPath, musicStart, 0);
            }

            AppUtils.selectedFrame = -1;
            selectedFrame = -1;
            for (int i = 0; i < frameBorders.size(); i++) {

                frameBorders.get(i).setBackgroundResource(R.mipmap.frame_unselect);

            }
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            ivPreview.setLayoutParams(layoutParams);
            ivPreview.setScaleType(ImageView.ScaleType.FIT_XY);
            ivFrame.setImageBitmap(null);

        }

    };
    /**
     * Runs when the done button's ripple ends. It stops any preview so that the player and timer
     * are idle, then asks for the movie name.
     */
    RippleView.OnRippleCompleteListener doneRippleListener = new RippleView.OnRippleCompleteListener() {
        @Override
        public void onComplete(RippleView rippleView) {

            if (isPlaying) {
                isPlaying = false;
                if (slides.size() > 0) {
                    btnPreview.setImageResource(R.mipmap.m_play_btn);
                    currentSlide = -1;
                    animateSlide(ivPreview, currentSlide, false);
                }
                if (timer != null) {
                    timer.cancel();
                }

                seekVideo.setProgress(0);
                handleMusic(musicPath, musicStart, 0);
            }
            showSaveDialog();
        }
    };
    /**
     * Shows the music panel and then the ad if it is ready.
     */
    View.OnClickListener musicTabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            selectTab(2);

            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }

        }
    };
    /**
     * Shows the effects panel. The thumbnails are built only the first time, while llEffectList
     * has no children, because EffectThumbTask appends a full new set each time it runs.
     */
    View.OnClickListener effectsTabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            selectTab(4);

            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
            if (llEffectList.getChildCount() < 1) {
                new EffectThumbTask().execute();
            }

        }
    };
    /**
     * Labels for the generated effect thumbnails, taken in order by effectCounter. The 14 names
     * must stay in the same order as the 14 filters added in initFilters.
     */
    String[] effectNames = {"1977", "Amaro", "Hefe", "Hadson", "Inkwell", "Lomo", "Lord Kelvin", "Nashville", "Rise", "Sierra",
            "Toaster", "Valencia", "Walden", "Xp roll"};
    /**
     * Index of the next name in effectNames. response() increments it and EffectThumbTask resets
     * it to 0 when it finishes.
     */
    int effectCounter = 0;

    /**
     * Filled once in onCreate by initFilters. It is indexed by filterIndex everywhere a filter is
     * applied.
     */
    List<GPUImageFilter> filters = new ArrayList<>();
    /**
     * Border container of each effect thumbnail, with Default at index 0, in the same order as
     * effectThumbs.
     */
    ArrayList<FrameLayout> effectBorders = new ArrayList<>();

    /**
     * Turns the soundtrack off: stops the preview, clears the shared music flag and swaps the
     * music row for the add button. After that handleMusic does nothing and MovieRenderTask builds
     * a video with no sound.
     */
    View.OnClickListener removeMusicClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (isPlaying) {
                isPlaying = false;
                if (slides.size() > 0) {
                    btnPreview.setImageResource(R.mipmap.m_play_btn);
                    currentSlide = -1;
                    animateSlide(ivPreview, currentSlide, false);
                }
                if (timer != null) {
                    timer.cancel();
                }

                seekVideo.setProgress(0);
                handleMusic(musicPath, musicStart, 0);
            }
            // The check makes a second tap harmless once music is already off.
            if (DeviceManager.isMusicEnabled()) {
                DeviceManager.setMusicEnabled(false);
                llMusicView.setVisibility(View.GONE);
                btnAddMusic.setVisibility(View.VISIBLE);
            }
        }
    };
    /**
     * Opens the music picker. Here the stop block uses action 3, which releases the player if it
     * was playing, because handleMusic action 2 builds a new one when the result comes back in
     * onActivityResult.
     */
    View.OnClickListener addMusicClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (isPlaying) {
                isPlaying = false;
                if (slides.size() > 0) {
                    btnPreview.setImageResource(R.mipmap.m_play_btn);
                    currentSlide = -1;
                    animateSlide(ivPreview, currentSlide, false);
                }
                if (timer != null) {
                    timer.cancel();
                }

                seekVideo.setProgress(0);
                handleMusic(musicPath, musicStart, 3);
            }

            Intent intent = new Intent(Lovevideomakerdecember.this, EffctsMusicSelect.class);
            // Request code 912356 is the one onActivityResult checks for.
            startActivityForResult(intent, 912356);

            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }

        }
    };
    /**
     * Shows the overlay frame panel and then the ad if it is ready.
     */
    View.OnClickListener frameTabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            selectTab(3);
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }

        }
    };
    /**
     * Toggles the preview. Stopping uses the shared stop block. Starting needs at least one slide:
     * it shows the pause icon, starts animateSlide at currentSlide + 1 (0 after a stop), plays
     * music from musicStart and starts the progress timer.
     */
    View.OnClickListener previewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (isPlaying) {
                isPlaying = false;
                if (slides.size() > 0) {
                    btnPreview.setImageResource(R.mipmap.m_play_btn);
                    currentSlide = -1;
                    animateSlide(ivPreview, currentSlide, false);
                }
                if (timer != null) {
                    timer.cancel();
                }

                seekVideo.setProgress(0);
                handleMusic(musicPath, musicStart, 0);
            } else {

                if (slides.size() > 0) {
                    isPlaying = true;
                    seekVideo.setProgress(0);

                    // startProgressTimer sets the bar's maximum again from slides.size(), which
                    // equals this value when slideCount matches the loaded slides.
                    seekVideo.setMax(totalDuration);
                    btnPreview.setImageResource(R.mipmap.m_pause_btn);
                    animateSlide(ivPreview, currentSlide + 1, false);

                    handleMusic(musicPath, musicStart, 1);
                    startProgressTimer();
                }

            }
        }
    };

    /**
     * Created on the UI thread, so openVideoRunnable runs there after the delay posted by
     * MovieRenderTask.
     */
    Handler handler = new Handler();
    /**
     * Runs two seconds after a successful render. It dismisses the progress dialog, opens
     * AndroidView with the new video path and "show" as its origin in a fresh task, and then ends
     * the process with System.exit(0).
     */
    Runnable openVideoRunnable = new Runnable() {
        @Override
        public void run() {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Removes any other pending copy of this runnable so the viewer is not started twice.
            handler.removeCallbacks(openVideoRunnable);
            Intent intent = new Intent(Lovevideomakerdecember.this, AndroidView.class);
            intent.putExtra("videourl", videoPath);
            intent.putExtra("fromactivity", "show");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            System.exit(0);
        }
    };

    String[] frameAssets;
    /**
     * Selects a color effect. Thumbnail 0 is Default (effectMode 0, filterIndex 999), and
     * thumbnail k uses filters.get(k - 1): tapping index 2 picks filter 1, AmaroFilter. Only slide
     * 0 is shown right away, filtered or plain.
     */
    View.OnClickListener effectClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            if (isPlaying) {
                isPlaying = false;
                if (slides.size() > 0) {
                    btnPreview.setImageResource(R.mipmap.m_play_btn);
                    currentSlide = -1;
                    animateSlide(ivPreview, currentSlide, false);
                }
                if (timer != null) {
                    timer.cancel();
                }

                seekVideo.setProgress(0);
                handleMusic(musicPath, musicStart, 0);
            }

            int index = 0;
            for (; index < effectThumbs.size(); index++) {
                if (view == effectThumbs.get(index)) {
                    selectedEffect = index;

                    for (int i = 0; i < effectBorders.size(); i++) {
                        if (i == selectedEffect) {
                            effectBorders.get(i).setBackgroundResource(R.mipmap.selected_frame);

                        } else {
                            effectBorders.get(i).setBackgroundResource(R.mipmap.filter_border);
                        }
                    }
                    // The Default thumbnail has no filter of its own, which is why every other
                    // index is shifted down by one.
                    if (index == 0) {
                        effectMode = 0;
                        filterIndex = 999;
                    } else {
                        effectMode = 1;
                        filterIndex = index - 1;
                    }

                    // slides is null while a movie is being made, so this check keeps a tap during
                    // rendering from failing.
                    if (slides != null && slides.size() > 0) {
                        if (effectMode == 0) {
                            ivPreview.setImageBitmap(slides.get(0));
                        } else {
                            gpuImage.setFilter(filters.get(filterIndex));
                            gpuImage.setImage(slides.get(0));
                            ivPreview.setImageBitmap(gpuImage.getBitmapWithFilterApplied());
                        }
                    }
                    ivPreview.setVisibility(View.VISIBLE);
                }
            }
        }
    };
    /**
     * Created in EffectThumbTask.onPreExecute. The Default thumbnail is added first and each
     * filtered one after it.
     */
    ArrayList<LinearLayout> effectThumbs;
    /**
     * Shared by the preview, the effect picker and composeFrame. Each use calls setFilter, then
     * setImage, then getBitmapWithFilterApplied, in that order, so two of these must never run at
     * the same time.
     */
    GPUImage gpuImage;
    ProgressDialog effectsDialog;

    private InterstitialAd interstitialAd;

    static {
        System.loadLibrary("declove");
    }

    /**
     * Native encoder entry point. It takes the command-line style arguments built in
     * MovieRenderTask, and a return of 0 counts as success.
     */
    public static native int declove(String... args);

    /**
     * Picks a power-of-two decode divisor. It starts at 2, so the result is at least 2 even for
     * small images, and it doubles while both half-sizes divided by it still exceed the request.
     * For a 4000x3000 image and a 500x500 request: 2000/2 = 1000 and 1500/2 = 750 are both above
     * 500, so it goes to 4, then 1500/4 = 375 stops the loop and 4 is returned.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int sampleSize = 2;
        if ((height > reqHeight) || (width > reqWidth)) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while ((halfHeight / sampleSize > reqHeight) && (halfWidth / sampleSize > reqWidth)) {
                sampleSize *= 2;
            }
        }
        return sampleSize;
    }

    /**
     * Gives the photo window inside an asset overlay frame for the size passed in, chosen by
     * AppUtils.selectedFrame rather than by a parameter. Each inset is a percent of width or
     * height. With every percent at 0, indexes 0–23 return the whole area, for example 1080x1500
     * at 0,0, and any other index returns null so callers fall back to match-parent or a centered
     * fit.
     */
    private FrameDimension getFrameDimension(int width, int height) {
        FrameDimension dimen = new FrameDimension();

        switch (AppUtils.selectedFrame) {
            case 0: {
                // To set a real window, replace the 0 with a percent. For example, 10 on a width
                // of 1080 gives left = 108 and shrinks the width by the same amount.
                dimen.left = (width * 0) / 100;
                dimen.top = (height * 0) / 100;
                int right = (width * 0) / 100;
                int bottom = (height * 0) / 100;

                dimen.width = (width - (right + dimen.left));
                dimen.height = (height - (dimen.top + bottom));
                return dimen;
            }
            case 1: {
                dimen.left = (width * 0) / 100;
                dimen.top = (height * 0) / 100;
                int right = (width * 0) / 100;
                int bottom = (height * 0) / 100;

                dimen.width = (width - (right + dimen.left));
                dimen.height = (height - (dimen.top + bottom));
                return dimen;
            }
            case 2: {
                dimen.left = (width * 0) / 100;
                dimen.top = (height * 0) / 100;
                int right = (width * 0) / 100;
                int bottom = (height * 0) / 100;

                dimen.width = (width - (right + dimen.left));
                dimen.height = (height - (dimen.top + bottom));
                return dimen;
            }
            case 3: {
                dimen.left = (width * 0) / 100;
                dimen.top = (height * 0) / 100;
                int right = (width * 0) / 100;
                int bottom = (height * 0) / 100;

                dimen.width = (width - (right + dimen.left));
                dimen.height = (height - (dimen.top + bottom));
                return dimen;
            }
            case 4: {
                dimen.left = (width * 0) / 100;
                dimen.top = (height * 0) / 100;
                int right = (width * 0) / 100;
                int bottom = (height * 0) / 100;

                dimen.width = (width - (right + dimen.left));
                dimen.height = (height - (dimen.top + bottom));
            }
            case 5: {
                dimen.left = (width * 0) / 100;
                dimen.top = (height * 0) / 100;
                int right = (width * 0) / 100;
                int bottom = (height * 0) / 100;

                dimen.width = (width - (right + dimen.left));
                dimen.height = (height - (dimen.top + bottom));
                return dimen;
            }
            case 6: {
                dimen.left = (width * 0) / 100;
                dimen.top = (height * 0) / 100;
                int right = (width * 0) / 100;
                int bottom = (height * 0) / 100;

                dimen.width = (width - (right + dimen.left));
                dimen.height = (height - (dimen.top + bottom));
                return dimen;
            }
            case 7: {
                dimen.left = (width * 0) / 100;
                dimen.top = (height * 0) / 100;
                int right = (width * 0) / 100;
                int bottom = (height * 0) / 100;

                dimen.width = (width - (right + dimen.left));
                dimen.height = (height - (dimen.top + bottom));
                return dimen;
            }
            case 8: {
                dimen.left = (width * 0) / 100;
                dimen.top = (height * 0) / 100;
                int right = (width * 0) / 100;
                int bottom = (height * 0) / 100;

                dimen.width = (width - (right + dimen.left));
                dimen.height = (height - (dimen.top + bottom));
                return dimen;
            }
            case 9: {
                dimen.left = (width * 0) / 100;
                dimen.top = (height * 0) / 100;
                int right = (width * 0) / 100;
                int bottom = (height * 0) / 100;

                dimen.width = (width - (right + dimen.left));
                dimen.height = (height - (dimen.top + bottom));
                return dimen;
            }
            case 10: {
                dimen.left = (width * 0) / 100;
                dimen.top = (height * 0) / 100;
                int right = (width * 0) / 100;
                int bottom = (height * 0) / 100;

                dimen.width = (width - (right + dimen.left));
                dimen.height = (height - (dimen.top + bottom));
                return dimen;
            }
            case 11: {
                dimen.left = (width * 0) / 100;
                dimen.top = (height * 0) / 100;
                int right = (width * 0) / 100;
                int bottom = (height * 0) / 100;

                dimen.width = (width - (right + dimen.left));
                dimen.height = (height - (dimen.top + bottom));
                return dimen;
            }
            case 12: {
                dimen.left = (width * 0) / 100;
                dimen.top = (height * 0) / 100;
                int right = (width * 0) / 100;
                int bottom = (height * 0) / 100;

                dimen.width = (width - (right + dimen.left));
                dimen.height = (height - (dimen.top + bottom));
                return dimen;
            }
            case 13: {
                dimen.left = (width * 0) / 100;
                dimen.top = (height * 0) / 100;
                int right = (width * 0) / 100;
                int bottom = (height * 0) / 100;

                dimen.width = (width - (right + dimen.left));
                dimen.height = (height - (dimen.top + bottom));
                return dimen;
            }
            case 14: {
                dimen.left = (width * 0) / 100;
                dimen.top = (height * 0) / 100;
                int right = (width * 0) / 100;
                int bottom = (height * 0) / 100;

                dimen.width = (width - (right + dimen.left));
                dimen.height = (height - (dimen.top + bottom));
                return dimen;
            }
            case 15: {
                dimen.left = (width * 0) / 100;
                dimen.top = (height * 0) / 100;
                int right = (width * 0) / 100;
                int bottom = (height * 0) / 100;

                dimen.width = (width - (right + dimen.left));
                dimen.height = (height - (dimen.top + bottom));
                return dimen;
            }
            case 16: {
                dimen.left = (width * 0) / 100;
                dimen.top = (height * 0) / 100;
                int right = (width * 0) / 100;
                int bottom = (height * 0) / 100;

                dimen.width = (width - (right + dimen.left));
                dimen.height = (height - (dimen.top + bottom));
                return dimen;
            }
            case 17: {
                dimen.left = (width * 0) / 100;
                dimen.top = (height * 0) / 100;
                int right = (width * 0) / 100;
                int bottom = (height * 0) / 100;

                dimen.width = (width - (right + dimen.left));
                dimen.height = (height - (dimen.top + bottom));
                return dimen;
            }
            case 18: {
                dimen.left = (width * 0) / 100;
                dimen.top = (height * 0) / 100;
                int right = (width * 0) / 100;
                int bottom = (height * 0) / 100;

                dimen.width = (width - (right + dimen.left));
                dimen.height = (height - (dimen.top + bottom));
                return dimen;
            }
            case 19: {
                dimen.left = (width * 0) / 100;
                dimen.top = (height * 0) / 100;
                int right = (width * 0) / 100;
                int bottom = (height * 0) / 100;

                dimen.width = (width - (right + dimen.left));
                dimen.height = (height - (dimen.top + bottom));
                return dimen;
            }
            case 20: {
                dimen.left = (width * 0) / 100;
                dimen.top = (height * 0) / 100;
                int right = (width * 0) / 100;
                int bottom = (height * 0) / 100;

                dimen.width = (width - (right + dimen.left));
                dimen.height = (height - (dimen.top + bottom));
                return dimen;
            }
            case 21: {
                dimen.left = (width * 0) / 100;
                dimen.top = (height * 0) / 100;
                int right = (width * 0) / 100;
                int bottom = (height * 0) / 100;

                dimen.width = (width - (right + dimen.left));
                dimen.height = (height - (dimen.top + bottom));
                return dimen;
            }
            case 22: {
                dimen.left = (width * 0) / 100;
                dimen.top = (height * 0) / 100;
                int right = (width * 0) / 100;
                int bottom = (height * 0) / 100;

                dimen.width = (width - (right + dimen.left));
                dimen.height = (height - (dimen.top + bottom));
                return dimen;
            }
            case 23: {
                dimen.left = (width * 0) / 100;
                dimen.top = (height * 0) / 100;
                int right = (width * 0) / 100;
                int bottom = (height * 0) / 100;

                dimen.width = (width - (right + dimen.left));
                dimen.height = (height - (dimen.top + bottom));
                return dimen;
            }
        }

        return null;
    }

    /**
     * Shows one slide and uses its animation to move to the next. If index differs from
     * currentSlide it shows slides[index]. If they are equal, which is the stop case with both at
     * -1, it shows slides[index + 1]. With effectMode 1 the bitmap is filtered first.
     */
    private void animateSlide(final ImageView imageView, final int index, final boolean loop) {
        // Per-slide display time in milliseconds. At 2 seconds this is 2000.
        int duration = (int) (secondsPerSlide * 1000.0F);
        imageView.setVisibility(View.INVISIBLE);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        ivPreview.setScaleType(ImageView.ScaleType.FIT_XY);
        if (currentSlide != index) {
            if (slides.size() > 0) {
                if (effectMode == 0) {
                    imageView.setImageBitmap(slides.get(index));
                } else {
                    gpuImage.setFilter(filters.get(filterIndex));
                    gpuImage.setImage(slides.get(index));
                    imageView.setImageBitmap(gpuImage.getBitmapWithFilterApplied());
                }
            }
        } else if (slides.size() > 0) {
            if (effectMode == 0) {
                imageView.setImageBitmap(slides.get(index + 1));
            } else {
                gpuImage.setFilter(filters.get(filterIndex));
                gpuImage.setImage(slides.get(index + 1));
                imageView.setImageBitmap(gpuImage.getBitmapWithFilterApplied());
            }

        }

        // A 0 ms fade-in makes the slide appear at once. The 1 ms fade-out, delayed by the slide
        // duration, keeps it fully visible for secondsPerSlide and then hides it, which marks the
        // moment to advance.
        Animation fadeIn = new AlphaAnimation(0.0F, 1.0F);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        fadeIn.setDuration(0L);
        Animation fadeOut = new AlphaAnimation(1.0F, 0.0F);
        fadeOut.setInterpolator(new AccelerateInterpolator());
        fadeOut.setStartOffset(duration);
        fadeOut.setDuration(1L);
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(fadeIn);
        animationSet.addAnimation(fadeOut);
        animationSet.setRepeatCount(1);
        imageView.setAnimation(animationSet);

        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {

                // When moving forward and a later slide exists (size - 1 > index), it records
                // index and recurses with index + 1. With 3 slides the calls go 0, 1, 2, and at 2
                // the check 2 > 2 fails, so playback ends. Every call here passes loop as false.
                if (currentSlide != index) {
                    if (slides != null && slides.size() - 1 > index) {
                        currentSlide = index;
                        animateSlide(imageView, index + 1, loop);
                    } else {
                        if (loop) {
                            animateSlide(imageView, 0, loop);
                        }
                        // End of the show: reset to the stopped state, put the play icon back and
                        // show the first slide, filtered if needed, so the next play starts at 0.
                        currentSlide = -1;
                        isPlaying = false;

                        btnPreview.setImageResource(R.mipmap.m_play_btn);
                        ivPreview.setVisibility(View.VISIBLE);
                        if (slides != null && slides.size() > 0) {
                            if (effectMode == 0) {
                                ivPreview.setImageBitmap(slides.get(0));
                            } else {
                                gpuImage.setFilter(filters.get(filterIndex));
                                gpuImage.setImage(slides.get(0));
                                ivPreview.setImageBitmap(gpuImage.getBitmapWithFilterApplied());
                            }
                        }

                        ivPreview.setVisibility(View.VISIBLE);
                    }
                } else {
                    ivPreview.setVisibility(View.VISIBLE);
                    if (slides != null && slides.size() > 0) {
                        if (effectMode == 0) {
                            ivPreview.setImageBitmap(slides.get(currentSlide + 1));
                        } else {
                            gpuImage.setFilter(filters.get(filterIndex));
                            gpuImage.setImage(slides.get(currentSlide + 1));
                            ivPreview.setImageBitmap(gpuImage.getBitmapWithFilterApplied());
                        }
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
    }

    /**
     * Applies a downloaded overlay frame to the preview. It decodes the overlay image, reads
     * dimen.txt from the same folder, turns its percent insets into pixels of framePixelSize, and
     * sizes and offsets ivPreview to that window. It needs AppUtils.selectedFrame to index a
     * file-based entry in frames.
     */
    private void applyCustomFrame() {

        FrameItem item = frames.get(AppUtils.selectedFrame);

        final String path = item.path.replace("file://", "");

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ivFrame.setImageBitmap(BitmapHelper.decodeFile(context, path, AppUtils.frameSize, AppUtils.frameSize));
            }
        });

        File dimenFile = new File(item.path);
        String filePath = dimenFile.getParentFile().getPath();
        filePath += "/dimen.txt";
        filePath = filePath.replace("file:", "");
        FrameDimension dimen = new FrameDimension();

        // Defaults kept when dimen.txt cannot be opened: the window starts at 0,0 with the full
        // frame width and frameHeight.
        dimen.left = 0;
        dimen.top = 0;
        dimen.width = AppUtils.frameSize;
        dimen.height = AppUtils.frameHeight;
        getFrameDimension(dimen.width, dimen.height);
        try {
            // dimen.txt holds the frame insets in percent: left top right bottom
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(filePath)));
            // The first line must hold at least four numbers. With "10 12 10 20" and
            // framePixelSize 1047 the result is left 104, top 125, right 104, bottom 209, width
            // 1047 - 208 = 839 and height 1047 - 334 = 713.
            int[] values = parseInts(reader.readLine());
            dimen.left = (framePixelSize * values[0]) / 100;
            dimen.top = (framePixelSize * values[1]) / 100;
            int right = (framePixelSize * values[2]) / 100;
            int bottom = (values[3] * framePixelSize) / 100;
            dimen.width = (framePixelSize - (right + dimen.left));
            dimen.height = (framePixelSize - (bottom + dimen.top));
            reader.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Built off the UI-thread runnable, then handed to it, so the view's layout is changed on
        // the UI thread.
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dimen.width, dimen.height);
        params.setMargins(dimen.left, dimen.top, 0, 0);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ivPreview.setLayoutParams(params);
                ivPreview.setScaleType(ImageView.ScaleType.FIT_XY);
            }
        });
    }

    private String[] listAssets(String folder) {
        String[] names = null;
        try {
            names = getAssets().list(folder);
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < names.length; i++) {
            names[i] = (folder + "/" + names[i]);
        }
        return names;
    }

    /**
     * Starts the final render after a Slide task has written the composed frames to the temp
     * folder. It shows a non-cancelable progress dialog, frees the player, sets videoPath to
     * outputDir/name.mp4, frees the preview bitmaps, points outputDir at temp and starts
     * MovieRenderTask.
     */
    private void createMovie(String name) {

        progressDialog = new ProgressDialog(context, R.style.AppDialogTheme);
        progressDialog.setMessage("Creating your Movie.. ");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // The player is released here, and MovieRenderTask reads the music file by path. If the
        // render fails, a new player is built in complete().
        if (mediaPlayer != null) {
            musicDuration = mediaPlayer.getDuration();

            mediaPlayer.release();
            mediaPlayer = null;

        }

        videoPath = outputDir;
        File outDir = new File(videoPath);
        if (!outDir.exists()) {
            outDir.mkdirs();
        }

        // outputDir is still the app folder here, the same folder showSaveDialog checked for an
        // existing name. "My Movie" becomes <app folder>/My Movie.mp4.
        videoPath = outDir.getAbsolutePath() + "/" + name + ".mp4";

        totalFrames = 0;
        currentFrame = 0;
        effectTag = 1;

        // When no slides were loaded, the frame paths are counted from tmp instead. Both branches
        // copy the seconds label for the encoder's frame rate.
        if ((slides == null) || (slides.size() <= 0)) {
            loadFramePaths();
            totalFrames = slidePaths.size();

            secondsText = ("" + tvSeconds.getText());
        } else {

            secondsText = ("" + tvSeconds.getText());
            // From here on slides is null, so preview code that calls slides.size() must not run
            // while a movie is made. MovieRenderTask gives them back if the encoder fails.
            slides.clear();
            slides = null;

        }

        // Both branches point at the temp folder, where saveFrame(…, true) wrote the frames that
        // MovieRenderTask encodes.
        if (AppUtils.selectedFrame != -1) {
            outputDir = (Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_folder_name) + "/temp");
        } else {

            outputDir = (Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_folder_name) + "/temp");

        }

        new MovieRenderTask().execute();

    }

    /**
     * Collects the absolute paths of the files in a folder whose names start with "frame_00".
     * Sorting the File array by path keeps the zero-padded names in number order, so frame_00002
     * comes before frame_00010.
     */
    private void loadSlidePaths(String path) {

        slidePaths = new ArrayList<>();
        File dir = new File(path);
        if (dir.exists()) {
            File[] files = dir.listFiles(new FrameFileFilter());
            if (files != null) {
                Arrays.sort(files);
                int count = files.length;
                if (count > 0) {
                    for (int i = 0; i < count; i++) {

                        if (!files[i].getName().equals("slide_00000.jpg")) {
                            slidePaths.add(files[i].getAbsolutePath());
                        }
                    }
                }
            }
        }
    }

    /**
     * Decodes the preview slides from tmp: every "frame_00" file except frame_00000, in name
     * order, each downsampled against the screen size. Any exception is swallowed, so the list may
     * come back partial or empty, and onCreate derives slideCount from what was loaded.
     */
    private void loadSlides() {
        try {
            int height = AppUtils.getScreenHeight();

            int width = AppUtils.getScreenWidth();
            String path = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_folder_name) + "/tmp";

            // Clearing first lets a second call, such as after a failed render, reload without
            // duplicating slides.
            if ((slides != null) && (slides.size() > 0)) {
                slides.clear();
            }

            File dir = new File(path);
            if (dir.exists()) {
                File[] files = dir.listFiles(new FrameFileFilter());
                if (files != null) {
                    Arrays.sort(files);
                    int count = files.length;
                    if (count > 0) {
                        for (int i = 0; i < count; i++) {

                            if (!files[i].getName().equals("frame_00000.jpg")) {

                                // Two-pass decode: the first pass reads only the bounds into
                                // options, the second decodes pixels with the divisor chosen from
                                // those bounds.
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inJustDecodeBounds = true;
                                BitmapFactory.decodeFile(files[i].getAbsolutePath(), options);
                                options.inSampleSize = calculateInSampleSize(options, width, height);
                                options.inJustDecodeBounds = false;
                                Bitmap bitmap = BitmapFactory.decodeFile(files[i].getAbsolutePath(), options);
                                slides.add(bitmap);

                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Deletes only the .jpg and .png files directly inside the folder. Subfolders and other files
     * are left alone, and a missing folder does nothing.
     */
    private void deleteImages(String path) {
        File dir = new File(path);
        if (dir.exists()) {
            File[] files = dir.listFiles();
            if (files != null) {
                int count = files.length;
                for (int i = 0; i < count; i++) {
                    File file = files[i];
                    if ((file.getName().endsWith(".jpg")) || (file.getName().endsWith(".png"))) {
                        file.delete();
                    }
                }
            }
        }
    }

    /**
     * Sets up the shared image loader used for the frame thumbnails. Its default options scale
     * exactly into the view and use ARGB_4444, half the bytes per pixel of the ARGB_8888 in
     * defaultOptions, with a weak-reference memory cache.
     */
    private void initImageLoader() {
        this.defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true).imageScaleType(ImageScaleType.NONE).bitmapConfig(Bitmap.Config.ARGB_8888).build();
        this.frameOptions = new DisplayImageOptions.Builder().cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.ARGB_4444).build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).defaultDisplayImageOptions(this.frameOptions).memoryCache(new WeakMemoryCache()).build();
        ImageLoader.getInstance().init(config);
        this.imageLoader = ImageLoader.getInstance();
    }

    /**
     * Same cleanup as deleteImages, except files whose names start with "crop" are kept.
     * onBackPressed runs it on tmp.
     */
    private void deleteImagesExceptCrop(String path) {
        File dir = new File(path);
        if (dir.exists()) {
            File[] files = dir.listFiles();
            if (files != null) {
                int count = files.length;
                for (int i = 0; i < count; i++) {
                    File file = files[i];
                    if ((file.getName().endsWith(".jpg"))
                            || (file.getName().endsWith(".png"))) {

                        if (!file.getName().startsWith("crop")) {
                            file.delete();
                        }
                    }
                }
            }
        }
    }

    /**
     * Binds every view and listener. It must run before selectTab, loadSlides' duration label and
     * handleMusic, which all touch these fields.
     */
    private void initViews() {
        this.rippleDone = findViewById(R.id.ripple_done);
        this.rippleDone.setOnRippleCompleteListener(this.doneRippleListener);
        this.btnClearFrame = findViewById(R.id.ivBtnCleraFilter);
        this.btnClearFrame.setOnClickListener(this.clearFrameClickListener);
        this.llFrameList = findViewById(R.id.llhsList);
        this.btnAddMusic = findViewById(R.id.ivbtn_add_music);
        this.btnAddMusic.setOnClickListener(this.addMusicClickListener);
        this.llMusicView = findViewById(R.id.ll_music_view);
        this.btnTime = findViewById(R.id.ivbtn_time);
        this.btnTime.setOnClickListener(this.timeTabClickListener);
        this.btnMusic = findViewById(R.id.ivbtn_music);
        this.btnMusic.setOnClickListener(this.musicTabClickListener);
        this.btnFrame = findViewById(R.id.ivbtn_frame);
        this.btnFrame.setOnClickListener(this.frameTabClickListener);
        this.llEffectList = findViewById(R.id.llhsList_eefcts);
        this.btnEffects = findViewById(R.id.ivbtn_imageeffcts);
        this.btnEffects.setOnClickListener(this.effectsTabClickListener);
        this.llTimeControl = findViewById(R.id.ll_time_control);
        this.llMusicControl = findViewById(R.id.ll_music_control);
        this.llFrameControl = findViewById(R.id.ll_frame_control);
        this.llEffectsControl = findViewById(R.id.ll_effcts_control);
        this.tvMusicName = findViewById(R.id.tv_music_name);
        this.tvMusicName.setText(this.defaultMusicName);
        this.btnRemoveMusic = findViewById(R.id.ivbtn_remove_music);
        this.btnRemoveMusic.setOnClickListener(this.removeMusicClickListener);
        this.seekbarMusic = findViewById(R.id.seekbar_music);
        this.viewTime = findViewById(R.id.view_time);
        this.viewMusic = findViewById(R.id.view_music);
        this.viewFrame = findViewById(R.id.view_frame);
        this.viewEffects = findViewById(R.id.view_effcts);
        this.tvStartMusic = findViewById(R.id.tv_start_music);
        this.btnPreview = findViewById(R.id.ivBtnPreview);
        this.btnPreview.setOnClickListener(this.previewClickListener);
        this.ivPreview = findViewById(R.id.iv_preview);
        this.flPreview = findViewById(R.id.flPreview);
        this.ivFrame = findViewById(R.id.slide_frame);
        this.seekVideo = findViewById(R.id.seek_video);
        this.seekVideo.setEnabled(false);
        this.tvSeconds = findViewById(R.id.tv_sec_two);
        // The label starts at "2" to match seekTimer progress 0, since the seconds are progress +
        // 2.
        this.tvSeconds.setText("2");
        this.tvTotalTime = findViewById(R.id.tv_seek_right);
        this.seekTimer = findViewById(R.id.seek_timer_video);
        this.seekTimer.setProgress(0);
        // Max 13 with the +2 offset gives a range of 2 to 15 seconds per slide.
        this.seekTimer.setMax(13);
        // Progress p means p + 2 seconds per slide. For progress 3 with 6 slides: 5 seconds,
        // totalDuration 30000 ms and a label of "00:30". A change during playback first stops the
        // preview.
        this.seekTimer.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                if (isPlaying) {
                    isPlaying = false;
                    if (slides.size() > 0) {
                        btnPreview.setImageResource(R.mipmap.m_play_btn);
                        currentSlide = -1;
                        animateSlide(ivPreview, currentSlide, false);
                    }
                    if (timer != null) {
                        timer.cancel();
                    }

                    seekVideo.setProgress(0);
                    handleMusic(musicPath, musicStart, 0);
                    int secprogress = progress + 2;
                    tvSeconds.setText(String.valueOf(secprogress));

                    secondsPerSlide = secprogress;
                    totalDuration = (secondsPerSlide * slideCount);
                    totalDuration *= 1000;

                    tvTotalTime.setText(formatTime(secondsPerSlide * 1000 * slides.size()));
                } else {

                    int secprogress = progress + 2;
                    tvSeconds.setText(String.valueOf(secprogress));
                    secondsPerSlide = secprogress;
                    totalDuration = (secondsPerSlide * slideCount);
                    totalDuration *= 1000;

                    tvTotalTime.setText(formatTime(secondsPerSlide * 1000 * slides.size()));
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        this.seekbarMusic.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // The start point is taken only when the thumb is released. The bar's maximum is the
            // track length in ms from handleMusic action 2, so progress 75000 starts the music at
            // "01:15".
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                if (isPlaying) {
                    isPlaying = false;

                    if (slides.size() > 0) {
                        btnPreview.setImageResource(R.mipmap.m_play_btn);
                        currentSlide = -1;
                        animateSlide(ivPreview, currentSlide, false);
                    }
                    if (timer != null) {
                        timer.cancel();
                    }

                    seekVideo.setProgress(0);
                    handleMusic(musicPath, musicStart, 0);
                }

                musicStart = seekBar.getProgress();
                seekbarMusic.setProgress(seekBar.getProgress());

                tvStartMusic.setText(formatTime(seekBar.getProgress()));
            }
        });
    }

    /**
     * The order here must match effectNames, and effect thumbnail k uses index k - 1 of this list.
     */
    private void initFilters() {
        this.filters.add(new Filter1977(getApplicationContext()));
        this.filters.add(new AmaroFilter(getApplicationContext()));
        this.filters.add(new HefeFilter(getApplicationContext()));
        this.filters.add(new HadsonFilter(getApplicationContext()));
        this.filters.add(new InkwellFilter(getApplicationContext()));
        this.filters.add(new LomoFilter(getApplicationContext()));
        this.filters.add(new LordKelvinFilter(getApplicationContext()));
        this.filters.add(new NashvilleFilter(getApplicationContext()));
        this.filters.add(new RiseFilter(getApplicationContext()));
        this.filters.add(new SierraFilter(getApplicationContext()));
        this.filters.add(new ToasterFilter(getApplicationContext()));
        this.filters.add(new ValenciaFilter(getApplicationContext()));
        this.filters.add(new WaldenFilter(getApplicationContext()));
        this.filters.add(new XpRollFilter(getApplicationContext()));
    }

    /**
     * Asks for the movie name and starts saving. On screens at least 720 px wide the dialog is 320
     * dp wide, otherwise it fills the width with an 8 dp margin. The suggested name is "My Movie "
     * plus the date and time separated by spaces.
     */
    private void showSaveDialog() {

        final Dialog dialog = new Dialog(context, R.style.AppDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.dialog_story_caption);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        layoutParams.copyFrom(window.getAttributes());

        if (AppUtils.getScreenWidth() >= 720) {
            layoutParams.width = AppUtils.dpToPx(320);
        } else {

            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.horizontalMargin = AppUtils.dpToPx(8);
        }

        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);

        final EditText edStoryName = dialog.findViewById(R.id.edStoryName);

        long now = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now);
        edStoryName.setText("My Movie " + new SimpleDateFormat("MMM dd yyyy HH mm ss").format(calendar.getTime()));
        edStoryName.selectAll();
        edStoryName.requestFocus();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        String tmpPath = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_folder_name) + "/tmp";

        ImageView ivStoryThumb = dialog.findViewById(R.id.ivStoryThumb);

        try {
            // The dialog shows tmp/frame_00001.jpg as the story thumbnail. If that file is
            // missing, the screen is left through onBackPressed, and any decode error is
            // swallowed.
            boolean isThumbExist = new File(tmpPath, "frame_00001.jpg").exists();
            if (!isThumbExist) {
                onBackPressed();
            }
            ivStoryThumb.setImageBitmap(BitmapFactory.decodeFile(tmpPath + "/frame_00001.jpg"));
        } catch (Exception e) {
        }
        TextView tvCancel = dialog.findViewById(R.id.tvCancel);
        TextView tvSave = dialog.findViewById(R.id.tvSave);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Refuses an empty name, and a name whose .mp4 already exists in outputDir, which at this
        // point is the app folder that createMovie will write to.
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                boolean canSave = true;

                movieName = ("" + edStoryName.getText());
                if (movieName.equals("")) {

                    Toast.makeText(context, "Please Enter Movie Name.", Toast.LENGTH_SHORT).show();

                    edStoryName.setFocusable(true);
                    edStoryName.setSelected(true);
                    canSave = false;

                } else {

                    File movieFile = new File(outputDir, movieName + ".mp4");
                    if (movieFile.exists()) {
                        Toast.makeText(context, "Story Name Already Exist.", Toast.LENGTH_SHORT).show();
                        edStoryName.setFocusable(true);
                        edStoryName.setSelected(true);
                        canSave = false;
                    }
                }

                if (canSave) {
                    dialog.dismiss();
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

                    // With an overlay selected, PlainSlideTask runs. Otherwise FilteredSlideTask
                    // applies the chosen filter or none. Both end in createMovie on the UI thread.
                    if (AppUtils.selectedFrame != -1) {
                        new PlainSlideTask().execute();
                    } else {
                        new FilteredSlideTask().execute();
                    }
                }
            }
        });
        dialog.show();
    }

    /**
     * Lists the tmp frame paths in name order, leaving out frame_00000.jpg, so the count matches
     * the preview slides from loadSlides.
     */
    private void loadFramePaths() {
        this.slidePaths = new ArrayList<>();
        String path = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_folder_name) + "/tmp";

        File dir = new File(path);
        if (dir.exists()) {
            File[] files = dir.listFiles(new FrameFileFilter());
            if (files != null) {
                Arrays.sort(files);
                int count = files.length;
                if (count > 0) {

                    for (int i = 0; i < count; i++) {

                        if (!files[i].getName().equals("frame_00000.jpg")) {

                            this.slidePaths.add(files[i].getAbsolutePath());
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds the first effect thumbnail, "Default": the sample flower image center-cropped to
     * 100x100 with no filter, tagged 0 and highlighted as selected. It must be added before the
     * filtered ones so that index k maps to filter k - 1.
     */
    public void addDefaultEffectThumb() {

        LinearLayout container = new LinearLayout(getApplicationContext());
        container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        container.setGravity(Gravity.CENTER);

        int padding = (int) getResources().getDimension(R.dimen.effect_thumb_padding);
        int paddingLeft = (int) getResources().getDimension(R.dimen.effect_thumb_paddingleft);
        container.setPadding(paddingLeft, padding, paddingLeft, padding);

        View view = getLayoutInflater().inflate(R.layout.effcts_layout, null);
        LinearLayout llThumb = view.findViewById(R.id.llThumb);
        ImageView ivThumb = view.findViewById(R.id.ivThumb);
        ivThumb.setImageBitmap(ThumbnailUtils.extractThumbnail(BitmapFactory.decodeResource(getResources(), R.mipmap.flower_img1), 100, 100));

        TextView title = view.findViewById(R.id.tvEffectName);
        title.setText("Default");
        llThumb.setTag(0);
        llThumb.setOnClickListener(this.effectClickListener);
        this.effectThumbs.add(llThumb);
        container.addView(view);
        this.effectBorders.add((FrameLayout) ivThumb.getParent());
        this.llEffectList.addView(container);
        ((FrameLayout) ivThumb.getParent()).setBackgroundResource(R.mipmap.selected_frame);
    }

    /**
     * Tab switcher: 1 is time, 2 music, 3 frame, 4 effects. Each case presses one button, shows
     * one indicator and one control panel, and hides the other three. Any other value changes
     * nothing.
     */
    public void selectTab(int tab) {

        switch (tab) {

            case 1:

                btnTime.setImageResource(R.mipmap.time_presed);

                btnMusic.setImageResource(R.mipmap.add_music_unpresed);
                btnFrame.setImageResource(R.mipmap.frames_unpresed);
                btnEffects.setImageResource(R.mipmap.effcts_unpresed);

                viewTime.setVisibility(View.VISIBLE);
                viewMusic.setVisibility(View.INVISIBLE);
                viewFrame.setVisibility(View.INVISIBLE);
                viewEffects.setVisibility(View.INVISIBLE);

                llTimeControl.setVisibility(View.VISIBLE);
                llMusicControl.setVisibility(View.GONE);
                llFrameControl.setVisibility(View.GONE);
                llEffectsControl.setVisibility(View.GONE);
                break;
            case 2:
                Log.e("", "=== run ===");
                btnTime.setImageResource(R.mipmap.time_unpresed);
                btnMusic.setImageResource(R.mipmap.add_music_presed);
                btnFrame.setImageResource(R.mipmap.frames_unpresed);
                btnEffects.setImageResource(R.mipmap.effcts_unpresed);

                viewTime.setVisibility(View.INVISIBLE);
                viewMusic.setVisibility(View.VISIBLE);
                viewFrame.setVisibility(View.INVISIBLE);
                viewEffects.setVisibility(View.INVISIBLE);

                llTimeControl.setVisibility(View.GONE);
                llMusicControl.setVisibility(View.VISIBLE);
                llFrameControl.setVisibility(View.GONE);
                llEffectsControl.setVisibility(View.GONE);
                break;
            case 3:
                btnTime.setImageResource(R.mipmap.time_unpresed);

                btnMusic.setImageResource(R.mipmap.add_music_unpresed);
                btnFrame.setImageResource(R.mipmap.frames_presed);
                btnEffects.setImageResource(R.mipmap.effcts_unpresed);

                viewTime.setVisibility(View.INVISIBLE);
                viewMusic.setVisibility(View.INVISIBLE);
                viewFrame.setVisibility(View.VISIBLE);
                viewEffects.setVisibility(View.INVISIBLE);

                llTimeControl.setVisibility(View.GONE);
                llMusicControl.setVisibility(View.GONE);
                llFrameControl.setVisibility(View.VISIBLE);
                llEffectsControl.setVisibility(View.GONE);
                break;
            case 4:

                btnTime.setImageResource(R.mipmap.time_unpresed);

                btnMusic.setImageResource(R.mipmap.add_music_unpresed);
                btnFrame.setImageResource(R.mipmap.frames_unpresed);
                btnEffects.setImageResource(R.mipmap.effcts_presed);

                viewTime.setVisibility(View.INVISIBLE);
                viewMusic.setVisibility(View.INVISIBLE);
                viewFrame.setVisibility(View.INVISIBLE);
                viewEffects.setVisibility(View.VISIBLE);

                llTimeControl.setVisibility(View.GONE);
                llMusicControl.setVisibility(View.GONE);
                llFrameControl.setVisibility(View.GONE);
                llEffectsControl.setVisibility(View.VISIBLE);

                break;
        }
    }

    /**
     * GPUImage callback, run once for each filtered sample that EffectThumbTask asks for. Each
     * call builds one effect thumbnail on the UI thread, names it from effectNames[effectCounter]
     * and advances the counter, so the names follow the order in which the callbacks arrive.
     */
    @Override
    public void response(Bitmap bitmap) {

        if (this.addEffectThumbs) {

            // The bitmap goes into a final local so the UI-thread runnable can use it.
            final Bitmap thumb = bitmap;

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    LinearLayout container = new LinearLayout(getApplicationContext());
                    container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
                    container.setGravity(Gravity.CENTER);

                    int padding = (int) getResources().getDimension(R.dimen.effect_thumb_padding);
                    int paddingLeft = (int) getResources().getDimension(R.dimen.effect_thumb_paddingleft);
                    container.setPadding(paddingLeft, padding, paddingLeft, padding);

                    View view = getLayoutInflater().inflate(R.layout.effcts_layout, null);
                    LinearLayout llThumb = view.findViewById(R.id.llThumb);
                    ImageView ivThumb = view.findViewById(R.id.ivThumb);

                    ivThumb.setImageBitmap(thumb);
                    TextView title = view.findViewById(R.id.tvEffectName);
                    title.setText(effectNames[effectCounter]);
                    effectCounter++;
                    llThumb.setTag(effectTag);
                    llThumb.setOnClickListener(effectClickListener);

                    if (addEffectThumbs) {
                        effectThumbs.add(llThumb);
                        container.addView(view);
                        effectBorders.add((FrameLayout) ivThumb.getParent());
                        llEffectList.addView(container);

                        // effectCounter has just been incremented, so it equals this thumbnail's
                        // index in effectThumbs, where Default is 0. The third filtered thumbnail
                        // is index 3 and is highlighted when selectedEffect is 3.
                        if (effectCounter == selectedEffect) {
                            ((FrameLayout) ivThumb.getParent()).setBackgroundResource(R.mipmap.selected_frame);
                        }
                    }
                }
            });
        }
    }

    /**
     * Action 1 plays from musicStart, 2 releases any earlier player and creates and prepares a new
     * one for path, 3 pauses and releases the player if it is playing, and anything else pauses it.
     * Every action does nothing while music is disabled.
     */
    public void handleMusic(String path, int start, int action) {

        // Action 1 starts playback from musicStart each time, so a pause followed by a new preview
        // restarts the track at the chosen point.
        if (action == 1) {
            if (DeviceManager.isMusicEnabled()) {

                try {
                    mediaPlayer.seekTo(musicStart);
                    mediaPlayer.start();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }

            }
        } else if (action == 2) {

            if (DeviceManager.isMusicEnabled()) {
                try {

                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                    }
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setDataSource(path);
                    // prepare() loads the source synchronously on the calling thread. A path that
                    // cannot be opened ends in the IOException branch and leaves the new player
                    // unprepared.
                    mediaPlayer.prepare();

                    // Seeks to the chosen start so the bar and its label below agree with where
                    // playback will begin.
                    mediaPlayer.seekTo(musicStart);
                    // The bar spans the track in milliseconds, and the label shows the start.
                    seekbarMusic.setMax(mediaPlayer.getDuration());

                    tvStartMusic.setText(formatTime(musicStart));

                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else if (action == 3) {

            if (DeviceManager.isMusicEnabled()) {
                if (mediaPlayer != null) {
                    // Only a playing player is paused and released. A player that is already
                    // paused is kept, and createMovie releases it later.
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        mediaPlayer.release();
                        mediaPlayer = null;
                        Log.e("", "===Run this method ");
                    }
                }
            }
        } else {

            if (DeviceManager.isMusicEnabled()) {
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        Log.e("", "===Run this method ");
                    }
                }
            }
        }
    }

    /**
     * Kept in a field so that process() can check isCancelled() on this same task while it posts
     * the thumbnails.
     */
    FrameLoaderTask frameLoaderTask;

    LinearLayout llFrameList;
    LinearLayout llEffectList;

    ImageButton btnClearFrame;
    RippleView rippleDone;
    RippleView rippleBack;

    FrameLayout flPreview;
    ImageView ivFrame, ivPreview;
    SeekBar seekVideo, seekTimer, seekbarMusic;
    ImageButton btnPreview;

    TextView tvSeconds, tvTotalTime, tvMusicName, tvStartMusic;

    LinearLayout llTimeControl, llMusicControl, llFrameControl, llEffectsControl, llMusicView;

    ImageButton btnAddMusic, btnRemoveMusic, btnTime, btnMusic, btnFrame, btnEffects;

    View viewTime, viewMusic, viewFrame, viewEffects;

    /**
     * Back navigation: stops the preview and releases a playing player (action 3). When backState
     * is 99 it clears the tmp images other than "crop*" files and returns to
     * AllMusicSelectImageActivity with the original scale type.
     */
    @Override
    public void onBackPressed() {

        if (isPlaying) {
            isPlaying = false;
            if (slides.size() > 0) {
                btnPreview.setImageResource(R.mipmap.m_play_btn);
                currentSlide = -1;
                animateSlide(ivPreview, currentSlide, false);
            }
            if (timer != null) {
                timer.cancel();
            }

            seekVideo.setProgress(0);
            handleMusic(musicPath, musicStart, 3);
        }

        if (backState == 99) {
            outputDir = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_folder_name) + "/tmp";
            deleteImagesExceptCrop(outputDir);
            Intent intent = new Intent(this, AllMusicSelectImageActivity.class);
            intent.putExtra("scaletype", scaleType);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            backState = 99;
        }
    }

    /**
     * Sets up the editor. The order matters: frameSize before framePixelSize and the frame loader,
     * music enabled before initViews and handleMusic, and views bound before slides are loaded and
     * the duration label is set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_create_movie1);

        Intent intent = getIntent();

        if ((intent != null) && (intent.getExtras() != null)) {

            scaleType = getIntent().getStringExtra("scaletype");
        }

        AppUtils.frameSize = AppUtils.getScreenWidth();

        // Default soundtrack: music/theme_music_1.mp3 in the app folder. handleMusic action 2 at
        // the end of onCreate prepares it, and failures are only logged.
        musicPath = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_folder_name) + "/music/theme_music_1.mp3";

        context = this;
        effectMode = 0;
        initFilters();
        gpuImage = new GPUImage(context);
        initImageLoader();

        if (mediaPlayer != null) {
            mediaPlayer = null;
        }

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // The ad request is tagged for child-directed treatment, and the loaded ad is shown by the
        // tab and music listeners.
        AdRequest adRequest = new AdRequest
                .Builder().tagForChildDirectedTreatment(true).build();
        interstitialAd.loadAd(adRequest);

        DeviceManager.setMusicEnabled(true);
        initViews();

        selectTab(2);

        outputDir = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_folder_name);
        // Shows the first frame as a still until the preview is played.
        File file = new File(outputDir + "/tmp/frame_00001.jpg");
        if (file.exists()) {
            ivPreview.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
        }

        framePixelSize = AppUtils.frameSize - ((AppUtils.frameSize * 15) / 480);

        // slides always has a value from its field initializer at this point, so the load branch
        // below runs on each create.
        if (slides != null) {
            if (slides.size() > 0) {
                slides.clear();
            }
        } else {
            slides = new ArrayList<>();
        }

        if ((slides != null) && (slides.size() <= 0)) {
            loadSlides();
            slideCount = slides.size();
            secondsPerSlide = 2;
            Log.e("", "No Of Slides :" + slideCount);
            Log.e("", "Seconds :" + (secondsPerSlide * slideCount));
            // With 5 slides at 2 seconds, totalDuration is 10000 ms and the label reads "00:10".
            totalDuration = (secondsPerSlide * slideCount);
            totalDuration *= 1000;

            tvTotalTime.setText(formatTime(secondsPerSlide * 1000 * slides.size()));
        }

        // Loads the overlay frames in the background. Its complete() may select a newly added
        // custom frame.
        frameLoaderTask = new FrameLoaderTask();
        frameLoaderTask.execute();

        handleMusic(musicPath, musicStart, 2);

        rippleBack = findViewById(R.id.ripple_back);
        rippleBack.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                onBackPressed();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Splits on single whitespace characters, so "10  20" with two spaces yields an empty middle
     * part. Any part that is not an integer, including an empty one, becomes -1.
     */
    public int[] parseInts(String s) {
        String[] parts = s.split("\\s");
        int[] values = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            try {
                values[i] = (Integer.parseInt(parts[i]));
            } catch (NumberFormatException e) {
                values[i] = -1;
            }
        }
        return values;
    }

    /**
     * Moves the preview seek bar in step with playback. It needs a non-empty slides list: total is
     * at least 2000 ms, so total / 100 is never zero. total is always a multiple of 100, so
     * progressStep = total / (total / 100) is exactly 100, one step per 100 ms tick.
     */
    void startProgressTimer() {
        int total = (int) (1000.0F * secondsPerSlide * slides.size());
        progressStep = total / (total / 100);
        seekVideo.setMax(total);
        progressIndex = 0;
        seekVideo.setProgress(0);
        isPlaying = true;
        timer = new Timer();

        // The timer thread only posts to the UI thread, so the seek bar and the player are touched
        // from the main thread alone.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressIndex = (progressIndex + progressStep);
                        seekVideo.setProgress(progressIndex);

                        Log.e("", "=== SeekIndex " + progressIndex);
                        // Exact equality works because progressIndex grows in steps of 100 and
                        // totalDuration is a multiple of 1000. For 3 slides at 2 seconds it stops
                        // after 60 ticks at 6000. This needs slideCount to match slides.size().
                        if (progressIndex == totalDuration) {
                            seekVideo.setProgress(0);
                            handleMusic(musicPath, musicStart, 0);
                            if (timer != null) {
                                timer.cancel();
                            }
                        }
                    }
                });
            }
        }, 100L, 100L);
    }

    /**
     * Reads a downloaded frame's dimen.txt into a pixel window for the square render canvas. The
     * percents scale against AppUtils.frameSize, the screen width that composeFrame also uses. For
     * frameSize 1080 and "10 10 10 10" this gives left 108, top 108 and an 864x864 window. The
     * default, when the file is missing, is the full square.
     */
    private FrameDimension readFrameDimension(FrameItem item) {

        File dimenFile = new File(item.path);
        String filePath = dimenFile.getParentFile().getPath();
        filePath += "/dimen.txt";
        filePath = filePath.replace("file:", "");

        FrameDimension dimen = new FrameDimension();

        dimen.left = 0;
        dimen.top = 0;
        dimen.width = AppUtils.frameSize;
        dimen.height = AppUtils.frameSize;

        try {
            // dimen.txt holds the frame insets in percent: left top right bottom
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(filePath)));
            int[] values = parseInts(reader.readLine());
            dimen.left = (AppUtils.frameSize * values[0]) / 100;
            dimen.top = (AppUtils.frameSize * values[1]) / 100;
            int right = (AppUtils.frameSize * values[2]) / 100;
            int bottom = (values[3] * AppUtils.frameSize) / 100;
            dimen.width = (AppUtils.frameSize - (right + dimen.left));
            dimen.height = (AppUtils.frameSize - (bottom + dimen.top));
            reader.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return dimen;
    }

    /**
     * Formats milliseconds as mm:ss with minutes not capped, so 75000 becomes "01:15" and 3725000
     * becomes "62:05".
     */
    private String formatTime(long millis) {
        return String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millis), TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
    }

    /**
     * Writes AppUtils.currentBitmap as a quality-100 JPEG named frame_ plus a five-digit index, so
     * 7 becomes frame_00007.jpg, in temp or the app folder. Nothing is written unless the app
     * folder exists, and a same-named file in the app folder is deleted first. Write errors are
     * only logged.
     */
    private void saveFrame(int index, boolean toTemp) {
        String appDir = Environment.getExternalStorageDirectory().getPath() + "/"
                + getResources().getString(R.string.app_folder_name);
        if (new File(appDir).exists()) {
            String dirPath;
            if (toTemp) {
                dirPath = Environment.getExternalStorageDirectory().getPath() + "/"
                        + getResources().getString(R.string.app_folder_name) + "/temp";
            } else {
                dirPath = Environment.getExternalStorageDirectory().getPath() + "/"
                        + getResources().getString(R.string.app_folder_name);
            }
            File dir = new File(dirPath);
            if (!dir.exists()) {
                // A single-level mkdir is enough, because the app folder was checked to exist
                // above.
                dir.mkdir();
            }

            File outFile = new File(dirPath, "frame_" + String.format(Locale.US, "%05d", index) + ".jpg");
            File oldFile = new File(appDir, "frame_" + String.format(Locale.US, "%05d", index) + ".jpg");
            if (oldFile.exists()) {
                oldFile.delete();
            }
            try {
                FileOutputStream stream = new FileOutputStream(outFile);
                AppUtils.currentBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                stream.flush();
                stream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Renders one output frame on a white square the width of the screen. With an overlay it
     * optionally filters the photo, draws it scaled into the frame's window and then draws the
     * overlay over the whole square. Without one it optionally filters, then centers an
     * ImageFitter-fitted copy. It reads AppUtils.currentBitmap and overwrites it when filtering.
     */
    private Bitmap composeFrame(boolean withFrame, boolean withFilter) {
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        int size = AppUtils.getScreenWidth();

        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawRect(0.0F, 0.0F, size, size, paint);

        FrameDimension dimen;
        FrameItem item;

        if (withFrame) {
            item = frames.get(AppUtils.selectedFrame);

            // downloaded frames carry their own dimen.txt next to the image
            if (item.path.contains(getPackageName())) {
                dimen = readFrameDimension(item);
            } else {
                // Asset frames use the built-in percent table, which is null for indexes above 23.
                // A null window falls back to the centered fit below.
                dimen = getFrameDimension(size, size);
            }
        } else {
            item = null;
            dimen = null;
        }

        if (withFrame) {
            // With an overlay the filter is applied whenever effectMode is not 0, whatever
            // withFilter says.
            if (effectMode != 0) {
                gpuImage.setFilter(filters.get(filterIndex));
                gpuImage.setImage(AppUtils.currentBitmap);
                AppUtils.currentBitmap = gpuImage.getBitmapWithFilterApplied();
            }
            if (dimen == null) {
                Bitmap fitted = ImageFitter.fit(AppUtils.currentBitmap);
                // Centering math: on a 1080 canvas, a 1080x810 fitted bitmap lands at 0,135.
                canvas.drawBitmap(fitted, canvas.getWidth() / 2 - fitted.getWidth() / 2, canvas.getHeight() / 2 - fitted.getHeight() / 2, null);

            } else {
                // The photo is stretched to the window without filtering during scaling, so its
                // aspect ratio follows the window's, not the photo's.
                canvas.drawBitmap(Bitmap.createScaledBitmap(AppUtils.currentBitmap, dimen.width, dimen.height, false), dimen.left, dimen.top, null);

            }
            try {

                if (!item.path.contains(getPackageName())) {
                    // The overlay is decoded at frameSize and scaled to the full canvas, so it
                    // covers the photo outside the window. An IOException here is swallowed and
                    // leaves the frame without its overlay.
                    canvas.drawBitmap(Bitmap.createScaledBitmap(BitmapHelper.decodeAsset(context, item.path.replace("assets://", ""), AppUtils.frameSize, AppUtils.frameSize), size, size, false), 0.0F, 0.0F, null);

                } else {
                    String path = item.path.replace("file://", "");
                    canvas.drawBitmap(Bitmap.createScaledBitmap(BitmapHelper.decodeFile(context, path, AppUtils.frameSize, AppUtils.frameSize), size, size, false), 0.0F, 0.0F, null);

                }
            } catch (IOException e) {
            }

        } else {
            if (withFilter) {
                gpuImage.setFilter(filters.get(filterIndex));
                gpuImage.setImage(AppUtils.currentBitmap);
                AppUtils.currentBitmap = gpuImage.getBitmapWithFilterApplied();
            }

            Bitmap fitted = ImageFitter.fit(AppUtils.currentBitmap);
            canvas.drawBitmap(fitted, canvas.getWidth() / 2 - fitted.getWidth() / 2, canvas.getHeight() / 2 - fitted.getHeight() / 2, null);

        }
        return bitmap;
    }

    /**
     * Handles the music picker result for request 912356: turns music back on, takes the
     * "audiopath" and "audioname" extras, resets the start to 0, shows the music row and prepares
     * a new player. Results that are not OK are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case 912356:

                    DeviceManager.setMusicEnabled(true);

                    musicPath = data.getStringExtra("audiopath");
                    tvMusicName.setText("" + data.getStringExtra("audioname"));
                    musicStart = 0;
                    btnAddMusic.setVisibility(View.GONE);
                    llMusicView.setVisibility(View.VISIBLE);
                    tvStartMusic.setText("00:00");
                    seekbarMusic.setProgress(0);
                    handleMusic(musicPath, musicStart, 2);

                    break;

            }
        }
    }

    /**
     * Encodes the frames in outputDir, which createMovie has pointed at temp, into videoPath
     * through the native declove call. It returns true only when declove returns 0.
     */
    class MovieRenderTask extends AsyncTask<Void, Integer, Boolean> {
        String[] ffmpegArgs = null;

        MovieRenderTask() {
        }

        protected Boolean process(Void... params) {

            if (!DeviceManager.isMusicEnabled()) {
                // Video-only command: the input rate "1/N" shows each numbered still for N seconds
                // (secondsText), encoded with libx264 at 2 fps output in yuv420p.
                ffmpegArgs = new String[]{"ve", "-y",
                        "-r", "1/" + secondsText, "-i", outputDir + "/frame_%5d.jpg",
                        "-vcodec", "libx264", "-r", "2", "-pix_fmt", "yuv420p", "-preset", "ultrafast",
                        videoPath};
                return declove(ffmpegArgs) == 0;

            } else {
                Log.e("", "Duration Seekbar_Max :" + totalDuration);
                Log.e("", "mduration" + musicDuration);
                Log.e("", "user Second " + secondsText);
                Log.e("", "Music timing " + musicStart);
                int musictime = musicStart;

                // musicStart is in milliseconds and the audio seek takes whole seconds, so 75500
                // becomes 75 and the fraction is dropped.
                musictime = musictime / 1000;
                Log.e("", "int music duratiion" + musictime);

                // With music: the second input is the audio file seeked to musictime. The map
                // options take the video stream from input 0 and the audio stream from input 1,
                // and -shortest ends the file when the shorter of the two runs out.
                ffmpegArgs = new String[]{"ve", "-y",
                        "-r", "1/" + secondsText, "-i", outputDir + "/frame_%5d.jpg",
                        "-ss", String.valueOf(musictime), "-i", musicPath,
                        "-map", "0:0",
                        "-map", "1:0",
                        "-vcodec", "libx264", "-acodec", "aac",
                        "-r", "2", "-pix_fmt", "yuv420p", "-strict", "experimental", "-shortest", "-preset", "ultrafast",
                        videoPath};
                return declove(ffmpegArgs) == 0;
            }
        }

        /**
         * Runs on the UI thread after encoding. It deletes the temp frame images and resets the
         * device status, then either restores the editor on failure or registers the new file with
         * the media scanner and opens it two seconds later through openVideoRunnable.
         */
        protected void complete(Boolean result) {
            super.onPostExecute(result);

            deleteImages(outputDir);
            DeviceManager.setStatus(0);

            // The encoder made no movie: say so and give the editor back the slides, folder and
            // player that createMovie took, so it can save again.
            if (!result) {
                // Restoring outputDir to the app folder matters, because showSaveDialog checks
                // names against it on the next try.
                progressDialog.dismiss();
                Toast.makeText(context, "Movie Not Created.", Toast.LENGTH_SHORT).show();
                slides = new ArrayList<>();
                loadSlides();
                outputDir = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_folder_name);
                handleMusic(musicPath, musicStart, 2);
                return;
            }

            MediaScannerConnection.scanFile(Lovevideomakerdecember.this, new String[]{videoPath}, new String[]{"mp4"}, null);

            handler.postDelayed(openVideoRunnable, 2000L);

            deleteImages(outputDir + "/temp");
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return process(params);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            complete(result);
        }
    }

    /**
     * Renders every tmp slide to temp through composeFrame and saveFrame, choosing the overlay
     * first, then the filter, then the plain image. It then hands off to createMovie. It needs at
     * least one path, since path 0 is decoded again for frame_00000.
     */
    class FilteredSlideTask extends AsyncTask<Void, Void, Boolean> {

        protected Boolean process(Void... params) {

            String strPath = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_folder_name) + "/tmp";
            loadSlidePaths(strPath);
            // Paths 0..size-1 become frame_00001 onwards, and the first path is then rendered
            // again as frame_00000. With 4 paths, frames 1–4 come from paths 0–3 and frame 0 from
            // path 0.
            int count = slidePaths.size();
            int width = AppUtils.getScreenWidth();

            for (int i = 0; i < count; i++) {

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(slidePaths.get(i), options);
                options.inSampleSize = BitmapHelper.calculateInSampleSize(options, width, width);
                options.inJustDecodeBounds = false;
                AppUtils.currentBitmap = BitmapFactory.decodeFile(slidePaths.get(i), options);

                // composeFrame(true, false) still applies the filter itself when effectMode is not
                // 0, so the overlay branch keeps both.
                if (AppUtils.selectedFrame > -1) {
                    AppUtils.currentBitmap = composeFrame(true, false);
                } else if (effectMode != 0) {
                    AppUtils.currentBitmap = composeFrame(false, true);
                } else {
                    AppUtils.currentBitmap = composeFrame(false, false);
                }
                saveFrame(i + 1, true);
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(slidePaths.get(0), options);
            options.inSampleSize = BitmapHelper.calculateInSampleSize(options, width, width);
            options.inJustDecodeBounds = false;
            AppUtils.currentBitmap = BitmapFactory.decodeFile(slidePaths.get(0), options);

            if (AppUtils.selectedFrame > -1) {
                AppUtils.currentBitmap = composeFrame(true, false);
            } else if (effectMode != 0) {
                AppUtils.currentBitmap = composeFrame(false, true);
            } else {
                AppUtils.currentBitmap = composeFrame(false, false);
            }

            saveFrame(0, true);
            return null;
        }

        /**
         * The Boolean from process() is always null and is not read. Finishing here simply starts
         * the encode on the UI thread.
         */
        protected void complete(Boolean result) {

            createMovie(movieName);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return process(params);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            complete(result);
        }
    }

    /**
     * Same rendering as FilteredSlideTask, used when an overlay is selected. It reloads the paths
     * only when selectedFrame is set; otherwise it reuses the slidePaths already loaded.
     */
    class PlainSlideTask extends AsyncTask<Void, Void, Boolean> {

        protected Boolean process(Void... params) {
            if (selectedFrame > -1) {
                String strPath = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_folder_name) + "/tmp";
                loadSlidePaths(strPath);
            }

            // Same numbering as in FilteredSlideTask. With 4 paths, frames 1–4 come from paths
            // 0–3, and frame 0 is rendered again from path 0.
            int count = slidePaths.size();
            int width = AppUtils.getScreenWidth();

            for (int i = 0; i < count; i++) {

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(slidePaths.get(i), options);
                options.inSampleSize = BitmapHelper.calculateInSampleSize(options, width, width);
                options.inJustDecodeBounds = false;
                AppUtils.currentBitmap = BitmapFactory.decodeFile(slidePaths.get(i), options);

                // composeFrame(true, false) applies the chosen filter itself when effectMode is
                // not 0, so a filter still reaches framed slides here.
                if (AppUtils.selectedFrame > -1) {
                    AppUtils.currentBitmap = composeFrame(true, false);
                } else {
                    AppUtils.currentBitmap = composeFrame(false, false);
                }

                saveFrame(i + 1, true);
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(slidePaths.get(0), options);
            options.inSampleSize = BitmapHelper.calculateInSampleSize(options, width, width);
            options.inJustDecodeBounds = false;
            AppUtils.currentBitmap = BitmapFactory.decodeFile(slidePaths.get(0), options);

            if (AppUtils.selectedFrame > -1) {
                AppUtils.currentBitmap = composeFrame(true, false);
            } else {
                AppUtils.currentBitmap = composeFrame(false, false);
            }

            saveFrame(0, true);

            return null;
        }

        /**
         * Like the other task, this ignores the result and starts the encode.
         */
        protected void complete(Boolean result) {

            createMovie(movieName);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return process(params);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            complete(result);
        }
    }

    /**
     * Accepts names that start with "frame_00", ignoring case. With five-digit numbering this
     * covers frame_00000 to frame_00999.
     */
    public static class FrameFileFilter implements FilenameFilter {
        @Override
        public boolean accept(File dir, String name) {
            return name.toLowerCase().startsWith("frame_00");
        }
    }

    /**
     * Fills the overlay frame strip. onPreExecute clears the old lists on the UI thread. process
     * lists the asset frames and then one entry per folder in files/VideoFrame, each with its
     * frame.png, and posts one UI task per frame. Posting in order keeps frameThumbs and
     * frameBorders indexed like frames.
     */
    private class FrameLoaderTask extends AsyncTask<Void, Integer, Boolean> {

        protected Boolean process(Void... params) {
            frameAssets = listAssets("frames");
            for (String s : frameAssets) {

                frames.add(new FrameItem("assets://" + s, s, true));
            }

            // Each child of VideoFrame is expected to be a folder holding frame.png and the
            // dimen.txt that readFrameDimension and applyCustomFrame read.
            File frameDir = new File(getFilesDir() + "/VideoFrame");
            if (!frameDir.exists()) {
                frameDir.mkdirs();
            }
            for (File file : frameDir.listFiles()) {
                frames.add(new FrameItem("file://" + file.getPath() + "/frame.png", file.getName(), true));
            }
            int count = frames.size();
            for (int i = 0; i < count; i++) {
                if (!frameLoaderTask.isCancelled()) {
                    final int position = i;

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            LinearLayout container = new LinearLayout(getApplicationContext());
                            // Each thumbnail cell is a fixed 150x150 px with 5 px padding.
                            container.setLayoutParams(new LinearLayout.LayoutParams(150, 150));
                            container.setGravity(Gravity.CENTER);

                            container.setPadding(5, 5, 5, 5);

                            View view = getLayoutInflater().inflate(R.layout.lay_thumb, null);
                            LinearLayout llThumb = view.findViewById(R.id.llThumb);
                            ImageView ivThumb = view.findViewById(R.id.ivThumb);
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

                            lp.setMargins(6, 6, 8, 8);
                            ivThumb.setLayoutParams(lp);

                            FrameItem item = frames.get(position);

                            imageLoader.displayImage(item.path, ivThumb, frameOptions);

                            llThumb.setTag("" + position);
                            llThumb.setOnClickListener(frameClickListener);

                            frameThumbs.add(llThumb);

                            container.addView(view);

                            llFrameList.addView(container);

                            frameBorders.add((LinearLayout) ivThumb.getParent());

                            // Keeps the current selection highlighted when the strip is rebuilt.
                            if (position == selectedFrame) {
                                ((LinearLayout) ivThumb.getParent()).setBackgroundResource(R.mipmap.frame_select);
                            } else {
                                ((LinearLayout) ivThumb.getParent()).setBackgroundResource(R.mipmap.frame_unselect);
                            }

                        }
                    });

                }
            }
            return true;
        }

        /**
         * When a custom frame was just added, the last entry in frames, which is a folder frame
         * whenever any folder exists, is selected and applied. Both flags are then cleared so this
         * happens once.
         */
        protected void complete(Boolean result) {

            if (frameAdded || AppUtils.customFrameAdded) {
                AppUtils.selectedFrame = frames.size() - 1;
                selectedFrame = AppUtils.selectedFrame;

                applyCustomFrame();
                frameAdded = false;
                AppUtils.customFrameAdded = false;
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return process(params);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            complete(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (llFrameList.getChildCount() > 0) {
                llFrameList.removeAllViews();
            }

            frameBorders.clear();
            frameThumbs = new ArrayList<>();
            frames.clear();
        }
    }

    /**
     * Read and cleared by FrameLoaderTask.complete together with AppUtils.customFrameAdded.
     */
    static Boolean frameAdded = false;
    /**
     * Static, so the chosen track path is shared by every instance of this activity. onCreate sets
     * the default theme track, and onActivityResult replaces it with the picked one.
     */
    private static String musicPath = null;

    /**
     * Builds the effect thumbnails. onPreExecute shows a blocking dialog, creates effectThumbs and
     * adds the Default thumbnail. process hands a 100x100 center-cropped sample and all filters to
     * GPUImage, which delivers each result through response(). complete dismisses the dialog and
     * resets the name counter.
     */
    private class EffectThumbTask extends AsyncTask<Void, Integer, Bitmap> {

        protected Bitmap process(Void... params) {
            // The returned value is not used: the thumbnails arrive through the response()
            // callback, with this activity passed as the listener.
            GPUImage.getBitmapForMultipleFilters(ThumbnailUtils.extractThumbnail(BitmapFactory.decodeResource(getResources(), R.mipmap.flower_img1), 100, 100), filters, Lovevideomakerdecember.this);
            return null;
        }

        protected void complete(Bitmap bitmap) {

            effectsDialog.dismiss();
            effectCounter = 0;

        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            return process(params);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            complete(bitmap);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            effectsDialog = new ProgressDialog(Lovevideomakerdecember.this);
            effectsDialog.setMessage("Apply Effects");
            effectsDialog.setCancelable(false);
            effectsDialog.show();

            effectThumbs = new ArrayList<>();

            // Set before any filtered sample is produced, so response() accepts every callback
            // from this run.
            addEffectThumbs = true;
            addDefaultEffectThumb();

        }
    }
}
