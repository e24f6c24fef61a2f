/*
 * Puts Backend's saved image into EffectsFragment's static fields, which the share screen reads
 * its image from, then builds the activity. Sharing is refused until the image is saved. save()
 * clicks the save button and waits for the home icon to appear, which the tests treat as the end
 * of saving. After that each share button sends the file, and the home icon and back both restart
 * the splash in a new task.
 */
package vr.studios.hungryzombie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import vr.studios.hungryzombie.aasplash.activity.ShareActivityMain;
import vr.studios.hungryzombie.aasplash.activity.SplashActivity;
import vr.studios.hungryzombie.other.EffectsFragment;

/** The share screen of a saved image. */
@RunWith(RobolectricTestRunner.class)
public class ShareScreenTest {
    private File image;
    private ShareActivityMain activity;

    @Before
    public void setUp() throws Exception {
        image = Backend.savedImage();
        // IMAGEALLARY is static and outlives each test, so it is cleared to hold only this image.
        EffectsFragment.IMAGEALLARY.clear();
        EffectsFragment.IMAGEALLARY.add(image.getPath());
        EffectsFragment._url1 = image.getPath();
        activity = Robolectric.buildActivity(ShareActivityMain.class).setup().get();
    }

    private void save() throws InterruptedException {
        activity.findViewById(R.id.ivSaveBtn).performClick();
        Backend.waitFor(() -> activity.findViewById(R.id.icHome).getVisibility() == View.VISIBLE);
    }

    @Test
    public void sharingWaitsForSaveThenSendsToAppsAndHomeOpensSplash() throws Exception {
        activity.findViewById(R.id.ivWhatsapp).performClick();
        assertEquals("Please First Save the Image After Share.", ShadowToast.getTextOfLatestToast());
        // The refused share must start nothing, not even a chooser.
        assertNull(shadowOf(activity).getNextStartedActivity());

        save();
        // The 100% progress text and the success message confirm that the save finished and did
        // not just start.
        assertEquals("100%", ((TextView) activity.findViewById(R.id.txt_save)).getText().toString());
        assertEquals("Image Save successfully.",
                ((TextView) activity.findViewById(R.id.textRemaning)).getText().toString());

        activity.findViewById(R.id.ivWhatsapp).performClick();
        Intent whatsapp = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, whatsapp.getAction());
        // This button targets one fixed package; the More button below instead leaves the package
        // empty and wraps the send in a chooser.
        assertEquals("com.whatsapp", whatsapp.getPackage());
        assertEquals("image/*", whatsapp.getType());
        // The stream is a file Uri of the saved image's own path.
        assertEquals(Uri.fromFile(image), whatsapp.getParcelableExtra(Intent.EXTRA_STREAM));

        activity.findViewById(R.id.ivMore).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertNull(shared.getPackage());
        assertEquals(Uri.fromFile(image), shared.getParcelableExtra(Intent.EXTRA_STREAM));

        activity.findViewById(R.id.icHome).performClick();
        assertOpensSplash(shadowOf(activity).getNextStartedActivity());
        // Back must act exactly like the home icon.
        activity.onBackPressed();
        assertOpensSplash(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void shareToMissingAppToasts() throws Exception {
        save();
        // With checkActivities on, starting an intent that no installed activity resolves fails,
        // as on a device without the target app; the screen must then toast and start nothing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.findViewById(R.id.ivInsta).performClick();
        assertEquals("Instagram doesn't installed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Both flags must be set and nothing else, so the splash opens in a cleared task.
     */
    private void assertOpensSplash(Intent intent) {
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.getFlags());
    }
}
