/*
 * Starts the instance id service with the token-refresh action and checks that the backend's store
 * file ends up with exactly one line: the app id 25 and the current token, separated by a tab.
 */
package vr.studios.hungryzombie;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;

import java.nio.file.Files;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import vr.studios.hungryzombie.application.MyFirebaseInstanceIdService;

/** A refreshed push token reaches the backend's storeGCM over HTTPS. */
@RunWith(RobolectricTestRunner.class)
public class PushTokenTest {
    @Rule
    public Backend backend = new Backend();

    @Test
    public void tokenRefreshStoresAppIdAndToken() throws Exception {
        // Only HTTPS reaches the backend here: the token must not go in cleartext.
        System.clearProperty("http.proxyHost");
        Intent event = new Intent("com.google.firebase.INSTANCE_ID_EVENT");
        Robolectric.buildService(MyFirebaseInstanceIdService.class, event).create().startCommand(0, 1);
        // The wait ends at the first write, and the assertion then requires exactly one line, so a
        // duplicate store would fail.
        Backend.waitFor(() -> backend.store.toFile().length() > 0);

        assertEquals(Collections.singletonList("25\t" + FirebaseInstanceId.getInstance().getToken()),
                Files.readAllLines(backend.store));
    }
}
