/*
 * Drives a face-effect screen drawn by a native GL library. It owns an Engine whose GL2JNILib does
 * setup, drawing, editing and video encoding, and render is called once per frame with the GL
 * surface. Methods such as takeSnapshot, saveVideo and saveImageToGallery only show a progress
 * dialog and raise a flag. The next render sees the flag, does the export, clears it, and posts
 * toasts, dialog changes and window flags through one shared Handler. Face setup takes one of two
 * paths: setUpRenderer loads saved textures when isSetUp is false, and initRenderer plus
 * writeFiles runs when shouldResetEvent is true. Many public methods are empty hooks that
 * subclasses override.
 */
package vr.studios.hungryzombie.blazar;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.apptly.glJni.GL2JNILib;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.microedition.khronos.opengles.GL10;

import ly.appt.SoundEffects;

import vr.studios.hungryzombie.R;
import vr.studios.hungryzombie.aasplash.Model.Effect;
import vr.studios.hungryzombie.aasplash.Model.FaceVectors;
import vr.studios.hungryzombie.aasplash.Model.FreeEffectException;
import vr.studios.hungryzombie.datamanager.DataManager;
import vr.studios.hungryzombie.helper.GLSnapshotHelper;
import vr.studios.hungryzombie.other.ALAppController;
import vr.studios.hungryzombie.other.MainActivity;
import vr.studios.hungryzombie.ws.controllers.NetworkController;

public abstract class Model {
    protected static final String TAG = "BlazarModel";
    /**
     * Created without a Looper argument, so it binds to the thread that first loads Model. Every
     * post from every instance runs there, and the posted code touches views and dialogs.
     */
    private static final Handler handler = new Handler();

    protected Engine engine;
    protected String imageDirPath;

    /**
     * Set by exportSnapshot to the timestamped JPEG name. doSaveImageToGallery builds its gallery
     * path from it and logs an error while it is still null.
     */
    public String currentJpegName = null;
    /**
     * Mode key passed to setCurrentVideoParameters, getVideoSoundPath and the native ffmpegPipe,
     * so sound and timing follow the chosen action.
     */
    public int currentVideoAction = 0;
    /**
     * In milliseconds. exportVideo divides it by 1000 for ffmpeg's -itsoffset, so 2000 delays the
     * audio input by 2.0 seconds.
     */
    protected int currentVideoDelay = 2000;
    protected int currentVideoLength = 6000;
    public String currentVideoName = null;
    public boolean didEdit = false;
    protected boolean doFilesExist = false;
    public boolean isExportingGif = false;
    public boolean isLoadingFace = false;
    protected boolean isMale = true;

    public boolean isProcessing = false;
    public boolean isSavingVideo = false;
    /**
     * Starts true. Whenever it is false, the next render runs setUpRenderer once and sets it back
     * to true.
     */
    protected boolean isSetUp = true;
    public boolean isShowingProductInterstitial = false;
    protected Context mContext = null;
    protected boolean mHasTakenSnapshot = false;
    boolean mSaveImageToGallery = false;
    protected boolean mSaveVideo = false;
    protected boolean mTakeSnapshot = false;
    protected boolean mTakeSnapshotForShare = false;
    public ProgressDialog progressDialog = null;
    /**
     * Counts rendered frames modulo 100, so it runs from 0 to 99 and then wraps. The share menu
     * opens only while it is above 30.
     */
    int renderCount = 0;
    protected boolean shouldDoAction = false;
    public boolean shouldExitEditMode = false;
    public boolean shouldLaunchShareMenu = false;
    /**
     * Starts true, so the first render runs initRenderer and writeFiles unless setLoaded has
     * cleared it first.
     */
    protected boolean shouldResetEvent = true;
    protected boolean shouldShowTapTutorial = false;

    /**
     * Base names of the textures under imageDirPath. setUpRenderer appends ".png" or ".tga" to
     * each.
     */
    static final String FACE_NAME = "/face";
    static final String FATB_NAME = "/fatb";
    static final String FATS_NAME = "/fats";
    static final String UFAT_NAME = "/Ufat";
    static final String WIG2_NAME = "/wig2";

    private int screenWidth, screenHeight;
    private String videoOutputPath;
    protected Effect effect;

