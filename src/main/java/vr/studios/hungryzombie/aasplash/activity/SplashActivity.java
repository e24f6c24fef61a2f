/*
 * Runs the launch screen. On creation it goes fullscreen, asks for storage read and write
 * permissions if they are missing, and sends two web requests: a version check and an exit status
 * query. Both replies arrive in onResponse, which tells them apart by URL. A background AsyncTask
 * initializes DataManager at the same time. The start image opens the system image picker, and its
 * result is kept in the static uri before MainActivity opens. The exit status saved in tinyDB is
 * read later by onBackPressed, which uses it to choose between ExitScreen and a plain finish.
 */
package vr.studios.hungryzombie.aasplash.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.android.volley.VolleyError;

import java.io.File;

import ly.appt.SoundEffects;

import vr.studios.hungryzombie.R;
import vr.studios.hungryzombie.constants.AppConstants;
import vr.studios.hungryzombie.datamanager.DataManager;
import vr.studios.hungryzombie.datamanager.StorageHelper;
import vr.studios.hungryzombie.model.ExitStatusResponse;
import vr.studios.hungryzombie.model.VersionResponse;
import vr.studios.hungryzombie.other.ALAppController;
import vr.studios.hungryzombie.other.MainActivity;
import vr.studios.hungryzombie.other.ShareActivity;
import vr.studios.hungryzombie.other.TinyDB;
import vr.studios.hungryzombie.other.Utils;
import vr.studios.hungryzombie.ws.VolleyService;
import vr.studios.hungryzombie.ws.controllers.NetworkController;
import vr.studios.hungryzombie.ws.interfaces.VolleyResponseListener;

