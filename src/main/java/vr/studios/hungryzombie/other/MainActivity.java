/*
 * Drives the photo-to-effect flow. On creation it shows the effects screen if the launching intent
 * carries the image extra. Otherwise, when the app controller flag asks for the gallery, it
 * decodes the splash photo and opens the eyes-and-mouth marking screen. Gallery results with
 * request code 1 take that same decode path. Its getters and setters expose the state the screens
 * share: the current square bitmap, a gender flag, the face vectors and the effects fragment,
 * whose placeholder size it reports. The bitmap and face vectors survive recreation through the
 * saved-instance bundle.
 */
package vr.studios.hungryzombie.other;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import ly.appt.SoundEffects;

import vr.studios.hungryzombie.R;
import vr.studios.hungryzombie.aasplash.Model.FaceVectors;
import vr.studios.hungryzombie.aasplash.activity.SplashActivity;
import vr.studios.hungryzombie.helper.ByteImageToSquareBitmapConverter;
import vr.studios.hungryzombie.ws.controllers.NetworkController;

public class MainActivity extends AppCompatActivity  {


    /**
     * onCreate only checks whether these extras are present; their values are never read here.
     */
    public static final String EXTRA_KEY_IMAGE = "load_image";
    public static final String EXTRA_KEY_STORE = "show_store";
    public static final String EXTRA_KEY_SHARE = "share_image";

    private Bitmap mBitmap;

    private boolean mIsMale;
    private FaceVectors mFaceVectors;

    /**
     * Reset to false at the end of every onCreate.
     */
    public static boolean shouldGoHome = false ;
    private ProgressBar progressBar;
    TextView progressBarText ;

