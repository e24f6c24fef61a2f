/*
 * Checks the splash's version check. When the backend's versions entry lists a newer release, the
 * splash shows an update dialog: its positive button opens the app's store page and finishes the
 * splash, and its negative button only finishes it. With the default answer, no dialog appears.
 * Each test builds its own splash after storage permissions are granted.
 */
package vr.studios.hungryzombie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import vr.studios.hungryzombie.aasplash.activity.SplashActivity;
import vr.studios.hungryzombie.ws.controllers.NetworkController;

/** The splash's version check and its update dialog. */
@RunWith(RobolectricTestRunner.class)
public class UpdateGateTest {
    @Rule
    public Backend backend = new Backend();

    @Before
    public void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void newerVersionShowsDialogWhoseUpdateOpensStore() throws Exception {
        // Setting versions to "1.0,1.1" is what makes the splash see a newer release; the test
        // without it expects no dialog.
        backend.set("versions", "1.0,1.1");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AlertDialog dialog = updateDialog();

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the click posts, such as dismissing the dialog, before the started
        // activity and the dialog state are read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent store = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store page id is the app's own package.
        assertEquals("https://play.google.com/store/apps/details?id=vr.studios.hungryzombie",
                store.getDataString());
        assertFalse(dialog.isShowing());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void exitOnUpdateDialogOnlyFinishes() throws Exception {
        backend.set("versions", "1.0,1.1");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        updateDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void newestVersionShowsNoDialog() throws Exception {
        AtomicInteger answered = new AtomicInteger();
        // The listener is added before the splash is built so that no finished request is missed.
        // Waiting for two finished requests shows the dialog is absent and not just late.
        NetworkController.getRequestQueue().addRequestFinishedListener(request -> answered.incrementAndGet());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Backend.waitFor(() -> answered.get() == 2);

        // No dialog has been shown in this test, so the latest dialog is still null.
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(splash.isFinishing());
    }

    private static AlertDialog updateDialog() throws InterruptedException {
        // The dialog appears only after the backend answers, so this polls instead of reading it
        // once.
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }
}
