/*
 * End-to-end Robolectric tests of the editor. A fake gallery provider serves a half-red, half-blue
 * 800x600 JPEG and records media registrations. Helpers open MainActivity as after a pick, move on
 * to the effects screen and drive frames through a proxy GL10. The tests check cropping and
 * rotation, marker conversion, state restore, effect choice, edit mode, the image, video and GIF
 * exports, and reopening saved work. Static state (the gallery fields, the last activity
 * controller, ALAppController flags) is reset in setUp or set by each helper.
 */
package vr.studios.hungryzombie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.Arrays;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import ly.appt.monsterfy.MonsterfyEffectFile;
import ly.appt.monsterfy.effects.Wolf;
import vr.studios.hungryzombie.View.GLView;
import vr.studios.hungryzombie.aasplash.activity.ShareActivityMain;
import vr.studios.hungryzombie.aasplash.activity.SplashActivity;
import vr.studios.hungryzombie.blazar.AppModelFactory;
import vr.studios.hungryzombie.blazar.Model;
import vr.studios.hungryzombie.datamanager.DataManager;
import vr.studios.hungryzombie.effectpicker.EffectView;
import vr.studios.hungryzombie.effectpicker.EffectsHorizontalScrollView;
import vr.studios.hungryzombie.helper.ByteImageToSquareBitmapConverter;
import vr.studios.hungryzombie.other.ALAppController;
import vr.studios.hungryzombie.other.EffectsFragment;
import vr.studios.hungryzombie.other.EyesAndMouthFragment;
import vr.studios.hungryzombie.other.MainActivity;
import vr.studios.hungryzombie.other.ShareActivity;

