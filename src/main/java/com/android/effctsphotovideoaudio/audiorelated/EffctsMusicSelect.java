/*
 * Lets the user choose an audio file in the system content picker, copies it into the music folder
 * under the app folder on external storage and returns the copy to the caller. onCreate only
 * launches the picker; onActivityResult resolves a display name, copies the stream, sets the
 * result and finishes.
 */
package com.android.effctsphotovideoaudio.audiorelated;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.OpenableColumns;

import com.video.love.slideshow.dec.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Lets the user pick a track with the system picker, copies it into the app folder's music and
 * returns its path ("audiopath") and file name ("audioname").
 */
public class EffctsMusicSelect extends Activity {

    static final int PICK_AUDIO = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Launched only on first creation, so a recreation such as a rotation does not open a
        // second picker.
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("audio/*");
            startActivityForResult(intent, PICK_AUDIO);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if ((requestCode == PICK_AUDIO) && (resultCode == RESULT_OK) && (data != null) && (data.getData() != null)) {
            Uri uri = data.getData();
            // Fallback name, kept when the provider returns no cursor or no row.
            String name = uri.getLastPathSegment();
            Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    name = cursor.getString(0);
                }
                cursor.close();
            }
            File music = new File(Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_folder_name) + "/music", name);
            music.getParentFile().mkdirs();
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                // REPLACE_EXISTING lets the same track be picked again over its earlier copy.
                Files.copy(in, music.toPath(), StandardCopyOption.REPLACE_EXISTING);
                Intent result = new Intent();
                result.putExtra("audiopath", music.getPath());
                result.putExtra("audioname", name);
                // The result is set only after a complete copy; on an IOException none is set and
                // the caller gets RESULT_CANCELED.
                setResult(RESULT_OK, result);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Finishes on every path, including a cancelled or unmatched pick.
        finish();
    }
}
