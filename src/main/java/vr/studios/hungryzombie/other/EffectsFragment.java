/*
 * Shows the animated effect screen. It builds a Model in one of two ways: it loads one from an
 * image path passed in the activity's intent, or it creates one from the bitmap and face vectors
 * that MainActivity holds. It hands the model to the GLView renderer and routes effect-strip
 * clicks to it. The save dialog starts an image, video or gif export on the model. A background
 * thread then polls the model until the export is done and opens a share screen on the newest file
 * of the export folder, found through the static IMAGEALLARY list and _url1. goBack either leaves
 * edit mode or saves the working image and finishes the activity. While the device is connected,
 * interstitial ads load at creation and again ten seconds after each one closes, until onDetach.
 * mModel is only set in onCreateView, so every later callback depends on that setup having
 * succeeded.
 */
package vr.studios.hungryzombie.other;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import vr.studios.hungryzombie.R;
import vr.studios.hungryzombie.View.GLView;
import vr.studios.hungryzombie.aasplash.Model.AppEffectFactory;
import vr.studios.hungryzombie.aasplash.Model.Effect;
import vr.studios.hungryzombie.aasplash.activity.ShareActivityMain;
import vr.studios.hungryzombie.blazar.AppModelFactory;
import vr.studios.hungryzombie.blazar.Model;
import vr.studios.hungryzombie.constants.AppConstants;
import vr.studios.hungryzombie.datamanager.DataManager;
import vr.studios.hungryzombie.effectpicker.EffectView;
import vr.studios.hungryzombie.effectpicker.EffectsHorizontalScrollView;

