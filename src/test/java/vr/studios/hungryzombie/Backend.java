/*
 * JUnit rule that gives each test its own backend. before starts an HTTP server and a TLS endpoint
 * from BackendStub on port 0, both reading a temp copy of the data file and writing a temp store
 * file. It then points the JVM proxy properties at them and installs an SSL socket factory built
 * from the stub's key store; after stops both. set and remove edit the copied data file between
 * requests. The static helpers make export files and drive the Robolectric main looper.
 */
package vr.studios.hungryzombie;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import javax.net.ssl.HttpsURLConnection;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import backend.BackendStub;
import vr.studios.hungryzombie.datamanager.DataManager;

/**
 * Runs the backend stand-in from stubs/ on free loopback ports, with a copy of its data file that
 * a test may change, and points the JVM's HTTP and HTTPS proxies at it so the app's hosts reach it;
 * HTTPS trusts the stand-in's certificate.
 */
public class Backend extends ExternalResource {
    public Path dir;
    public Path data;
    public Path store;
    private HttpServer server;
    private ServerSocket httpsProxy;

    @Override
    protected void before() throws IOException {
        // A new temp folder for each test keeps changes to the data and store files from carrying
        // over to other tests.
        dir = Files.createTempDirectory("backend");
        data = dir.resolve("backend.properties");
        store = dir.resolve("store.txt");
        Files.copy(Paths.get("stubs/backend/backend.properties"), data);
        // Port 0 lets the system pick a free port, and the port in use is read back from the bound
        // address.
        server = BackendStub.start(0, data, store);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        Path keyStore = Paths.get("stubs/backend/backend.p12");
        httpsProxy = BackendStub.startTls(0, data, store, keyStore);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(httpsProxy.getLocalPort()));
        HttpsURLConnection.setDefaultSSLSocketFactory(BackendStub.sslContext(keyStore).getSocketFactory());
    }

    @Override
    protected void after() {
        server.stop(0);
        try {
            httpsProxy.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    /** Replaces a key of the data file, or adds it. */
    public void set(String key, String value) throws IOException {
        // Removing by key plus "=" keeps set("a", "1") from also dropping a line such as "ab=2";
        // the new line is appended at the end.
        remove(key + "=");
        Files.write(data, (key + "=" + value + "\n").getBytes(), StandardOpenOption.APPEND);
    }

    /** Drops the data file's lines that start with the prefix. */
    public void remove(String prefix) throws IOException {
        // Every kept line is written back with a newline, so the file always ends with one and the
        // next appended line starts on its own line.
        Files.write(data, Files.readAllLines(data).stream().filter(line -> !line.startsWith(prefix))
                .map(line -> line + "\n").collect(Collectors.joining()).getBytes());
    }

    /** An image in the export folder as the image save leaves it: a JPEG of over 1 KB. */
    public static File savedImage() throws IOException {
        // Initialising here lets this helper run before any activity has set up DataManager.
        DataManager.initialize(RuntimeEnvironment.getApplication());
        File image = new File(DataManager.getExportPath(), "Z_Image_test.jpg");
        image.getParentFile().mkdirs();
        // The drawn disc gives the JPEG real image content, as an export would have.
        Bitmap bitmap = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        new Canvas(bitmap).drawCircle(128, 128, 90, paint);
        writeJpeg(bitmap, image);
        return image;
    }

    public static void writeJpeg(Bitmap bitmap, File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // try-with-resources closes the stream even when compress throws.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** Runs the main looper, its clock going with real time, until the condition holds, for at most 30 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        // One idle before the loop runs whatever is already posted, before the first check.
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // The sleep gives background threads real time to progress, and advancing the looper
            // clock by the same 20 ms runs delayed main-thread tasks that have come due.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
