/*
 * Fills the folder of Backend's saved image with extra files and checks the creations list: which
 * files appear, how a video row shows its size and duration, that sharing goes through the media
 * scanner, and that deleting asks first. The files are written before the activity is built
 * because the list is filled during setup. The main looper is then idled so the rows exist before
 * the tests look them up.
 */
package vr.studios.hungryzombie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import vr.studios.hungryzombie.other.Datalistadper;
import vr.studios.hungryzombie.other.ShareActivity;

/** My creations lists, shares and deletes the saved files. */
@RunWith(RobolectricTestRunner.class)
public class MyCreationsTest {
    private File image;
    private File video;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        image = Backend.savedImage();
        File export = image.getParentFile();
        video = new File(export, "Z_Video_test.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            // 3 * 1024 zero bytes make the size label read "3KB"; the content does not matter
            // because the duration comes from the shadow retriever's metadata.
            out.write(new byte[3 * 1024]);
        }
        // This 1 KB tiny.jpg sits in the same folder, but the list is expected to show only two
        // rows, so this file must be left out.
        try (FileOutputStream out = new FileOutputStream(new File(export, "tiny.jpg"))) {
            out.write(new byte[1024]);
        }
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "65000");
        list = Robolectric.buildActivity(ShareActivity.class).setup().get().findViewById(R.id.list_creation);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Finds a row by its title text, since the tests don't rely on row order; throwing
     * AssertionError makes a missing row fail the test.
     */
    private View row(File file) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (file.getName().equals(((TextView) row.findViewById(R.id.txttitle)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row for " + file.getName());
    }

    @Test
    public void listsSavedFilesAndSharesOneThroughTheScanner() {
        assertEquals(2, list.getChildCount());
        View videoRow = row(video);
        assertEquals("3KB", ((TextView) videoRow.findViewById(R.id.txtSize)).getText().toString());
        assertEquals("1:05", ((TextView) videoRow.findViewById(R.id.txtTime)).getText().toString());
        row(image);

        // Robolectric's scanner never calls back, so the chooser built in the callback can't be seen.
        row(video).findViewById(R.id.btnShare).performClick();
        // Only the video's path may be handed to the scanner, which shows that the share acted on
        // the tapped row alone.
        assertEquals(new HashSet<>(Arrays.asList(video.getPath())), ShadowMediaScannerConnection.getSavedPaths());

        // The video row recycled for the image shows none of the video's texts.
        list.getAdapter().getView(Datalistadper.IMAGEALLARY.indexOf(image.getPath()), videoRow, list);
        assertEquals(image.getName(), ((TextView) videoRow.findViewById(R.id.txttitle)).getText().toString());
        assertEquals("", ((TextView) videoRow.findViewById(R.id.txtSize)).getText().toString());
        assertEquals("", ((TextView) videoRow.findViewById(R.id.txtTime)).getText().toString());
    }

    @Test
    public void deleteAsksFirstAndYesRemovesTheFile() {
        row(image).findViewById(R.id.btnDelete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.delete_no).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(image.exists());
        // After No, the adapter still holds both entries.
        assertEquals(2, list.getAdapter().getCount());

        row(image).findViewById(R.id.btnDelete).performClick();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.delete_yes).performClick();
        // Idling lets the list lay itself out again after the delete, so the child count below
        // reflects the removed row.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(image.exists());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(1, list.getChildCount());
        row(video);
    }
}
