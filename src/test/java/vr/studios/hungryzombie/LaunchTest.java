/*
 * Checks the first launch from end to end: the splash unpacks its bundled assets into app storage
 * and stores the backend's exit status and ad unit, then the test prints both results. It waits on
 * two conditions at once because the copy and the backend answer finish independently.
 */
package vr.studios.hungryzombie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import vr.studios.hungryzombie.aasplash.activity.SplashActivity;
import vr.studios.hungryzombie.constants.AppConstants;
import vr.studios.hungryzombie.datamanager.StorageHelper;
import vr.studios.hungryzombie.other.TinyDB;

/** The launcher screen, its unpacking and the backend checks. Also the README's start. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Rule
    public Backend backend = new Backend();

    @Test
    public void splashUnpacksAssetsAndStoresExitStatus() throws Exception {
        // The copy flag is static, so it is reset first; otherwise a value left by an earlier test
        // could end the wait before this splash has copied anything.
        StorageHelper.setFinishedCopying(false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TinyDB tinyDB = new TinyDB(splash);
        // A non-empty ad id is taken as the sign that the backend answer has been stored, and the
        // copy flag as the sign that unpacking is done.
        Backend.waitFor(() -> StorageHelper.getFinishedCopying()
                && !tinyDB.getString(AppConstants.NEW_AD_ID).isEmpty());

        assertEquals(View.VISIBLE, splash.findViewById(R.id.ivstart).getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.llMycreation).getVisibility());
        // One bundled file is checked as proof that the nested asset folders were recreated under
        // files/blazar.
        assertTrue(new File(splash.getFilesDir(), "blazar/videosound/zombify_meat.mp4").isFile());
        assertEquals("1", tinyDB.getString(AppConstants.EXIT_STATUS_CODE));
        assertEquals("test-interstitial-unit", tinyDB.getString(AppConstants.NEW_AD_ID));
        System.out.println("Launcher screen: Start button and My creations shown; assets unpacked into "
                + new File(splash.getFilesDir(), "blazar"));
        System.out.println("Backend answered: exit code " + tinyDB.getString(AppConstants.EXIT_STATUS_CODE)
                + ", ad unit " + tinyDB.getString(AppConstants.NEW_AD_ID));
    }
}