public class EffectsFragment extends LargeViewFragment implements EffectsHorizontalScrollView.OnEffectClickListener {
    private static final String TAG = EffectsFragment.class.getSimpleName();
    /**
     * Static, so it outlives the fragment. listAllImages appends to it newest first,
     * openNewestExport clears it before each rescan, and _url1 is set from its first entry just
     * before a share screen starts.
     */
    public static ArrayList<String> IMAGEALLARY = new ArrayList<>();
    Intent shareIntent;
    public static Bitmap theBitmap;
    private Effect[] mEffects;
    public GLView mGlView;
    public View mPlaceHolder;
    private Effect mSelectedEffect;
    private Model mModel;
    /**
     * Created with the fragment, so worker threads below post their UI work (startActivity,
     * finish) back through it.
     */
    Handler handler = new Handler();
    private boolean isShowingIAP = false;
    EffectsHorizontalScrollView mDetailHorizontalScrollView;
    EffectsHorizontalScrollView mEffectsHorizontalScrollView;
    EffectsHorizontalScrollView mMixHorizontalScrollView;
    ImageView mTapTutorialImageView;
    EffectsHorizontalScrollView mVideoHorizontalScrollView;
    private ImageView editApplyButton;
    private ImageView ic_save;
    /**
     * Non-null only when the activity was started with MainActivity.EXTRA_KEY_IMAGE. It selects
     * loading over creating the model, lets goBack skip saving when nothing changed, and is the
     * file that saves and feature points are written to.
     */
    private String mPathFromIntent = null;
    public boolean mShared = false;
    /**
     * Copied into the model only in the intent branch of onCreateView, so it must be set before
     * the view is created.
     */
    public boolean shouldLaunchShareMenu = false;
    boolean shouldShowMessengerDialog = false;
    public static String _url1;
    private TinyDB tinyDB;
    /**
     * Built once in onCreateView and posted by splashCode after every ad close; onDetach removes
     * it.
     */
    private Runnable adRunnable;
    String shareSubject,shareBody;
    AlertDialog shareDialog;
    Uri imgUri;
    /**
     * Inflates the screen and builds the model and renderer, then prepares the ad runnable. Setup
     * failures are caught as one, so the view is still returned with mModel possibly null.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_effects, container, false);
        tinyDB = new TinyDB(getActivity());
        mGlView = (GLView) view.findViewById(R.id.glTestView);
        mPlaceHolder = (FrameLayout) view.findViewById(R.id.move_to_back_container);

        editApplyButton = (ImageView) view.findViewById(R.id.edit_apply_button);

        editApplyButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                editApplyButtonClick();
            }
        });

        if(getActivity()!=null && Utils.isConnected(getActivity())){
            showInterstialAd();
        }

        ic_save = (ImageView) view.findViewById(R.id.ic_save);
        ic_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Not cancelable, so only the close icon or one of the three choices dismisses it.
                final Dialog dialog = new Dialog(getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.savedailog);
                dialog.setCancelable(false);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                ImageView close = (ImageView) dialog.findViewById(R.id.close);
                LinearLayout llimage = (LinearLayout) dialog.findViewById(R.id.llimage);
                LinearLayout llvideo = (LinearLayout) dialog.findViewById(R.id.llvideo);
                LinearLayout llgif = (LinearLayout) dialog.findViewById(R.id.llgif);

                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });


                llimage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();

                        // The snapshot finishes later, so the helper polls for it and then also
                        // saves it to the gallery because it is passed true.
                        mModel.takeSnapshot();
                        shareSnapshotWhenTaken(true);
                    }
                });


                llvideo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();

                        // With isExportingGif false the model exports a video using a randomly
                        // chosen action; the gif choice below differs only in this flag and in the
                        // share screen it opens.
                        mModel.isExportingGif = false;
                        mModel.currentVideoAction = mModel.getRandomVideoAction();

                        saveVideo();

                        // The first one-second sleep comes before isSavingVideo is read, and then
                        // the flag is polled every second. An interrupted sleep ends the wait
                        // early, and the result is posted to the main thread before an activity is
                        // started.
                        new Thread() {
                            public void run() {
                                try {
                                    Thread.sleep(1000);
                                    while (mModel.isSavingVideo) {
                                        Thread.sleep(1000);
                                    }

                                } catch (Exception e) {
                                }

                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {

                                        // Video exports open ShareActivity, while gif and
                                        // still-image exports open ShareActivityMain.
                                        openNewestExport(ShareActivity.class);

                                    }
                                });
                            }
                        }.start();

                    }
                });

                llgif.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();


                        mModel.isExportingGif = true;
                        mModel.currentVideoAction = mModel.getRandomVideoAction();

                        saveVideo();
                        new Thread() {
                            public void run() {
                                try {
                                    Thread.sleep(1000);
                                    while (mModel.isSavingVideo) {
                                        Thread.sleep(1000);
                                    }

                                } catch (Exception e) {
                                }

                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        openNewestExport(ShareActivityMain.class);

                                    }
                                });
                            }
                        }.start();
                    }
                });


                dialog.show();
            }
        });


        mDetailHorizontalScrollView  = (EffectsHorizontalScrollView) view.findViewById(R.id.detail_scroll_view);
        mEffectsHorizontalScrollView  = (EffectsHorizontalScrollView) view.findViewById(R.id.effects_scroll_view);
        mMixHorizontalScrollView  = (EffectsHorizontalScrollView) view.findViewById(R.id.mix_scroll_view);
        mTapTutorialImageView = (ImageView) view.findViewById(R.id.tapTutorialImage);
        mVideoHorizontalScrollView  = (EffectsHorizontalScrollView) view.findViewById(R.id.video_scroll_view);
        // Makes the GL view a square and records its side in blazarViewHeight before the renderer
        // is set up.
        scaleBlazarView(mGlView);


        try {

            // Retrieve the last viewed effect.
            Class lastEffectClass = null;
            if (getActivity().getIntent().getExtras() != null && getActivity().getIntent().getExtras().containsKey(MainActivity.EXTRA_KEY_IMAGE)) {
                mPathFromIntent = getActivity().getIntent().getExtras().getString(MainActivity.EXTRA_KEY_IMAGE);
                // Must run before AppModelFactory.load, which reads the path that this call sets
                // as the working image.
                DataManager.loadWorkingImage(mPathFromIntent);
                mModel = AppModelFactory.load(getActivity(), DataManager.getWorkingImagePath());
                if (mModel.getEffect() != null) {
                    lastEffectClass = mModel.getEffect().getClass();
                }
                mModel.shouldLaunchShareMenu = shouldLaunchShareMenu;
            } else {
                // An empty resource string means no preferred effect. A class name that cannot be
                // found throws ClassNotFoundException, which falls to the catch below and shows
                // the error toast.
                String lastEffectClassName = getResources().getString(R.string.default_effect);
                if (!lastEffectClassName.equals("")) {
                    lastEffectClass = Class.forName(lastEffectClassName);
                }
            }

            // Determine which effects to show.
            mEffects = AppEffectFactory.getEffects();

            // Find the effect matching that class.
            mSelectedEffect = null;
            // Matches by exact runtime class and keeps the first hit; with no hit, or no class,
            // mSelectedEffect stays null and is passed on as null.
            if (lastEffectClass != null) {
                for (Effect effect : mEffects) {
                    if (effect.getClass().equals(lastEffectClass)) {
                        mSelectedEffect = effect;
                        break;
                    }
                }
            }

            // If there is no last-viewed effect, just use the default.
            if (mSelectedEffect == null) {
            }

            // Casts the activity to MainActivity and uses the bitmap, face vectors and isMale flag
            // that EyesAndMouthFragment.nextStep stored there.
            if (mPathFromIntent == null) {
                MainActivity photoActivity = (MainActivity) getActivity();
                Log.e("WorkingImagePath", "" + DataManager.getWorkingImagePath());
                mModel = AppModelFactory.create(
                        getActivity(),
                        DataManager.getWorkingImagePath(),
                        photoActivity.getCurrentBitmap(),
                        photoActivity.getCurrentFaceVectors(),
                        mSelectedEffect,
                        ((MainActivity) getActivity()).isMale()
                );
            }

            // Skipped when any earlier step threw, in which case onActivityCreated also skips
            // wiring the scroll views.
            mGlView.initRenderer(mModel);

        } catch (Exception ex) {
            Log.e(TAG, "Could not initialize Blazar rendering", ex);
            Toast.makeText(getActivity(), "An error occurred setting up the animation effect", Toast.LENGTH_SHORT).show();
        }


        // Created only once, so a recreated view keeps the same runnable that onDetach removes.
        // Each run shows a toast and starts another ad when connected.
        if(adRunnable==null){
            adRunnable = new Runnable() {
                @Override
                public void run() {
                    if(getActivity()!=null && Utils.isConnected(getActivity())){
                        Toast.makeText(getActivity(), "Showing Ad!", Toast.LENGTH_LONG).show();
                        showInterstialAd();
                    }
                }
            };
        }
        return view;

    }

    /**
     * Draws the view into a new ARGB_8888 bitmap of its current size. Bitmap.createBitmap throws
     * if the view has not been laid out and has zero width or height.
     */
    private Bitmap getMainFrameBitmap(View mView){

        Bitmap bitmap=Bitmap.createBitmap(mView.getWidth(),mView.getHeight(),Bitmap.Config.ARGB_8888);
        Canvas canvas=new Canvas(bitmap);
        mView.draw(canvas);
        return  bitmap;
    }

