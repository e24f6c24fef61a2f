/*
 * Drives the splash screen's back press and the exit-offer screen under Robolectric against the
 * Backend rule, whose answers a test changes before building an activity. The splash tests first
 * wait until the stored exit status code holds the value they expect, so the back press reacts to
 * the backend's answer and not to a value left from before. The exit-screen tests wait until the
 * progress bar is gone before they read the three lists. Back starts ExitScreen only when the code
 * is "1" and a network is active; otherwise the splash just finishes.
 */
package vr.studios.hungryzombie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.nio.file.Files;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import vr.studios.hungryzombie.aasplash.activity.ExitScreen;
import vr.studios.hungryzombie.aasplash.activity.SplashActivity;
import vr.studios.hungryzombie.constants.AppConstants;
import vr.studios.hungryzombie.other.TinyDB;

/** Back on the splash offers ExitScreen, which lists the backend's app links. */
@RunWith(RobolectricTestRunner.class)
public class ExitOfferTest {
    /**
     * As a JUnit rule on a test field, a new Backend is made for each test, so set and remove
     * calls change the answers for that test alone.
     */
    @Rule
    public Backend backend = new Backend();

    @Test
    public void backWithExitCodeOneOpensExitScreen() throws Exception {
        SplashActivity splash = splashWithExitCode("1");

        splash.onBackPressed();

        Intent exit = shadowOf(splash).getNextStartedActivity();
        assertEquals(ExitScreen.class.getName(), exit.getComponent().getClassName());
        // The exit screen must replace the whole task, so exactly these two flags are expected;
        // any extra flag would fail the equality.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, exit.getFlags());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void backWithExitCodeZeroOnlyFinishes() throws Exception {
        // The backend entry is changed before the splash is built, so the splash's own request
        // reads the changed answer; the helper then waits for "0" to be stored.
        backend.set("exit_status.is_approve", "0");
        SplashActivity splash = splashWithExitCode("0");

        splash.onBackPressed();

        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void backOfflineOnlyFinishes() throws Exception {
        SplashActivity splash = splashWithExitCode("1");
        // The network is cleared only after the code "1" is stored, which shows that the back
        // press checks connectivity at press time and not just the stored code.
        shadowOf((ConnectivityManager) splash.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        splash.onBackPressed();

        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void exitScreenListsSectionsAndTapOpensLink() throws Exception {
        ExitScreen screen = loadedExitScreen();
        // Idling the main looper for a second of test time runs delayed main-thread work, so the
        // lists have laid out their rows before getChildAt reads them by index.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        String[] links = {"com.example.stickermaker", "com.example.collagestudio", "com.example.cartooncamera"};
        int[] lists = {R.id.rv_1, R.id.rv_2, R.id.rv_3};
        // Section sizes follow the backend's answer, and the last row of each section is tapped:
        // with counts 2, 1 and 1 the taps hit child 1, 0 and 0, and links[i] is the package that
        // row must open.
        int[] counts = {2, 1, 1};
        for (int i = 0; i < 3; i++) {
            RecyclerView list = screen.findViewById(lists[i]);
            assertEquals(counts[i], list.getAdapter().getItemCount());
            list.getChildAt(counts[i] - 1).findViewById(R.id.main_Relative).performClick();
            Intent open = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, open.getAction());
            // Each tap must send a VIEW intent whose data is the store page URL built from the
            // row's package id.
            assertEquals("https://play.google.com/store/apps/details?id=" + links[i], open.getDataString());
        }
        // Opening links leaves the exit screen running.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void emptySectionsAreHiddenAndAllEmptyCloses() throws Exception {
        // With the result_b. entries gone, only the second section is empty, so only card2 is
        // hidden and the screen stays open.
        backend.remove("result_b.");
        ExitScreen screen = loadedExitScreen();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.card1).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.card2).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.card3).getVisibility());
        assertFalse(screen.isFinishing());

        // Removing every result_ entry leaves all three sections empty; the screen then finishes
        // itself instead of showing empty cards.
        backend.remove("result_");
        assertTrue(loadedExitScreen().isFinishing());
    }

    @Test
    public void failedAnswerToastsInternetMessage() throws Exception {
        // Deleting the backend's data file makes the answer fail: the screen must toast the
        // connection message and stay open, not close.
        Files.delete(backend.data);
        ExitScreen screen = loadedExitScreen();

        assertEquals(screen.getString(R.string.msg_internet_connection), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    /**
     * Grants both storage permissions before building the splash, then blocks until the backend
     * answer has stored the given code under EXIT_STATUS_CODE, so callers act on a settled splash.
     */
    private static SplashActivity splashWithExitCode(String code) throws InterruptedException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TinyDB tinyDB = new TinyDB(splash);
        Backend.waitFor(() -> tinyDB.getString(AppConstants.EXIT_STATUS_CODE).equals(code));
        return splash;
    }

    private static ExitScreen loadedExitScreen() throws InterruptedException {
        ExitScreen screen = Robolectric.buildActivity(ExitScreen.class).setup().get();
        // Every caller goes through this assertion, so even a failed or all-empty answer must
        // leave the scroll view visible once the progress bar is hidden.
        Backend.waitFor(() -> screen.findViewById(R.id.pb).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.scrollView).getVisibility());
        return screen;
    }
}
