/*
 * The theme track is copied once and then kept. The tmp folder is cleared of earlier frame files
 * before each new set is copied in. The editor receives the same scaletype extra this activity was
 * started with. The button reopens the picker after a cancelled pick.
 */
package efrfctssmaker.movie.albums.photosalbums;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;

import com.android.movie.utils.AppUtils;
import com.video.love.slideshow.dec.Lovevideomakerdecember;
import com.video.love.slideshow.dec.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Locale;

/**
 * Launcher: opens the system photo picker, copies the chosen pictures into the app folder's tmp as
 * frame_00001.jpg, frame_00002.jpg, … and opens the editor on them with no frame chosen.
 */
public class AllMusicSelectImageActivity extends Activity {

    static final int PICK_IMAGES = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The button is the whole layout, so a cancelled pick still leaves a way to open the
        // picker again.
        Button btnPick = new Button(this);
        btnPick.setText("Pick photos");
        btnPick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImages();
            }
        });
        setContentView(btnPick);

        // Runs on every creation but copies only when the file is missing.
        copyThemeMusic();
        // The picker opens by itself only on first creation, not after a recreation.
        if (savedInstanceState == null) {
            pickImages();
        }
    }

    private void pickImages() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        startActivityForResult(intent, PICK_IMAGES);
    }

    /**
     * The editor prepares <app folder>/music/theme_music_1.mp3 as its default track.
     */
    private void copyThemeMusic() {
        File music = new File(Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_folder_name) + "/music/theme_music_1.mp3");
        // An existing track is never overwritten; without this check, Files.copy with no options
        // would throw for an existing target.
        if (!music.exists()) {
            music.getParentFile().mkdirs();
            try (InputStream in = getResources().openRawResource(R.raw.theme_music_1)) {
                Files.copy(in, music.toPath());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick returns here and leaves the tmp folder untouched and the editor
        // unopened.
        if ((requestCode != PICK_IMAGES) || (resultCode != RESULT_OK) || (data == null)) {
            return;
        }
        File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_folder_name) + "/tmp");
        dir.mkdirs();
        // Pictures of an earlier pick would otherwise join this slideshow.
        for (File file : dir.listFiles(new Lovevideomakerdecember.FrameFileFilter())) {
            file.delete();
        }

        ClipData clipData = data.getClipData();
        // A single pick can arrive with no ClipData, only the data URI, so it counts as one item.
        int count = (clipData != null) ? clipData.getItemCount() : 1;
        for (int i = 0; i < count; i++) {
            // The pick order sets the name: the third picked item becomes frame_00003.jpg.
            File frame = new File(dir, "frame_" + String.format(Locale.US, "%05d", i + 1) + ".jpg");
            try (InputStream in = getContentResolver().openInputStream((clipData != null) ? clipData.getItemAt(i).getUri() : data.getData())) {
                Files.copy(in, frame.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                // A failed copy is skipped and the loop goes on, so that number stays unused.
                e.printStackTrace();
            }
        }

        // A new slideshow starts with no frame chosen, as the editor opens.
        AppUtils.selectedFrame = -1;
        Intent intent = new Intent(this, Lovevideomakerdecember.class);
        // Forwards the extra as received; it is null if the launcher got none.
        intent.putExtra("scaletype", getIntent().getStringExtra("scaletype"));
        startActivity(intent);
    }
}