    /**
     * Appends to IMAGEALLARY without clearing it first, so callers clear it themselves. A file
     * qualifies when it is larger than 1024 bytes and its path contains one of the listed
     * extensions anywhere, case-sensitively.
     */
    public static void listAllImages(File filepath) {

        // listFiles returns null when the path is not a readable directory; then only "Empty
        // Folder" is printed and the list is unchanged.
        File list[] = filepath.listFiles();

        if (list != null) {
            // Sorted oldest first and walked backwards, so IMAGEALLARY[0] is the newest qualifying
            // file.
            Arrays.sort(list, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    // Long.compare avoids the overflow that subtracting two long timestamps and
                    // casting to int could cause.
                    return Long.compare(a.lastModified(), b.lastModified());
                }
            });
            for (int i = list.length - 1; i >= 0; i--) {


                String strFileName = list[i].toString();
                File file = new File(strFileName);
                Log.d(file.length() + "", file.length() + "");

                // Files of 1024 bytes or less are only logged and left out of the list; nothing is
                // deleted here.
                if (file.length() <= 1024) {

                    Log.e("Invalid Image", "Delete Image");
                } else {

                    if (file.toString().contains(".jpg") || file.toString().contains(".png") || file.toString().contains(".jpeg") || file.toString().contains(".mp4") || file.toString().contains(".gif")) {
                        IMAGEALLARY.add(strFileName);
                    }
                }
                System.out.println(strFileName);
            }
        } else {

            System.out.println("Empty Folder");

        }

    }


    /**
     * Forwards to the model only when setup built one. It then registers this instance with
     * MainActivity, which needs the activity to be a MainActivity.
     */
    public void onViewCreated(View view, Bundle savedInstanceState) {

        if (mModel != null) {
            mModel.onViewCreated();
        }

        ((MainActivity)getActivity()).createProgressBar();
        // A fragment restored with its activity is not the one that was set before.
        ((MainActivity)getActivity()).setEffectsFragment(this);

    }

    public Model getModel() {
        return mModel;
    }

    public int getGLViewWidth() {
        return mGlView.getWidth();
    }

    public int getGLViewHeight() {
        return mGlView.getHeight();
    }

    /**
     * Returns true in every case.
     */
    public boolean isNewFace() {
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // mEffects or mModel is null only when setup threw.
        if (mEffects != null && mModel != null) {
            // Add the effects to the horizontal scroll view.
            mEffectsHorizontalScrollView.addEffects(mEffects);
            mEffectsHorizontalScrollView.setOnEffectClickListener(this);
            mDetailHorizontalScrollView.setOnEffectClickListener(this);
            mMixHorizontalScrollView.setOnEffectClickListener(this);
            mVideoHorizontalScrollView.setOnEffectClickListener(this);


            // Scroll to the selected item;
            if (mEffects.length > 0) {
                // Receives null when no effect matched the last-viewed class.
                mEffectsHorizontalScrollView.setSelectedEffect(mSelectedEffect);
            }

            // Runs after the listeners and the selection are in place, so the model works on a
            // fully wired strip.
            mModel.updateEffectsHorizontalScrollView();
            mModel.setSelectedEffect();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Records the selection even if the model throws while switching effects; the throwable is
     * only printed. It needs mEffects to have at least two entries for the index below, and it
     * always returns true.
     */
    @Override
    public boolean onEffectClick(Effect effect, EffectView view) {

        mSelectedEffect = effect;

        try {
            mModel.setEffect(effect);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        if (mEffects[1] == mSelectedEffect){
            Log.e(TAG, "onEffectClick: " + mSelectedEffect);
        }

        // Calling onResume directly resets the model's snapshot state after each effect change.
        onResume();

        return true;

    }

    /**
     * Unlike the dialog's image choice, this share path does not save to the gallery.
     */
    public void shareButtonClick() {
        // getPixels of the share snapshot adds the watermark.
        mModel.takeSnapshotForShare();
        shareSnapshotWhenTaken(false);
    }

    /**
     * The snapshot completes later. The thread below polls every 50 ms with no limit, and only once
     * the model reports the snapshot it saves it to the gallery (if asked) and opens
     * ShareActivityMain on the newest file of the export folder.
     */
    private void shareSnapshotWhenTaken(final boolean saveToGallery) {
        new Thread() {
            public void run() {

                while (!mModel.hasTakenSnapshot()) {
                    try {
                        Thread.sleep(50);
                    } catch (Exception e) {
                    }
                }

                if (saveToGallery) {
                    saveImage();
                }

                // Unlike the video and gif paths, this call is made on the polling thread itself
                // rather than posted through handler.
                openNewestExport(ShareActivityMain.class);

            }
        }.start();
    }

    /**
     * Rescans the export folder and opens the screen on its newest file. Nothing opens when the
     * screen has gone or no file was written.
     */
    private void openNewestExport(Class<?> screen) {
        // Cleared first because listAllImages only appends; otherwise index 0 could be a file from
        // an earlier scan.
        IMAGEALLARY.clear();
        listAllImages(new File(DataManager.getExportPath()));
        // getActivity is null once the fragment is detached, and an empty list means no qualifying
        // export was found; in either case nothing opens.
        if (getActivity() != null && !IMAGEALLARY.isEmpty()) {
            _url1 = IMAGEALLARY.get(0);
            startActivity(new Intent(getActivity(), screen));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mModel != null) {
            // Runs on every resume and after every effect click, so each new snapshot request
            // starts from reset model state.
            mModel.resetSnapshot();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * If the model reports enough editing, this applies the edit: it shows progress, saves feature
     * points, applies the native edit result, and for an image opened from the intent writes those
     * points to that file and marks didEdit. The model is then flagged to leave edit mode itself.
     * Otherwise it leaves edit mode at once, cancels the native edit and clears the window's
     * not-touchable flag.
     */
    public void editApplyButtonClick() {
        boolean didEdit = mModel.didEditEnough();

        if (didEdit) {
            mModel.showProgressBar();
            mModel.saveFeaturePoints();
            mModel.getEngine().getGl2jniLib().applyEditResult();
            if (mPathFromIntent != null) {
                DataManager.saveWorkingFeaturePoints(new File(mPathFromIntent));
                mModel.didEdit = true;
            }
            mModel.shouldExitEditMode = true;
            mModel.hideProgressBar();
        } else {
            mModel.exitEditMode();
            mModel.getEngine().getGl2jniLib().cancelEditResult();
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    /**
     * Leaves edit mode if it is open; otherwise finishes directly or saves the working image first.
     */
    boolean goBack() {
        // True only when the press was fully handled here, by leaving edit mode or finishing
        // directly. The save path returns false and finishes the activity later from
        // buttonSaveClick. A null activity also returns false.
        boolean handled = false;

        Activity activity = getActivity();
        if (activity != null) {

            // Edit mode is detected by the edit control view being present and visible.
            if (activity.findViewById(R.id.edit_control_view) != null && activity.findViewById(R.id.edit_control_view).getVisibility() == View.VISIBLE) {

                mModel.getEngine().getGl2jniLib().cancelEditResult();
                mModel.exitEditMode();

                handled = true;
            } else {

                // Both flags end up equal to didChangeEffect; they only feed the save decision
                // below.
                boolean viewHasChangedSinceOpening = false;

                if (mModel.didChangeEffect()) {
                    viewHasChangedSinceOpening = true;
                }


                boolean shouldCheckToSeeIfWeShouldShowAd = false;


                if (viewHasChangedSinceOpening) {
                    shouldCheckToSeeIfWeShouldShowAd = true;
                }

                // Called on both the save and the direct-finish paths, before either starts.
                mModel.prepareToGoBackToScrollView();


                // Saves when the image is new (no intent path) or the effect changed. An image
                // opened from the intent and left unchanged finishes with RESULT_OK and no save.
                if (mPathFromIntent == null || shouldCheckToSeeIfWeShouldShowAd) {
                    // Block touches while saving
                    activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);


                    new Thread() {
                        public void run() {
                            int sleepTime = 50;

                            // Short pause before checking whether the thumbnail needs updating
                            try {
                                Thread.sleep(sleepTime);
                            } catch (Exception e) {

                            }

                            int mWaitTimeBeforeCallingSave = 0;

                            // When the thumbnail needed updating, the save is delayed 1500 ms with
                            // progress shown; otherwise it is posted with a 0 ms delay.
                            if (mModel.updateThumbnailIfNeeded()) {
                                mWaitTimeBeforeCallingSave = 1500;
                                mModel.showProgressBar();
                            }

                            // Posted through handler so buttonSaveClick is called from the main
                            // thread rather than this worker.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    buttonSaveClick();
                                }
                            }, mWaitTimeBeforeCallingSave);
                        }
                    }.start();


                } else {
                    // Don't do anything, just exit fragment
                    activity.setResult(Activity.RESULT_OK, new Intent());
                    activity.finish();
                    handled = true;
                }

            }
        }

        return handled;

    }

    // Save a copy of the current working image
    public void buttonSaveClick() {


        // The file write runs off the main thread. It writes to the intent's file when one was
        // given and otherwise to the DataManager default. Finishing with RESULT_OK is posted back
        // and skipped if the fragment is already detached.
        new Thread() {
            public void run() {
                if (mPathFromIntent != null) {
                    DataManager.saveWorkingImage(new File(mPathFromIntent));
                } else {
                    DataManager.saveWorkingImage();
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        if (getActivity() != null) {
                            getActivity().setResult(Activity.RESULT_OK, new Intent());
                            getActivity().finish();
                        }

                    }
                });
            }
        }.start();
    }


    void saveImage() {
        mModel.saveImageToGallery();
    }

    void saveVideo() {
        mModel.saveVideo();
    }

    /**
     * Builds a fresh interstitial each call, with its unit id read from TinyDB under
     * AppConstants.NEW_AD_ID. It shows the ad as soon as it loads, and on close it schedules the
     * next attempt.
     */
    private void showInterstialAd() {
        AdRequest adRequest2 = new AdRequest.Builder().build();
        final InterstitialAd mInterstitialAd = new InterstitialAd(getActivity());
        mInterstitialAd.setAdUnitId(tinyDB.getString(AppConstants.NEW_AD_ID));
        mInterstitialAd.loadAd(adRequest2);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                splashCode();

            }

            @Override
            public void onAdLoaded() {
                mInterstitialAd.show();
                super.onAdLoaded();
            }
        });
    }
    /**
     * A separate handler so onDetach can remove just the ad runnable without touching posts on
     * handler.
     */
    private Handler adhandler = new Handler();

    private void splashCode() {

        // 10000 ms after a close, adRunnable tries again. Since that loads another ad, ads keep
        // cycling while the fragment is attached and the device is connected.
        adhandler.postDelayed(adRunnable, 10000L);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onDetach() {
        if(adhandler!=null){
            // Cancels any pending ad attempt so the cycle stops once the fragment leaves its
            // activity.
            adhandler.removeCallbacks(adRunnable);
        }
        super.onDetach();
    }
}