    /**
     * Null unless onCreate saw the image extra or setEffectsFragment was called; the size getters,
     * onBackPressed and onPause all check for null.
     */
    public EffectsFragment mEffectsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Window features must be requested before any content is added, so this comes before the
        // fragment transactions below.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Restores what onSaveInstanceState wrote; a missing "bitmap" or "coordinates" entry
        // leaves that field null.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("bitmap")) {
                mBitmap = savedInstanceState.getParcelable("bitmap");
            }
            if (savedInstanceState.containsKey("coordinates")) {
                mFaceVectors = (FaceVectors) savedInstanceState.getSerializable("coordinates");
            }
        }

        // The image extra wins over the gallery flag; if neither applies, no fragment is added
        // here.
        if (getIntent().hasExtra(EXTRA_KEY_IMAGE)) {
            mEffectsFragment = new EffectsFragment() ;
            if(getIntent().hasExtra(EXTRA_KEY_SHARE)){
               mEffectsFragment.shouldLaunchShareMenu = true;
            }
            // The fragment replaces the activity's root content view, so the activity sets no
            // layout of its own.
            getFragmentManager().beginTransaction().replace(android.R.id.content, mEffectsFragment).commit();
        } else if (ALAppController.shouldLaunchPhotoGallery) {
            try {
                // Reads the splash URI's bytes, square-crops them and rotates by the stored
                // orientation. On any failure the marker screen gets no bitmap and asks for
                // another photo.
                addNextFragment(rotateBitmap(ByteImageToSquareBitmapConverter.scaleAndCropBytes(ByteImageToSquareBitmapConverter.readBytesFromInputStream(this.getContentResolver().openInputStream(SplashActivity.uri))),getOrientation(this, SplashActivity.uri)));
            } catch (final Throwable t) {
                t.printStackTrace();
                addNextFragment(null);
            }
        }

        shouldGoHome = false;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled picks and other request codes are ignored, leaving the current screen as it
        // is.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                        try {
                        addNextFragment(rotateBitmap(ByteImageToSquareBitmapConverter.scaleAndCropBytes(ByteImageToSquareBitmapConverter.readBytesFromInputStream(this.getContentResolver().openInputStream(data.getData()))), getOrientation(this,data.getData())));
                    } catch (final Throwable t) {
                        t.printStackTrace();
                        addNextFragment(null);
                    }
                    break;
            }
        }
    }

    /**
     * Stores the bitmap before the marking fragment is created, so that screen can read it through
     * getCurrentBitmap; a null bitmap is stored as-is.
     */
    private void addNextFragment(final Bitmap bitmap) {
        setCurrentBitmap(bitmap);
        // The replace is posted to the main looper, so it runs after the current lifecycle
        // callback returns.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                getFragmentManager().beginTransaction().replace(android.R.id.content, new EyesAndMouthFragment()).commit();
            }
        });
    }

    public void setCurrentBitmap(Bitmap bitmap) {
        this.mBitmap = bitmap;
    }

    public Bitmap getCurrentBitmap() {
        return this.mBitmap;
    }

    public void setIsMale(boolean ismale) {
        this.mIsMale = ismale;
    }

    public boolean isMale() {
        return this.mIsMale;
    }

    public void setCurrentFaceVectors(FaceVectors faceVectors) {
        this.mFaceVectors = faceVectors;
    }

    public FaceVectors getCurrentFaceVectors() {
        return this.mFaceVectors;
    }



    /**
     * Returns a rotated copy, the original on OutOfMemoryError, or null on any other exception.
     * For example, a null original throws NullPointerException at getWidth and yields null.
     */
    public static Bitmap rotateBitmap(Bitmap original, int degrees){
        Bitmap result = null;

        try{
            Matrix  matrix = new Matrix();
            matrix.postRotate((float) degrees);
            // Rotating a square source by 90 or 270 degrees keeps its size, e.g. 300x300 stays
            // 300x300; the true flag turns on filtering while transforming.
            result = Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), matrix, true);
        } catch(final OutOfMemoryError e){
            // Not enough memory to rotate: keep the unrotated bitmap
            result  = original;
        } catch(final Exception e){
            result  = null;
        }

        return result;
    }

    /**
     * Returns the MediaStore orientation only when exactly one row matches, otherwise 0 (upright).
     */
    private static int getOrientation(final Context context, final Uri photoUri) {
        // The query can return null, e.g. for a URI with no MediaStore provider; both branches
        // below handle that and close any cursor they get.
        final Cursor cursor = context.getContentResolver().query(photoUri, new String[] { MediaStore.Images.ImageColumns.ORIENTATION }, null, null, null);

        if (cursor != null && cursor.getCount() == 1) {
            cursor.moveToFirst();
            int orientation = cursor.getInt(0);
            cursor.close();
            return orientation;
        } else {
            if (cursor != null) {
                cursor.close();
            }
            return 0;
        }
    }


    /**
     * Returns 0 until the effects fragment and its placeholder exist, and a view reports 0 before
     * it has been laid out.
     */
    public int getEffectViewWidth() {
        return mEffectsFragment != null && mEffectsFragment.mPlaceHolder != null ? mEffectsFragment.mPlaceHolder.getWidth() : 0;
    }

    public int getEffectViewHeight() {
        return mEffectsFragment != null && mEffectsFragment.mPlaceHolder != null ? mEffectsFragment.mPlaceHolder.getHeight() : 0;
    }

    public void setEffectsFragment(EffectsFragment f) {
       this.mEffectsFragment = f ;
    }


    /**
     * Looks the views up in the current view hierarchy, so it must run after the layout holding
     * them is attached; otherwise the fields stay null and show or hide do nothing.
     */
    public void createProgressBar()
    {
        progressBar=(ProgressBar) findViewById(R.id.progressbarLoadFace);
        progressBarText = (TextView) findViewById(R.id.progressBarText);

    }
    public void showProgressBar()
    {
        // Only progressBar is null-checked, so the text view is assumed to be found together with
        // it.
        if(progressBar!=null) {
            // Tints the spinner red with SRC_IN and reapplies it on every show.
            progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#e20002"), PorterDuff.Mode.SRC_IN);
            progressBar.setVisibility(View.VISIBLE);
            progressBarText.setVisibility(View.VISIBLE);
        }
    }
    public void hideProgressBar()
    {
        if(progressBar!=null) {
            // INVISIBLE rather than GONE keeps the views' layout space, so surrounding views don't
            // shift.
            progressBar.setVisibility(View.INVISIBLE);
            progressBarText.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // On the effects screen back saves the work (or leaves edit mode) instead of popping it;
        // without a model there is no work to save.
        if (mEffectsFragment != null && mEffectsFragment.isAdded() && mEffectsFragment.getModel() != null) {
            mEffectsFragment.goBack();
        } else if (NetworkController.isAmazonApp()) {
            super.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    protected void onPause() {
        // Only when an effects fragment with a model exists, the bite animation is stopped before
        // the activity pauses.
        if(mEffectsFragment!=null && mEffectsFragment.getModel()!=null)
        mEffectsFragment.getModel().getEngine().getGl2jniLib().stopBiteAnimation();
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both keys are written even when their value is null, so onCreate then finds the key and
        // restores null.
        outState.putParcelable("bitmap", mBitmap);
        outState.putSerializable("coordinates", mFaceVectors);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Sound effects stop whenever the activity is no longer visible.
        SoundEffects.stopSound();
    }
}
