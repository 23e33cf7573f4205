/*
 * Checks that answering the launcher's photo picker with three pictures opens a ready editor.
 * Frames are written under the app folder's tmp, and the preview shows the first picture. The
 * total reads 00:06, the music controls show instead of the time controls, and a media player
 * exists.
 */
package com.video.love.slideshow.dec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void pickedPhotosOpenTheEditor() throws Exception {
        File[] photos = EditorHost.pictures(folder.getRoot(), Color.RED, Color.GREEN, Color.BLUE);
        Lovevideomakerdecember editor = EditorHost.openEditor(photos);

        assertTrue(new File(EditorHost.appFolder(), "tmp/frame_00003.jpg").exists());
        EditorHost.assertColor(Color.RED, EditorHost.shownColor(editor.ivPreview));
        assertEquals("00:06", editor.tvTotalTime.getText().toString());
        assertEquals(View.VISIBLE, editor.llMusicControl.getVisibility());
        assertEquals(View.GONE, editor.llTimeControl.getVisibility());
        assertTrue(editor.mediaPlayer != null);
    }
}
