/*
 * Checks the editor's effects tab. Opening it builds one labelled thumbnail per effect from the
 * first picture, and clicking a thumbnail filters the preview. Clicking the first thumbnail brings
 * back the unfiltered slide. Pixels are read straight from the thumbnail and preview bitmaps.
 */
package com.video.love.slideshow.dec;

import static com.video.love.slideshow.dec.EditorHost.assertColor;
import static com.video.love.slideshow.dec.EditorHost.shownColor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EffectsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void effectsTabBuildsFilteredThumbnailsOnceAndFiltersThePreview() throws Exception {
        Lovevideomakerdecember editor = EditorHost.openEditor(EditorHost.pictures(folder.getRoot(), Color.rgb(200, 120, 60)));
        editor.btnEffects.performClick();
        // The thumbnails are built while effectsDialog shows. Waiting for both 15 children and the
        // dialog to close means the list is complete before it is read.
        EditorHost.idleUntil(() -> editor.llEffectList.getChildCount() == 15 && !editor.effectsDialog.isShowing());

        String[] names = new String[15];
        Set<List<Integer>> looks = new HashSet<>();
        for (int i = 0; i < 15; i++) {
            names[i] = ((TextView) editor.effectThumbs.get(i).findViewById(R.id.tvEffectName)).getText().toString();
            Bitmap thumb = ((BitmapDrawable) ((ImageView) editor.effectThumbs.get(i).findViewById(R.id.ivThumb)).getDrawable()).getBitmap();
            // Four corner samples are taken from each thumbnail, so thumbnails must be at least 91
            // px on each side. The set ends with 15 entries only if no two effects give the same
            // four colours.
            looks.add(List.of(thumb.getPixel(10, 10), thumb.getPixel(90, 10), thumb.getPixel(10, 90), thumb.getPixel(90, 90)));
            if (names[i].equals("Inkwell")) {
                int pixel = thumb.getPixel(10, 10);
                // Inkwell must turn the picture grey, with equal red, green and blue.
                assertTrue(Color.red(pixel) == Color.green(pixel) && Color.green(pixel) == Color.blue(pixel));
            }
        }
        assertArrayEquals(new String[]{"Default", "1977", "Amaro", "Hefe", "Hadson", "Inkwell", "Lomo", "Lord Kelvin", "Nashville",
                "Rise", "Sierra", "Toaster", "Valencia", "Walden", "Xp roll"}, names);
        assertEquals(15, looks.size());

        editor.effectThumbs.get(2).performClick();
        int plain = editor.slides.get(0).getPixel(50, 50);
        // The expected Amaro colour is traced from the plain pixel. Red and green are scaled by
        // 1.1 and raised by 12.75, and blue is raised by 30.6, each rounded and capped at 255. For
        // example, a plain (200, 120, 60) gives (233, 145, 91).
        int amaro = Color.rgb(Math.min(255, Math.round(1.1f * Color.red(plain) + 12.75f)),
                Math.min(255, Math.round(1.1f * Color.green(plain) + 12.75f)), Math.min(255, Math.round(Color.blue(plain) + 30.6f)));
        assertColor(amaro, shownColor(editor.ivPreview));

        editor.effectThumbs.get(0).performClick();
        // Default must show the very same slide bitmap again, not a filtered copy of it.
        assertSame(editor.slides.get(0), ((BitmapDrawable) editor.ivPreview.getDrawable()).getBitmap());

        // A second opening must reuse the built thumbnails, so the list stays at 15 instead of
        // growing.
        editor.btnEffects.performClick();
        assertEquals(15, editor.llEffectList.getChildCount());
    }
}