public class SplashActivity extends AppCompatActivity implements View.OnClickListener, VolleyResponseListener {
    final static int duration = 3 * 1000;
    /**
     * Set in onActivityResult for request code 1020. Being static, it outlives this activity
     * instance and any code in the process can read it.
     */
    public static String picturePath;
    /**
     * Holds the image picked through galleryClicked, stored just before MainActivity is started.
     */
    public static Uri uri;
    /**
     * Created while the activity is constructed on the main thread, so runnables posted to it from
     * doInBackground run on the UI thread, where views may be touched.
     */
    private final Handler mHandler = new Handler();
    public SoundEffects mSoundEffects = null;
    /**
     * Request code passed to requestPermissions for the storage permission prompt.
     */
    int PERMISSION_ALL = 1;
    /**
     * Both entries are checked by hasPermissions, and both are requested together when either one
     * is missing.
     */
    String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    ImageView ivstart;
    LinearLayout llMycreation;
    ImageView iv_Vault;
    /**
     * Stores EXIT_STATUS_CODE and NEW_AD_ID from the exit status reply; onBackPressed reads the
     * status code back.
     */
    TinyDB tinyDB;
    private Animation mScaleUp;
    private ProgressBar progressBar;
    /**
     * onPause clears this pair only when both animateViewPager and handler are non-null;
     * stopSliding is set at the same time.
     */
    private Runnable animateViewPager;
    private boolean stopSliding;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main1);
        mScaleUp = Utils.getScaleUpAnim(this);
        ivstart = (ImageView) findViewById(R.id.ivstart);
        iv_Vault = (ImageView) findViewById(R.id.iv_Vault);
        tinyDB = new TinyDB(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The permission request is asynchronous, so the rest of onCreate runs without waiting for
        // the user's answer.
        if (!hasPermissions(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
        }
        llMycreation = (LinearLayout) findViewById(R.id.llMycreation);
        ivstart.setOnClickListener(this);
        llMycreation.setOnClickListener(this);

        // Both requests report back through onResponse, which matches each reply by comparing its
        // URL with the one built here.
        callWStoGetVersionInfo();
        callWStoGetExitStatus();

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);

        // Runs DataManager.initialize off the main thread, then returns the image directories from
        // DataManager.getAllImageDirs.
        AsyncTask<Void, Void, File[]> task = new AsyncTask<Void, Void, File[]>() {
            @Override
            protected void onPreExecute() {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            protected File[] doInBackground(Void... voids) {
                DataManager.initialize(SplashActivity.this);
                // The progress bar can only be changed on the UI thread, so the check of
                // StorageHelper.getFinishedCopying is posted through mHandler instead of running
                // on the worker thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (StorageHelper.getFinishedCopying()) {
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                });

                return DataManager.getAllImageDirs();
            }

            @Override
            protected void onPostExecute(File[] result) {
                // Half a second after the task finishes, the directory list is read again from
                // DataManager rather than taken from the result parameter.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        File[] mSubdirs = DataManager.getAllImageDirs();
                        if (mSubdirs != null && mSubdirs.length > 1) {
                        }
                    }
                }, 500);
            }
        };
        // THREAD_POOL_EXECUTOR lets this task run in parallel with other AsyncTasks instead of
        // queuing on the default serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Returns true below Android M, where permissions are granted at install time, and also when
     * context or permissions is null. Otherwise it returns false at the first permission not
     * granted. For example, with READ granted and WRITE denied, the loop returns false on its
     * second pass.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onPause() {
        super.onPause();
        NetworkController.activityPaused();
        // mSoundEffects exists only after the start image has been tapped, so the null check
        // covers pauses that happen before that tap.
        if (mSoundEffects != null)
            mSoundEffects.stopLaunchSound();
        if (handler != null && animateViewPager != null) {
            stopSliding = true;
            handler.removeCallbacks(animateViewPager);
        }
    }

    /**
     * Request code 1 must match the first branch of onActivityResult, which stores the picked Uri.
     */
    private void galleryClicked() {
        Intent intent = new Intent(
                Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        startActivityForResult(intent, 1);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivstart:
                // The sound object is created at most once. If creation throws, the stack trace is
                // printed, the field stays null, and the gallery still opens.
                if (mSoundEffects == null) {
                    try {
                        mSoundEffects = SoundEffects.create(this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                // Sets the shared flag on ALAppController before the picker launches.
                ALAppController.shouldLaunchPhotoGallery = true;
                galleryClicked();
                break;
            case R.id.llMycreation:
                startActivity(new Intent(this, ShareActivity.class));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns a code other than RESULT_OK, so the static fields keep their
        // earlier values.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                // The Uri is saved in the static field before MainActivity starts, so it is set by
                // the time that activity is created.
                uri = data.getData();
                startActivity(new Intent(this, MainActivity.class));
            }
            if (requestCode == 1020 && data != null) {
                // Get the Image from data

                Uri selectedImage = data.getData();
                // Asks the content resolver for the MediaStore DATA column of the chosen image,
                // then reads the first row of the result into the static picturePath.
                String[] filePathColumn = {MediaStore.Images.Media.DATA};

                // Get the cursor
                Cursor cursor = getContentResolver().query(selectedImage,
                        filePathColumn, null, null, null);
                // Move to first row
                cursor.moveToFirst();

                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                picturePath = cursor.getString(columnIndex);
                cursor.close();
            }
        }

    }

    @Override
    public void onBackPressed() {
        // ExitScreen is shown only when the device is connected and the stored status is "1". A
        // failed status request stores "0", and then back just finishes this activity.
        if (Utils.isConnected(this) && tinyDB.getString(AppConstants.EXIT_STATUS_CODE).equals("1")) {
            Intent in = new Intent(this, ExitScreen.class);
            // NEW_TASK with CLEAR_TASK empties the current task, so ExitScreen becomes its only
            // activity.
            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(in);
            finish();
        } else {
            finish();
        }
    }

    private void callWStoGetExitStatus() {
        String strUrl = "http://backend.example/admin/service/exit_status/25";
        // The reply is parsed as ExitStatusResponse and delivered to onResponse with this activity
        // as the listener.
        VolleyService.GetMethod(strUrl, ExitStatusResponse.class, null, SplashActivity.this);
    }

    @Override
    public void onResponse(Object response, String url, boolean isSuccess, VolleyError error) {
        // The exact URL string from callWStoGetExitStatus is repeated here, so the two must change
        // together or the reply is ignored.
        if (url.equals("http://backend.example/admin/service/exit_status/25")) {
            if (isSuccess && response instanceof ExitStatusResponse) {
                // On success, the approval flag and the interstitial id are both saved. On any
                // failure, only the status is reset to "0" and the stored ad id is left as it was.
                tinyDB.putString(AppConstants.EXIT_STATUS_CODE, ((ExitStatusResponse) response).getIs_approve());
                tinyDB.putString(AppConstants.NEW_AD_ID, ((ExitStatusResponse) response).getInterstitial());
            } else {
                tinyDB.putString(AppConstants.EXIT_STATUS_CODE, "0");
            }
        } else if (url.equals("http://backend.example/admin/service/version/25/" + getVersionInfo())) {
            if (isSuccess) {
                if (response instanceof VersionResponse) {
                    // Any status other than the exact string "true" triggers the update prompt. A
                    // failed request, or a reply of another type, shows nothing.
                    if (!((VersionResponse) response).getStatus().equals("true")) {
                        showUpdateDialog();
                    }
                }
            }
        }

    }

    private void callWStoGetVersionInfo() {
        // The installed version name is appended to the path. If the lookup fails, the URL ends
        // with a bare slash.
        String strUrl = "http://backend.example/admin/service/version/25/" + getVersionInfo();
        VolleyService.GetMethod(strUrl, VersionResponse.class, null, SplashActivity.this);
    }

    /**
     * The dialog cannot be cancelled, so the user must choose Update or Exit, and both choices
     * finish this activity.
     */
    private void showUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
        builder.setTitle("");
        builder.setCancelable(false);
        builder.setMessage("Update available! Please update app before proceed.");
        AlertDialog alert = builder.create();
        builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                openPlayStoreToUpdateApp();
                finish();
            }
        });

        builder.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                finish();
            }
        });
        // builder.show builds a new dialog from the builder, including both buttons added above,
        // and displays it.
        builder.show();
    }

    private void openPlayStoreToUpdateApp() {
        String playURL = "https://play.google.com/store/apps/details?id=";
        // Opens the store details page for this app's own package name with ACTION_VIEW.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(playURL + getPackageName()));
        startActivity(intent);
    }

    /**
     * Returns the installed versionName, or the empty string if the package lookup throws
     * NameNotFoundException.
     */
    private String getVersionInfo() {
        String version = "";
        int versionCode = 0;
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = pInfo.versionName;
            versionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }
}
