/*
 * Shows a VideoView as the whole screen and starts playing the path in the videourl extra right
 * away in onCreate.
 */
package efrfctssmaker.movie.albums.photosalbums;

import android.app.Activity;
import android.os.Bundle;
import android.widget.VideoView;

/**
 * Plays the movie whose path the "videourl" extra holds.
 */
public class AndroidView extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        videoView.setVideoPath(getIntent().getStringExtra("videourl"));
        videoView.start();
    }
}