/** From the picked photo through the markers and effects to the exports. */
@RunWith(RobolectricTestRunner.class)
public class EditorFlowTest {
    /** Does the GPU's part of a frame: glReadPixels fills the pixels with a gradient. */
    static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class},
            (proxy, method, args) -> {
                // Every other GL call does nothing; args[6] is the pixel buffer, glReadPixels'
                // seventh parameter after x, y, width, height, format and type.
                if (method.getName().equals("glReadPixels")) {
                    IntBuffer pixels = (IntBuffer) args[6];
                    for (int i = pixels.position(); i < pixels.limit(); i++) {
                        // The alpha byte is forced to opaque and the other bits change with the
                        // index, so the captured frame is not one flat colour.
                        pixels.put(i, 0xff000000 | i * 37);
                    }
                }
                return null;
            });

    /** The gallery (MediaStore): one photo with its stored orientation (no row when negative), and the files registered with it. */
    public static class Gallery extends ContentProvider {
        /**
         * Static because Robolectric creates the provider itself, so tests reach its data through
         * the class.
         */
        static File photo;
        static int orientation;
        static final java.util.List<ContentValues> registered = new java.util.ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // The row has a single value, so it fits only a one-column projection such as the
            // orientation query.
            if (orientation >= 0) {
                cursor.addRow(new Object[]{orientation});
            }
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            // Every URI opens the same photo file read-only.
            return ParcelFileDescriptor.open(photo, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The values of each insert are kept in order, so tests can read the path and MIME
            // type that an export registered.
            registered.add(values);
            return uri;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    static final Uri PHOTO = Uri.parse("content://gallery/photo/1");

    @Before
    public void setUp() throws Exception {
        DataManager.initialize(RuntimeEnvironment.getApplication());
        // The left 400 columns are red and the rest blue, so crops and rotations can be checked by
        // sampling colours.
        Bitmap bitmap = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 600; y++) {
                bitmap.setPixel(x, y, Color.RED);
            }
        }
        Gallery.photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        Backend.writeJpeg(bitmap, Gallery.photo);
        // Reset before every test because these fields are static.
        Gallery.orientation = 0;
        Gallery.registered.clear();
        // Registered under the photo's authority and under MediaStore's, so both the pick and the
        // export registrations reach this provider.
        Robolectric.setupContentProvider(Gallery.class, "gallery");
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
    }

    static ActivityController<MainActivity> controller;

    /** Opens MainActivity as the splash does after the gallery answered. */
    static MainActivity pickedPhoto() throws Exception {
        // These statics are left as the splash leaves them once the pick returns.
        SplashActivity.uri = PHOTO;
        ALAppController.shouldLaunchPhotoGallery = true;
        // The controller is kept static so tests can later step the lifecycle through pause, stop
        // and destroy.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // The fragment is added after setup returns, so the helper waits until something fills the
        // content area.
        Backend.waitFor(() -> activity.getFragmentManager().findFragmentById(android.R.id.content) != null);
        return activity;
    }

    /** Next on the marker screen, then the first frame. */
    static MainActivity effectsScreen() throws Exception {
        MainActivity activity = pickedPhoto();
        activity.findViewById(R.id.btn_next).performClick();
        Backend.waitFor(() -> activity.mEffectsFragment != null && activity.mEffectsFragment.isResumed());
        GLView glView = activity.findViewById(R.id.glTestView);
        // Robolectric runs no GL thread, so the test plays its part: one size call, then a first
        // frame through the proxy.
        glView.onSurfaceChanged(GL, glView.getWidth(), glView.getHeight());
        glView.onDrawFrame(GL);
        // A condition that is always true just idles the looper once, running whatever the frame
        // posted.
        Backend.waitFor(() -> true);
        return activity;
    }

    static EffectView tile(Activity activity, Class<?> effect) {
        LinearLayout strip = ((EffectsHorizontalScrollView) activity.findViewById(R.id.effects_scroll_view)).getContainer();
        for (int i = 0; i < strip.getChildCount(); i++) {
            EffectView view = (EffectView) strip.getChildAt(i);
            // Matches the exact class, so a subclass of the effect does not match.
            if (view.getEffect().getClass() == effect) {
                return view;
            }
        }
        throw new AssertionError("no tile for " + effect);
    }

    static File effectFile() {
        return new File(DataManager.getWorkingImagePath(), "effect");
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same, and meta state is 0.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void pickedPhotoIsSquaredAndRotatedForTheMarkers() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.ivstart).performClick();
        // Start opens ACTION_PICK for a result, and an OK result carrying the photo URI then
        // launches MainActivity.
        Intent pick = shadowOf(splash).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(splash).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(PHOTO));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // A 90 degree turn moves the red left half to the top, so a sample near the top is red and
        // one near the bottom is blue.
        Gallery.orientation = 90;
        MainActivity activity = pickedPhoto();
        assertTrue(activity.getFragmentManager().findFragmentById(android.R.id.content) instanceof EyesAndMouthFragment);
        Bitmap square = activity.getCurrentBitmap();
        // The photo becomes a 512 px square.
        assertEquals(512, square.getWidth());
        assertEquals(512, square.getHeight());
        assertTrue(Color.red(square.getPixel(256, 50)) > 200);
        assertTrue(Color.blue(square.getPixel(256, 460)) > 200);

        // No orientation row: upright, not tilted.
        Gallery.orientation = -1;
        assertEquals(512, pickedPhoto().getCurrentBitmap().getWidth());

        // The centre square fills the whole crop: red left half, blue right half, no black bands.
        Bitmap cropped = ByteImageToSquareBitmapConverter.scaleCropAndRotateBytes(0, java.nio.file.Files.readAllBytes(Gallery.photo.toPath()));
        // The centre square of 800x600 runs from x 100 to 700 and red ends at 400, its middle, so
        // after scaling the left edge of the crop is red and the right edge blue.
        assertTrue(Color.red(cropped.getPixel(5, 505)) > 200);
        assertTrue(Color.blue(cropped.getPixel(506, 505)) > 200);
    }

    @Test
    public void draggedMarkersBecomeFaceVectorsOfTheBitmap() throws Exception {
        MainActivity activity = pickedPhoto();
        View markers = activity.findViewById(R.id.eyes_and_mouth_touch_view);
        int size = markers.getHeight();
        // The touch starts on the left eye's start spot (35%, 40%), so that marker is grabbed, and
        // drags it to (25%, 50%); the height is used for both axes, which treats the view as
        // square.
        touch(markers, MotionEvent.ACTION_DOWN, size * 0.35f, size * 0.4f);
        touch(markers, MotionEvent.ACTION_MOVE, size * 0.25f, size * 0.5f);
        touch(markers, MotionEvent.ACTION_UP, size * 0.25f, size * 0.5f);
        activity.findViewById(R.id.btn_next).performClick();
        Backend.waitFor(() -> activity.mEffectsFragment != null && activity.mEffectsFragment.isResumed());

        // The expected bitmap coordinate is the view coordinate times 512 / size; with size 400,
        // 100 becomes 128. The delta of 1 absorbs rounding.
        assertEquals(Math.round(size * 0.25f) * 512 / size, activity.getCurrentFaceVectors().leftEye.x, 1);
        assertEquals(Math.round(size * 0.5f) * 512 / size, activity.getCurrentFaceVectors().leftEye.y, 1);
        assertTrue(activity.getFragmentManager().findFragmentById(android.R.id.content) instanceof EffectsFragment);
    }

    @Test
    public void photoThatIsNoImageToastsRetake() throws Exception {
        // Text bytes cannot be decoded as an image, so the activity shows a toast and finishes.
        java.nio.file.Files.write(Gallery.photo.toPath(), "not an image".getBytes());
        MainActivity activity = pickedPhoto();
        assertEquals("Please retake photo", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void recreatedActivityKeepsThePhotoAndMarkers() throws Exception {
        MainActivity activity = pickedPhoto();
        activity.findViewById(R.id.btn_next).performClick();
        Backend.waitFor(() -> activity.mEffectsFragment != null && activity.mEffectsFragment.isResumed());
        Bundle state = new Bundle();
        // The lifecycle steps through pause and stop before the state is saved, as the system
        // does.
        controller.pause().stop().saveInstanceState(state);
        // The state as a new process reads it back.
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // The app's class loader is needed to read back the app's own Parcelable types.
        Bundle restored = parcel.readBundle(MainActivity.class.getClassLoader());
        // Cleared so the new activity does not take the pick path and starts from the restored
        // bundle.
        ALAppController.shouldLaunchPhotoGallery = false;

        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup(restored).get();
        // sameAs compares pixels, so the photo must come back unchanged.
        assertTrue(activity.getCurrentBitmap().sameAs(again.getCurrentBitmap()));
        assertEquals(activity.getCurrentFaceVectors().leftEye, again.getCurrentFaceVectors().leftEye);
        assertEquals(activity.getCurrentFaceVectors().mouth, again.getCurrentFaceVectors().mouth);
        // The restored effects screen still saves.
        GLView glView = again.findViewById(R.id.glTestView);
        glView.onSurfaceChanged(GL, glView.getWidth(), glView.getHeight());
        glView.onDrawFrame(GL);
        assertEquals(ShareActivityMain.class.getName(), export(again, R.id.llimage));
    }

    @Test
    public void effectsScreenListsEffectsAndWritesTheFaceOnTheFirstFrame() throws Throwable {
        MainActivity activity = effectsScreen();
        LinearLayout strip = ((EffectsHorizontalScrollView) activity.findViewById(R.id.effects_scroll_view)).getContainer();
        // One tile for each entry of the effects array resource.
        assertEquals(activity.getResources().getStringArray(R.array.effects).length, strip.getChildCount());
        assertEquals(View.VISIBLE, tile(activity, ly.appt.monsterfy.effects.Ghost.class).findViewById(R.id.selectionView).getVisibility());
        // The first frame writes the face coordinates and the effect file into the working folder,
        // and the Ghost tile starts selected.
        assertTrue(new File(DataManager.getWorkingImagePath(), "FaceCoordinates.txt").length() > 0);
        assertEquals(400, MonsterfyEffectFile.read(effectFile().getPath()).monster_effect);
    }

    @Test
    public void tappingATileAppliesItsEffect() throws Throwable {
        MainActivity activity = effectsScreen();
        // The overlay is the tile's click target.
        tile(activity, Wolf.class).findViewById(R.id.overlay).performClick();
        Backend.waitFor(() -> true);

        // One tap updates the global monster type, rewrites the effect file with a Wolf effect,
        // and moves the selection mark from Ghost to Wolf.
        assertEquals(10, ALAppController.currentMonsterType);
        MonsterfyEffectFile saved = MonsterfyEffectFile.read(effectFile().getPath());
        assertEquals(100, saved.monster_effect);
        assertTrue(saved.effect instanceof Wolf);
        assertEquals(View.VISIBLE, tile(activity, Wolf.class).findViewById(R.id.selectionView).getVisibility());
        assertEquals(View.GONE, tile(activity, ly.appt.monsterfy.effects.Ghost.class).findViewById(R.id.selectionView).getVisibility());
    }

    @Test
    public void editAppliesADragAndCancelsWithout() throws Exception {
        MainActivity activity = effectsScreen();
        GLView glView = activity.findViewById(R.id.glTestView);
        View controls = activity.findViewById(R.id.edit_control_view);

        // Edit shows its controls and hides save; apply with no drag closes them at once.
        tile(activity, ly.appt.monsterfy.effects.Edit.class).findViewById(R.id.overlay).performClick();
        assertEquals(View.VISIBLE, controls.getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.ic_save).getVisibility());
        activity.findViewById(R.id.edit_apply_button).performClick();
        assertEquals(View.INVISIBLE, controls.getVisibility());

        tile(activity, ly.appt.monsterfy.effects.Edit.class).findViewById(R.id.overlay).performClick();
        // A drag of 20 by 10 on the GL view counts as an edit, so apply only sets
        // shouldExitEditMode, and the controls close after a later frame handles it.
        touch(glView, MotionEvent.ACTION_DOWN, 100, 100);
        touch(glView, MotionEvent.ACTION_MOVE, 120, 110);
        touch(glView, MotionEvent.ACTION_UP, 120, 110);
        activity.findViewById(R.id.edit_apply_button).performClick();
        assertTrue(activity.mEffectsFragment.getModel().shouldExitEditMode);
        // Frames are drawn inside the wait because the close happens on the frame side.
        Backend.waitFor(() -> {
            glView.onDrawFrame(GL);
            return controls.getVisibility() == View.INVISIBLE;
        });
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ic_save).getVisibility());
    }

    /** Picks an option of the save dialog and draws frames until a share screen opens; gives its class. */
    static String export(MainActivity activity, int option) throws InterruptedException {
        // Save opens a dialog whose rows pick the format.
        activity.findViewById(R.id.ic_save).performClick();
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
        GLView glView = activity.findViewById(R.id.glTestView);
        // Each round draws a frame, which lets the save that runs through the model move on until
        // a share screen is started.
        Backend.waitFor(() -> {
            glView.onDrawFrame(GL);
            return shadowOf(activity).peekNextStartedActivity() != null;
        });
        // get consumes the started intent, unlike peek, so the next export in the same test sees
        // only its own intent.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    static File[] exports(String suffix) {
        File[] files = new File(DataManager.getExportPath()).listFiles((dir, name) -> name.endsWith(suffix));
        // listFiles returns null when the folder is missing, so an empty array is returned
        // instead.
        return files == null ? new File[0] : files;
    }

    @Test
    public void imageSaveWritesTheSnapshotAndOpensTheShareScreen() throws Exception {
        // Earlier exports are there too.
        File older = Backend.savedImage();
        // Ten copies named with "older" join the saved image, and the pattern below allows only
        // digits, underscores and dashes after Z_Image_, so these earlier files do not match.
        for (int i = 0; i < 10; i++) {
            java.nio.file.Files.copy(older.toPath(), new File(older.getParent(), "Z_Image_older" + i + ".jpg").toPath());
        }
        MainActivity activity = effectsScreen();
        assertEquals(ShareActivityMain.class.getName(), export(activity, R.id.llimage));
        ((GLView) activity.findViewById(R.id.glTestView)).onDrawFrame(GL);

        File[] images = new File(DataManager.getExportPath()).listFiles((dir, name) -> name.matches("Z_Image_[0-9_-]+\\.jpg"));
        assertEquals(1, images.length);
        assertTrue(images[0].length() > 1024);
        // The statically recorded share path and the first MediaStore registration both point at
        // the new file.
        assertEquals(images[0].getPath(), EffectsFragment._url1);
        assertEquals(images[0].getPath(), Gallery.registered.get(0).getAsString(MediaStore.Images.Media.DATA));
    }

    @Test
    public void videoAndGifExportsGoThroughFfmpeg() throws Exception {
        MainActivity activity = effectsScreen();
        assertEquals(ShareActivity.class.getName(), export(activity, R.id.llvideo));
        assertEquals(1, exports(".mp4").length);
        assertTrue(exports(".mp4")[0].length() > 1024);
        // registered grows across exports in this test, so index 0 is the video and index 1 the
        // GIF.
        assertEquals("video/mp4", Gallery.registered.get(0).getAsString(MediaStore.Video.Media.MIME_TYPE));

        Thread.sleep(1000);
        assertEquals(ShareActivityMain.class.getName(), export(activity, R.id.llgif));
        assertEquals(1, exports(".gif").length);
        assertTrue(exports(".gif")[0].length() > 1024);
        assertEquals("image/gif", Gallery.registered.get(1).getAsString(MediaStore.Video.Media.MIME_TYPE));
    }

    @Test
    public void videoSaveThatEndsAfterTheScreenClosedOpensNothing() throws Exception {
        MainActivity activity = effectsScreen();
        activity.findViewById(R.id.ic_save).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.llvideo).performClick();
        ((GLView) activity.findViewById(R.id.glTestView)).onDrawFrame(GL);
        // The screen is destroyed while the video is being saved; the save still finishes and
        // writes one mp4, but no share screen is started.
        controller.pause().stop().destroy();
        Backend.waitFor(() -> !activity.mEffectsFragment.getModel().isSavingVideo);
        // Extra real time and one looper idle let any late callback run before the checks.
        Thread.sleep(1500);
        Backend.waitFor(() -> true);

        assertEquals(1, exports(".mp4").length);
        assertEquals(null, shadowOf(activity).peekNextStartedActivity());
    }

    @Test
    public void videoSoundsAreTheMonsterTypesOwn() throws Exception {
        // Loads the model straight from the working folder and calls its private getVideoSoundPath
        // by reflection.
        Model model = AppModelFactory.load(RuntimeEnvironment.getApplication(), DataManager.getWorkingImagePath());
        Method soundPath = Model.class.getDeclaredMethod("getVideoSoundPath", int.class);
        soundPath.setAccessible(true);
        // Pairs of monster type and action, each expected to give the file at the same index of
        // sounds.
        int[][] typeAction = {{0, 60}, {150, 60}, {20, 21}, {10, 21}};
        String[] sounds = {"zombify_reveala.mp4", "robotify_reveala.mp4", "growla22050m.mp4", "wolf_revealc22050m.mp4"};
        for (int i = 0; i < sounds.length; i++) {
            ALAppController.currentMonsterType = typeAction[i][0];
            assertEquals(sounds[i], new File((String) soundPath.invoke(model, typeAction[i][1])).getName());
        }
    }

    @Test
    public void backKeepsTheWorkAndLoadImageReopensItToShare() throws Exception {
        MainActivity activity = effectsScreen();
        tile(activity, Wolf.class).findViewById(R.id.overlay).performClick();
        // Back saves the work and finishes the activity.
        activity.onBackPressed();
        Backend.waitFor(activity::isFinishing);

        // Besides DummyDir there is one folder under images, and it holds one work folder with a
        // two-digit name that contains the face coordinates.
        File[] days = new File(DataManager.getImagesPath()).listFiles((dir, name) -> !name.equals("DummyDir"));
        assertEquals(1, days.length);
        File[] saved = days[0].listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("[0-9]{2}"));
        assertTrue(Arrays.asList(saved[0].list()).contains("FaceCoordinates.txt"));
        // Saving again keeps the work in the folder that the save names.
        DataManager.loadWorkingImage(saved[0].getPath());
        // Saving again from the loaded folder returns a path that still holds the coordinates
        // file.
        String kept = DataManager.saveWorkingImage(saved[0]);
        assertTrue(new File(kept, "FaceCoordinates.txt").exists());

        // Reopening with the image and share extras restores the Wolf effect and type 10; the
        // following frames then export a JPEG and open the share screen by themselves.
        Intent reopen = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(MainActivity.EXTRA_KEY_IMAGE, kept)
                .putExtra(MainActivity.EXTRA_KEY_SHARE, true);
        MainActivity reopened = Robolectric.buildActivity(MainActivity.class, reopen).setup().get();
        Backend.waitFor(() -> reopened.mEffectsFragment.isResumed());
        assertNotNull(reopened.mEffectsFragment.getModel());
        assertTrue(reopened.mEffectsFragment.getModel().getEffect() instanceof Wolf);
        assertEquals(10, ALAppController.currentMonsterType);

        GLView glView = reopened.findViewById(R.id.glTestView);
        glView.onSurfaceChanged(GL, glView.getWidth(), glView.getHeight());
        Backend.waitFor(() -> {
            glView.onDrawFrame(GL);
            return shadowOf(reopened).peekNextStartedActivity() != null;
        });
        assertEquals(ShareActivityMain.class.getName(), shadowOf(reopened).getNextStartedActivity().getComponent().getClassName());
        assertEquals(exports(".jpg")[0].getPath(), EffectsFragment._url1);
    }
}