    /**
     * Constructor
     * @param context context of application
     * @param folder folder for images
     */
    protected Model(Context context, String folder) {
        mContext = context;
        imageDirPath = folder;
        // The Engine supplies every mesh, texture and modify-file path that the native setup calls
        // below use.
        engine = new Engine(DataManager.getBlazarPath());

        // Called from the constructor, so a subclass override runs before that subclass's own
        // field initializers have run.
        resetCrossEffects();
    }

    /**
     * Runs the native init sequence without setViewport or loadmodify and restarts the frame
     * counter used by the share-menu check.
     */
    protected void initializeCreate(Bitmap bitmap) {
        GL2JNILib gl = engine.getGl2jniLib();
        gl.initJNI();
        gl.setDeviceParam(0);
        gl.initACP();
        gl.setCurrFace(1);
        renderCount = 0;
    }


    public String getJPGName() {
        return mContext.getResources().getString(R.string.snapshot_image_name);
    }
    public String getVideoName() {
        return mContext.getResources().getString(R.string.video_name);
    }
    public boolean hasTakenSnapshot() { return mHasTakenSnapshot; }

    /**
     * The new thread only posts to the handler, so the dialog is created on the handler's thread.
     * Any dialog already tracked is dismissed first, so the field holds at most one.
     */
    public void showProgressDialog(final String msg) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        if (mContext == null) {
                            // Falls back to the NetworkController context when no context was
                            // given.
                            mContext = NetworkController.context();
                        }
                        progressDialog = ProgressDialog.show(mContext, "", msg, true, true);
                        // Overrides the cancelable=true passed to show, so the user can't dismiss
                        // the dialog; only dismissProgressDialog closes it.
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                    }
                });
            }
        });
        thread.start();
    }

    /**
     * Uses the same thread-then-post path as showProgressDialog. It does nothing if no dialog is
     * tracked.
     */
    public void dismissProgressDialog() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                    }
                });
            }
        });
        thread.start();
    }

    /**
     * Save image to gallery
     */
    public void saveImageToGallery() {
        showProgressDialog(NetworkController.context().getString(R.string.saving_image_to_gallery));

        // The next set-up render calls doSaveImageToGallery, which registers the file named by
        // currentJpegName, so a snapshot must have been taken before this.
        mSaveImageToGallery = true;
    }

    public void takeSnapshot() {
        showProgressDialog(NetworkController.context().getResources().getString(R.string.please_wait));
        // Clearing mHasTakenSnapshot lets callers poll hasTakenSnapshot until render has written
        // the JPEG. With the share flag false, render captures through GLSnapshotHelper directly.
        mHasTakenSnapshot = false;
        mTakeSnapshotForShare = false;
        mTakeSnapshot = true;
    }

    public void takeSnapshotForShare() {
        showProgressDialog(NetworkController.context().getResources().getString(R.string.please_wait));
        mHasTakenSnapshot = false;
        // The share flag makes exportSnapshot capture through getPixels, which subclasses can
        // override, and exportSnapshot clears the flag once it is used.
        mTakeSnapshotForShare = true;
        mTakeSnapshot = true;
    }

    /**
     * Save video
     */
    public void saveVideo() {
        SoundEffects.stopSound();
        // Sound and native events are stopped before the flag is raised, so the frames that render
        // encodes start from a quiet, idle state.
        engine.getGl2jniLib().stopAllEvents();
        if (isExportingGif) {
            showProgressDialog(NetworkController.context().getString(R.string.saving_gif_to_gallery));
        } else {
            showProgressDialog(NetworkController.context().getString(R.string.saving_video_to_gallery));
        }

        mSaveVideo = true;
    }

    /**
     * Read effect file
     */
    protected void readEffectFile() {
        EffectFile effectFile = null;
        try {
            // Reads the effect file from imageDirPath. Any Throwable, including a missing file, is
            // only printed.
            effectFile = EffectFile.read(imageDirPath + "/effect");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // A failed read keeps the current effect and gender.
        if (effectFile != null) {
            effect = effectFile.effect;
            isMale = effectFile.isMale;
        }
    }

    /**
     * Save effect to file
     * @param effectToSave effect to save to file
     */
    protected void saveEffect(Effect effectToSave) {
        // The field is updated before the write, so the in-memory effect changes even if writing
        // the file throws.
        effect = effectToSave;
        try {
            new EffectFile(effectToSave, isMale).writeFile(imageDirPath + "/effect");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void setEffect(Effect effectToSet) {
        saveEffect(effectToSet);

        // Cancels a pending snapshot, so hasTakenSnapshot stays false until a snapshot with the
        // new effect is rendered.
        mTakeSnapshot = false;
        mHasTakenSnapshot = false;
    }

    /**
     * Clears the same flags as setEffect but neither changes the effect nor writes the effect
     * file; it matches resetSnapshot.
     */
    public void setEffectNoSave() {
        mTakeSnapshot = false;
        mHasTakenSnapshot = false;
    }

    public Effect getEffect() {
        return effect;
    }

    public boolean isMale() {
        return isMale;
    }

    public Engine getEngine() {
        return engine;
    }

    public void resetSnapshot() {
        mTakeSnapshot = false;
        mHasTakenSnapshot = false;
    }

    /**
     * Hook that render calls on its reset path right after initRenderer; the base version does
     * nothing.
     */
    public void writeFiles() {}

    /**
     * Writes the face coordinates file, copies the bitmap's pixels into an int array, and hands
     * both, with the Engine's mesh paths and the texture paths in imageDirPath, to
     * faceInitializeRaw.
     */
    public void writeFiles(Bitmap faceBitmap, FaceVectors faceVectors) {
        // With no face vectors it returns before writing any file or calling native code.
        if (faceVectors == null) {
            Log.e(TAG, "ERROR: no face");
            return;
        }

        try {
            // The coordinates file must be written first because faceInitializeRaw is given its
            // path. The bitmap height goes to the converter with the vectors.
            FaceVectorsFile.CreateFromFaceVectors(faceVectors, faceBitmap.getHeight())
                    .writeFile(imageDirPath + "/FaceCoordinates.txt");
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // One ARGB int per pixel with the row stride equal to the width; a 480x640 bitmap gives
        // 307200 ints.
        int[] pixels = new int[faceBitmap.getWidth() * faceBitmap.getHeight()];
        faceBitmap.getPixels(pixels, 0, faceBitmap.getWidth(), 0, 0, faceBitmap.getWidth(), faceBitmap.getHeight());

        GL2JNILib gl = engine.getGl2jniLib();
        if (gl.faceInitializeRaw(engine.getFace_meshpath(),
                engine.getFatb_mesh_path(),
                engine.getMrph_mesh_path(),
                engine.getMrph_point_path(),
                engine.getTeeth_texture_path(),
                imageDirPath + "/fatb.png",
                imageDirPath + "/fats.png",
                imageDirPath + "/Ufat.png",
                imageDirPath + "/wig2.png",
                imageDirPath + "/face.png",
                engine.getTeeth2_texture_path(),
                imageDirPath + "/FaceCoordinates.txt",
                pixels, faceBitmap.getWidth(), faceBitmap.getHeight()) == 0)
            Log.e(TAG, "Error in Creating Face");
        // Runs whether or not faceInitializeRaw reported failure with 0.
        gl.makeFatReq();
    }

    public void saveFeaturePoints() {
        GL2JNILib gl = engine.getGl2jniLib();
        // Writes the native feature points over the same FaceCoordinates.txt that writeFiles
        // produces and setUpRenderer reads.
        gl.saveFeaturePoints(imageDirPath + "/FaceCoordinates.txt");
    }

    public void initRenderer(int width, int height) {
        GL2JNILib gl = engine.getGl2jniLib();

        // Stores the GL surface size, which render does not use for capture; capture size comes
        // from the display and the activity.
        screenWidth = width;
        screenHeight = height;
        gl.setViewport(width, height);
        gl.initJNI();
        gl.loadmodify(engine.getFaceModifyPath(), 0);
        gl.setDeviceParam(0);
        gl.initACP();
        gl.setCurrFace(1);
        // Ends the same native init order that setUpRenderer uses.
        gl.initAnimate(1);

        // Re-applies the current effect, which also rewrites the effect file and clears the
        // snapshot flags.
        setEffect(effect);
    }

    /**
     * Rebuilds the native face from textures and coordinates saved in imageDirPath, after the same
     * native init as initRenderer.
     */
    public void setUpRenderer(int width, int height) {
        GL2JNILib gl = engine.getGl2jniLib();

        screenWidth = width;
        screenHeight = height;
        gl.setViewport(width, height);

        gl.initJNI();
        gl.loadmodify(engine.getFaceModifyPath(), 0);
        gl.setDeviceParam(0);
        gl.initACP();
        gl.setCurrFace(1);
        gl.initAnimate(1);

        String ext = ".png";
        // Only face is checked; if face.png is missing, all five textures are loaded with ".tga".
        if (! (new File(imageDirPath + FACE_NAME+ ext).exists())) {
            ext = ".tga";
        }
        // Uses the same path order as faceInitializeRaw but without a pixel array, so the face
        // image comes from the face texture file. A 0 result is only logged.
        if (gl.faceInitialize(engine.getFace_meshpath(),
                engine.getFatb_mesh_path(),
                engine.getMrph_mesh_path(),
                engine.getMrph_point_path(),
                engine.getTeeth_texture_path(),
                imageDirPath + FATB_NAME+ ext,
                imageDirPath + FATS_NAME+ ext,
                imageDirPath + UFAT_NAME+ ext,
                imageDirPath + WIG2_NAME+ ext,
                imageDirPath + FACE_NAME+ ext,
                engine.getTeeth2_texture_path(),
                imageDirPath + "/FaceCoordinates.txt") == 0) {
            Log.e(TAG, "Error in initializing existing face");
        }
    }

    public void render(Context context, GL10 gl, int width, int height) {
        // Hook that runs before any setup on every frame.
        handleRevealActions();

        if (!isSetUp) {
            isSetUp = true;
            // Clearing the reset flag here keeps the reset path from also running in a later frame
            // after this setup.
            shouldResetEvent = false;
            setUpRenderer(width, height);

            shouldDoAction = true;
            // Makes handlePostRenderingActions at the end of this same frame run the post-load UI
            // steps.
            isLoadingFace = true;
        } else if (shouldResetEvent) {
            shouldResetEvent = false;
            isSetUp = true;
            initRenderer(width, height);
            writeFiles();
            shouldDoAction = true;
            shouldShowTapTutorial = true;
            // Clears FLAG_NOT_TOUCHABLE so the window takes touches again once the face is
            // rebuilt.
            handler.post(new Runnable() {

                @Override
                public void run() {
                    ((MainActivity) mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            });
        }

        // Draws before any capture, so exportSnapshot and exportVideo read the frame just drawn.
        engine.getGl2jniLib().faceDraw(width, height);
        if (isSetUp) {

            // These locals shadow the fields. Capture uses the display width and the activity's
            // effect-view height, not this method's width and height arguments.
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(metrics);
            int screenWidth = metrics.widthPixels;
            int screenHeight = ((MainActivity) mContext).getEffectViewHeight();

            // A snapshot takes priority. If both flags are set, mSaveVideo stays set and the video
            // is exported on a later frame.
            if (mTakeSnapshot) {
                exportSnapshot(gl, screenWidth, screenHeight);
                mTakeSnapshot = false;
                mHasTakenSnapshot = true;
                dismissProgressDialog();
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        ((MainActivity) mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                });
            } else if (mSaveVideo) {
                mSaveVideo = false;
                isSavingVideo = true;
                // Runs on the rendering thread, so drawing stops until ffmpegPipe returns.
                exportVideo(screenWidth, screenHeight);
                // Posted right after ffmpegPipe returns. For a GIF this is before the background
                // conversion has finished.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isExportingGif) {
                            Toast.makeText(mContext, R.string.gif_saved, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mContext, R.string.video_saved, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            // Independent of the snapshot and video branches, so a snapshot and its gallery entry
            // can be handled in the same frame, snapshot first.
            if (mSaveImageToGallery) {
                mSaveImageToGallery = false;
                final boolean success = doSaveImageToGallery();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            Toast.makeText(mContext, R.string.image_saved, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mContext, R.string.image_not_saved, Toast.LENGTH_SHORT).show();
                        }
                        dismissProgressDialog();
                    }
                });
            }

            // Waits until the wrapping frame counter is above 30 before asking the effects
            // fragment to open its share menu.
            if (shouldLaunchShareMenu && renderCount > 30) {
                shouldLaunchShareMenu = false;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ((MainActivity)mContext).mEffectsFragment.shouldLaunchShareMenu = false;
                        ((MainActivity)mContext).mEffectsFragment.shareButtonClick();
                    }
                });
            }

            // Each frame in which this flag is set posts a progress-dialog dismiss and, one second
            // later, clears isProcessing.
            if (shouldDoAction) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isProcessing = false;
                            }
                        }, 1000);
                    }
                });
            }

            renderCount++;
            renderCount %= 100;
        }
        // Runs the post-load UI steps after drawing when isLoadingFace is set.
        handlePostRenderingActions();
    }


    void exportVideo(int width, int height) {
        // Scales the height to a 512-pixel-wide frame with the same aspect ratio. For a 1080x1500
        // capture, 512/1080*1500 = 711.1, truncated to 711, then made even as 710.
        height = (int) ((512f / width) * height);
        // The yuv420p output format needs even frame dimensions.
        if (height % 2 != 0) {
            height--;
        }
        int framerate = 20;
        String video_filename = "Z_Video_";
        // The timestamp is to the second, and "-y" overwrites, so two exports in the same second
        // share one file.
        String video_suffix = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new Date());
        video_filename += video_suffix + ".mp4";
        currentVideoName = video_filename;
        String output_dir = DataManager.getExportPath();
        String output_path = output_dir + "/" + video_filename;

        new File(output_dir).mkdirs();

        // Subclasses may change currentVideoLength and currentVideoDelay for the action here,
        // before both are written into the command and passed to ffmpegPipe.
        setCurrentVideoParameters(currentVideoAction);

        // change framerate to 10 for gifs
        if (isExportingGif) {
            framerate = 10;
        }

        // Arguments are separated by newlines. The first input is the action's sound, offset by
        // the delay. The second is raw RGBA frames of 512 x height read from standard input ("-").
        // vflip corrects the bottom-up row order of GL pixel reads, and audio is encoded as AAC.
        String ffmpegCommandString = "ffmpeg\n" +
                "-y\n" +
                "-itsoffset\n" + (float)currentVideoDelay / 1000f + "\n" +
                "-i\n" + getVideoSoundPath(currentVideoAction) + "\n" +
                "-r\n" + framerate + "\n" +
                "-f\n" +
                "rawvideo\n" +
                "-pix_fmt\n" +
                "rgba\n" +
                "-s\n" +
                "512x" + height + "\n" +
                "-i\n" +
                "-\n" +
                "-preset\n" +
                "ultrafast\n" +
                "-vf\n" +
                "vflip\n" +
                "-pix_fmt\n" +
                "yuv420p\n" +
                "-c:a\n" +
                "aac\n" +
                "-strict\n" +
                "experimental\n" +
                "-async\n" +
                "1\n" +
                output_path;
        // Receives the same size, frame rate, length and delay as the command string.
        engine.getGl2jniLib().ffmpegPipe(ffmpegCommandString, 512, height, currentVideoAction, currentVideoLength,
                currentVideoDelay, framerate);

        if (isExportingGif) {
            final String input_path = output_path;
            // The name is "Z_Video_" plus the timestamp and ".mp4", so replace only changes the
            // extension.
            final String gif_output_path = output_dir + "/" + video_filename.replace("mp4", "gif");
            // Second pass that converts the finished MP4 to an RGB GIF that loops forever ("-loop
            // 0").
            final String ffmpegCommandString2 = "ffmpeg\n" +
                    "-y\n" +
                    "-i\n" +
                    input_path + "\n" +
                    "-pix_fmt\n" +
                    "rgb24\n" +
                    "-loop\n" +
                    "0\n" +
                    gif_output_path;
            final File outputFile = new File(input_path);
            // The conversion runs off the rendering thread after a 500 ms sleep. If the sleep is
            // interrupted, it returns without converting and isSavingVideo stays true.
            new Thread() {
                public void run() {
                    try {
                        long size1;
                        size1 = outputFile.length();
                        Thread.sleep(500);
                        long size2;
                        size2 = outputFile.length();
                        Log.e(TAG, "waiting to finish ffmpeg...");
                    } catch (Exception e) {
                        return;
                    }

                    engine.getGl2jniLib().ffmpeg(ffmpegCommandString2);
                    exportToGallery(gif_output_path);
                    dismissProgressDialog();
                    // notify that video is done saving
                    isSavingVideo = false;
                }
            }.start();
        } else {
            // The MP4 path is kept in a field and registered from the handler's thread, which then
            // dismisses the dialog and clears isSavingVideo.
            videoOutputPath = output_path;
            handler.post(new Runnable() {

                @Override
                public void run() {
                    exportToGallery(videoOutputPath);
                    dismissProgressDialog();
                    isSavingVideo = false;
                }
            });
        }
    }

    /**
     * Registers a finished file in the external video MediaStore table and asks the media scanner
     * to scan it. It returns the inserted row's URI.
     */
    private Uri exportToGallery(String path) {
        Context context = NetworkController.context();
        // The registration needs the NetworkController context. Without it, a toast is shown
        // through mContext and nothing is inserted.
        if (context == null) {
            Toast.makeText(mContext, "Failed to export video.", Toast.LENGTH_SHORT).show();
            return null;
        }

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        String mime_type;
        // Fallback duration in milliseconds, replaced by the file's own duration metadata when it
        // can be read.
        long duration = 12000;
        File video_file = new File(path);

        if (retriever != null) {
            FileInputStream inputStream = null;
            try {
                inputStream = new FileInputStream(video_file.getAbsolutePath());

                retriever.setDataSource(inputStream.getFD());

                inputStream.close();
                String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                if (time != null) {
                    duration = Long.parseLong(time);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                // After a failure, such as closing the stream, the duration is tried again in case
                // the data source was already set.
                String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                if (time != null) {
                    duration = Long.parseLong(time);
                }
            } finally {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    retriever.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // A GIF goes into the same video table but with an image/gif MIME type.
        if (isExportingGif) {
            mime_type = "image/gif";
        } else {
            mime_type = "video/mp4";
        }

        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.MIME_TYPE, mime_type);
        values.put(MediaStore.Video.Media.DATA, path);
        values.put(MediaStore.Video.Media.SIZE, video_file.length());
        values.put(MediaStore.Video.Media.DURATION, duration);
        values.put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis());
        ContentResolver contentResolver = context.getContentResolver();
        Uri base = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        Uri contentUri = contentResolver.insert(base, values);

        // this broadcast actually refreshes the gallery
        context.sendBroadcast(new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"
                + path)));

        return contentUri;
    }

    /**
     * Hook for the audio input of exportVideo's ffmpeg command, chosen by the video action.
     */
    protected String getVideoSoundPath(int mode) {
        return "";
    }

    /**
     * The base version sets a 6000 ms length and a 2000 ms delay for every mode; subclasses
     * override it per mode.
     */
    protected void setCurrentVideoParameters(int mode) {
        currentVideoLength = 6000;
        currentVideoDelay = 2000;
    }

    public void handleRevealActions() {

    }

    /**
     * Runs once per load: the flag is cleared at once, and the UI work is posted to the handler's
     * thread.
     */
    void handlePostRenderingActions() {
        if (isLoadingFace) {
            isLoadingFace = false;
            try {
                Thread thread1 = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                ((MainActivity) mContext).hideProgressBar();
                                // Leaves edit mode only when a caller asked for it beforehand with
                                // shouldExitEditMode.
                                if (shouldExitEditMode) {
                                    shouldExitEditMode = false;
                                    exitEditMode();
                                }

                                postLoadingFace();

                                ((MainActivity) mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                                // The tutorial flag is set by render's reset path, but it only
                                // takes effect on a frame where isLoadingFace is also set.
                                if (shouldShowTapTutorial) {
                                    shouldShowTapTutorial = false;
                                    showTapTutorial();
                                }
                            }
                        });
                    }
                });
                thread1.start();
            } catch (Exception e) {
            }
        }
    }

    public void showProgressBar() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ((MainActivity) mContext).showProgressBar();
                    }
                });
            }
        });
        thread.start();
    }

    /**
     * Doesn't hide the bar directly. After 100 ms it sets isLoadingFace, so the next render's
     * handlePostRenderingActions hides the activity's bar and runs the post-load steps.
     */
    public void hideProgressBar() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        isLoadingFace = true;
                    }
                });
            }
        });
        thread.start();
    }

    /**
     * Hides the save icon, shows the edit controls and switches the native side into edit mode.
     * exitEditMode restores the UI but leaves the native state alone.
     */
    public void prepareEditMode() {
        // hide non important UI elements
        ((ImageView) ((MainActivity) mContext).findViewById(R.id.ic_save)).setVisibility(View.INVISIBLE);
        ((ImageView) ((MainActivity) mContext).findViewById(R.id.edit_apply_button)).setBackgroundResource(R.drawable.edit_apply_button);
        ((MainActivity) mContext).findViewById(R.id.edit_control_view).setVisibility(View.VISIBLE);

        engine.getGl2jniLib().enterToEditMode();
    }

    public void exitEditMode() {
        // Null checks let this run when the activity's layout lacks these views; prepareEditMode
        // casts and uses them without checks.
        ImageView shareButton = (ImageView) ((MainActivity) mContext).findViewById(R.id.ic_save);
        if (shareButton != null) {
            shareButton.setVisibility(View.VISIBLE);
        }

        View e = ((MainActivity) mContext).findViewById(R.id.edit_control_view);
        if (e != null) {
            e.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Marks the saved face as present and a snapshot as taken. Clearing shouldResetEvent stops
     * render from running initRenderer and writeFiles over it.
     */
    protected void setLoaded() {
        doFilesExist = true;
        mTakeSnapshot = false;
        mHasTakenSnapshot = true;
        shouldResetEvent = false;
    }

    public void handleAction(Context context, MotionEvent event, float width, float height) {
        // Coordinates are normalized to 0..1 with y flipped so the bottom edge is 0. A tap at
        // (540, 300) in a 1080x1200 view gives x 0.5 and y 0.75.
        float x = event.getX() / width;
        float y = 1 - (event.getY() / height);
        // getAction also carries pointer-index bits, so extra-finger presses fall to default along
        // with cancel and are ignored.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                engine.getGl2jniLib().handleActionDown(x, y);
                handleActionDown();
                break;
            }
            case MotionEvent.ACTION_UP: {
                engine.getGl2jniLib().handleActionUp(x, y);
                handleActionUp();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                engine.getGl2jniLib().handleActionMove(x, y);
                break;
            }
            default:
                break;
        }
    }

    public void handlePanGesture(MotionEvent event) {
    }

    public void handleRotationGesture(MotionEvent event) {
    }

    public void handleScaleGesture(MotionEvent event) {
    }

    /**
     * Doesn't write pixels. It inserts a MediaStore row pointing at the JPEG that exportSnapshot
     * already wrote to the export path.
     */
    public boolean doSaveImageToGallery() {
        boolean success = false;
        // figure out where we are saving image
        String path = DataManager.getExportPath();
        if (currentJpegName == null) {
            Log.e(TAG, "error: currentJpegName is null");
        } else {
            ContentValues values = new ContentValues();

            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis());
            values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
            values.put(MediaStore.Images.ImageColumns.DATA, path + "/" + currentJpegName);

            try {
                NetworkController.context().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                // Success only means insert didn't throw; the returned URI isn't checked.
                success = true;
            } catch (Exception e) {
                Log.e(TAG, "error: failed to insert URI");
            }
        }
        return success;
    }


    public void onViewCreated() {
    }

    public String exportSnapshot(GL10 gl, int width, int height) {

        // Horizontal start of the capture. For a width of 1080 and a height of 1200, it is (1200 -
        // 1080) / 2 = 60.
        int offx = (height - width) / 2;
        Bitmap imageBitmap = null;
        if (mTakeSnapshotForShare) {
            mTakeSnapshotForShare = false;
            imageBitmap = getPixels(offx, 0, width, height, gl);
        } else {
            imageBitmap = GLSnapshotHelper.savePixels(offx, 0, width, height, gl);
        }

        String path = DataManager.getExportPath();
        path += "/";
        String filenameSuffix = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new Date());
        // The name is stored before the file is written, so a failed write still leaves
        // currentJpegName pointing at a file that doesn't exist.
        currentJpegName = "Z_Image_" + filenameSuffix + ".jpg";
        String filename = currentJpegName;

        File dir = new File(path);

        if (!dir.exists()) {
            dir.mkdirs();
        }

        File file = new File(dir, filename);

        // A file left from an export in the same second is removed before the new one is written.
        if (file.exists())
            file.delete();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // JPEG quality 90. Returns the full path, or null after logging when writing fails.
            imageBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            return path + filename;
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception closeError) {
                Log.e(TAG, "Could not close " + file, closeError);
            }
            return null;
        }
    }

    /**
     * Capture used for share snapshots; subclasses can override it to change that image.
     */
    public Bitmap getPixels(int x, int y, int w, int h, GL10 gl10) {
        return GLSnapshotHelper.savePixels(x, y, w, h, gl10);
    }

    /**
     * Marks an effect as bought by storing true under its SKU in shared preferences, then
     * refreshes the effects list.
     */
    public void unlockEffect(Effect effect) {
        String sku = "";
        try {
            // If getSKU throws FreeEffectException, sku keeps its initial value, an error is
            // logged, and the preference is still written under that key.
            sku = effect.getSKU();
        } catch (FreeEffectException e) {
            e.printStackTrace();
        }
        if (sku.equals(""))
            Log.e("Model", "sku is null!");
        SharedPreferences.Editor editor = ALAppController.getSharedPreference().edit();
        editor.putBoolean(sku, true);
        // commit writes synchronously, so the flag is on disk before the list is refreshed.
        editor.commit();
        updateEffectsHorizontalScrollView();
    }

    public void resetCrossEffects() {
        // does nothing here; subclasses may override

    }

    public void handleActionDown() {
        // to be overriden
    }

    public void handleActionUp() {
        // to be overriden
    }


    /**
     * Hook called after an unlock and when the effect tab is chosen.
     */
    public void updateEffectsHorizontalScrollView() {

    }

    public boolean didChangeEffect() {
        return false;
    }

    /**
     * Restores the UI through exitEditMode and then drops the native edit result.
     */
    public void prepareToGoBackToScrollView() {
        exitEditMode();
        getEngine().getGl2jniLib().cancelEditResult();
    }

    public void setSelectedEffect() {
    }

    public void scrollToStore() {

    }

    /**
     * Shows the effect list, hides the mix and video lists, and refreshes the effect list through
     * the hook.
     */
    public void effectRadioButtonTapped() {
        ((MainActivity) mContext).findViewById(R.id.effect_scrolls).setVisibility(View.VISIBLE);

        // hide the other scrolls
        ((MainActivity) mContext).findViewById(R.id.mix_scrolls).setVisibility(View.GONE);
        ((MainActivity) mContext).findViewById(R.id.video_scrolls).setVisibility(View.GONE);

        updateEffectsHorizontalScrollView();
    }

    public void updateEffectViews(int mode) {

    }

    /**
     * Asks the native side whether the current edit meets its threshold.
     */
    public boolean didEditEnough() {
        return engine.getGl2jniLib().didEditEnough();
    }

    public void postEdit() {

    }

    /**
     * Hook run on the handler's thread after a face finishes loading, before touches are
     * re-enabled.
     */
    public void postLoadingFace() {

    }

    public boolean updateThumbnailIfNeeded() {
        return false;
    }

    public int getRandomVideoAction() {
        return 0;
    }

    /**
     * Shows the hand image and plays the scale animation on it. It touches views, so it runs from
     * the handler post in handlePostRenderingActions.
     */
    public void showTapTutorial() {
        ImageView hand = (ImageView)((MainActivity)mContext).findViewById(R.id.tapTutorialImage);
        hand.setVisibility(View.VISIBLE);
        Animation scale = AnimationUtils.loadAnimation(mContext, R.anim.scale);
        hand.startAnimation(scale);
    }
}
