/*
 * Activity that previews the result image from EffectsFragment and lets the user share it to one
 * chosen app or through the system chooser. The image path and media type come from static fields
 * of EffectsFragment. The share buttons act only once the save button has been tapped and hidden;
 * until then they show a toast. Tapping save starts a background counter that fills a progress bar
 * to 100, then shows a done message and the Home icon. An interstitial ad is loaded when online,
 * and Home or Back restart SplashActivity as a new task.
 */
package vr.studios.hungryzombie.aasplash.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;

import vr.studios.hungryzombie.R;
import vr.studios.hungryzombie.aasplash.globals.Globals;
import vr.studios.hungryzombie.constants.AppConstants;
import vr.studios.hungryzombie.other.EffectsFragment;
import vr.studios.hungryzombie.other.TinyDB;
import vr.studios.hungryzombie.other.Utils;

public class ShareActivityMain extends AppCompatActivity implements View.OnClickListener {
    private ProgressBar progressBar;
    private ImageView ivFacebook, shareImage, ivTwitter, ivInsta, ivWhatsapp, ivMore, ivSaveBtn, ivGoogle,ivHome;
    private TextView txtSave, textRemaning;
    /**
     * Written by the counter thread and read by the runnables it posts to the UI thread. It is
     * never reset, so after reaching 100 a later run ends at once.
     */
    private int progressStatus = 0;
    /**
     * Created while the activity is constructed on the main thread, so posted runnables update
     * views there.
     */
    private Handler handler = new Handler();
    private LinearLayout saveLinear;
    /**
     * Holds the last value built by creteUrl.
     */
    private String url;
    FrameLayout finalFrame;
    int i;
    /**
     * Path of the shown image, shared as a file Uri; saveImage replaces it with the path it
     * writes.
     */
    private String _url1;
    private Bitmap finaleditedbitmap1;
    private TinyDB tinyDB;
    ImageLoader imageLoader;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share1);
        tinyDB = new TinyDB(getApplicationContext());
        // The ad is requested only when Utils reports a connection.
        if (Utils.isConnected(ShareActivityMain.this)) {
            showInterstialAd();
        }
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
            try{
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        bindView();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }
    /**
     * Escapes spaces and ampersands and points a video name at its .jpg still; for example, "my
     * clip&1.mp4" becomes "my%20clip%261.jpg". The result is also stored in url.
     */
    private String creteUrl(String drawerUrl) {
        url = drawerUrl;
        url = url.replaceAll(" ", "%20");
        url = url.replace(".mp4", ".jpg");
        url = url.replaceAll("&","%26");
        return url;
    }
    private void bindView() {
        // Initializes the Universal Image Loader singleton with default settings before the
        // instance is fetched.
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(this);
        ImageLoader.getInstance().init(config.build());
        imageLoader = ImageLoader.getInstance();
        ivHome = (ImageView)findViewById(R.id.icHome);
        ivHome.setOnClickListener(this);
        shareImage = (ImageView) findViewById(R.id.main_share_image);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        txtSave = (TextView) findViewById(R.id.txt_save);
        ivMore = (ImageView) findViewById(R.id.ivMore);
        ivMore.setOnClickListener(this);
        ivFacebook = (ImageView) findViewById(R.id.ivFacebook);
        ivFacebook.setOnClickListener(this);
        ivTwitter = (ImageView) findViewById(R.id.ivTwitter);
        ivTwitter.setOnClickListener(this);
        ivInsta = (ImageView) findViewById(R.id.ivInsta);
        ivInsta.setOnClickListener(this);
        ivWhatsapp = (ImageView) findViewById(R.id.ivWhatsapp);
        ivWhatsapp.setOnClickListener(this);
        ivSaveBtn = (ImageView) findViewById(R.id.ivSaveBtn);
        ivSaveBtn.setOnClickListener(this);
        saveLinear = (LinearLayout) findViewById(R.id.saveLinear);
        saveLinear.setOnClickListener(this);
        ivGoogle = (ImageView) findViewById(R.id.ivGoogle);
        ivGoogle.setOnClickListener(this);
        textRemaning = (TextView) findViewById(R.id.textRemaning);
        finalFrame = (FrameLayout) findViewById(R.id.finalFrame);
        textRemaning.setOnClickListener(this);

        /*Animation*/
        Animation startAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blinking);
        // The blinking draws attention to save, which must be tapped before any share button
        // works.
        ivSaveBtn.startAnimation(startAnimation);

        setImageBitmap();
    }
    private void setImageBitmap() {
        // Reads the path left in the static field of EffectsFragment, so that fragment must set it
        // before this activity starts.
        _url1 = EffectsFragment._url1;
        // Glide shows the launcher icon while loading and on failure, and caches both the source
        // and the transformed image on disk.
        Glide.with(this)
                .load(_url1)
                .dontTransform()
                .centerCrop()
                .placeholder(R.mipmap.ic_launcher)
                .error(R.mipmap.ic_launcher)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(shareImage);
    }
    @Override
    public void onClick(View v) {
        // The intent is built for every click, Home and save included. Its type is video when the
        // first entry of EffectsFragment.IMAGEALLARY contains "mp4", so that list must not be
        // empty.
        Intent share = new Intent(Intent.ACTION_SEND);
        if (EffectsFragment.IMAGEALLARY.get(0).contains("mp4")) {
            share.setType("video/*");
        } else {
            share.setType("image/*");
        }
        share.putExtra(Intent.EXTRA_TEXT, Globals.APP_NAME + " Create By : https://play.google.com/store/apps/details?id=" + getPackageName());
        switch (v.getId()) {
            case R.id.icHome:
                Intent i = new Intent(this, SplashActivity.class);
                // Clearing the task makes the splash screen the only activity, dropping this one
                // and everything beneath it.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                break;
            case R.id.ivSaveBtn:
                // Hiding the save button is what unlocks the share cases below, which test its
                // visibility.
                saveLinear.setVisibility(View.VISIBLE);
                ivSaveBtn.setVisibility(View.GONE);
                ivSaveBtn.clearAnimation();
                setProgressBar();
                break;
            case R.id.ivWhatsapp:
                try {
                    // Each targeted share attaches the image as a file Uri and limits the intent
                    // to one app package. If that app is absent, startActivity throws and the
                    // catch shows a not-installed toast.
                    if (ivSaveBtn.getVisibility() == View.VISIBLE) {
                        Toast.makeText(ShareActivityMain.this, "Please First Save the Image After Share.", Toast.LENGTH_LONG).show();
                    } else {
                        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(_url1)));
                        share.setPackage("com.whatsapp");
                        startActivity(share);
                    }
                } catch (Exception E) {
                    Toast.makeText(ShareActivityMain.this, "WhatsApp doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.ivFacebook:
                try {
                    if (ivSaveBtn.getVisibility() == View.VISIBLE) {
                        Toast.makeText(ShareActivityMain.this, "Please First Save the Image After Share.", Toast.LENGTH_LONG).show();
                    } else {
                        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(_url1)));
                        share.setPackage("com.facebook.katana");
                        startActivity(share);
                    }
                } catch (Exception E) {
                    Toast.makeText(ShareActivityMain.this, "Facebook doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.ivInsta:
                try {
                    if (ivSaveBtn.getVisibility() == View.VISIBLE) {
                        Toast.makeText(ShareActivityMain.this, "Please First Save the Image After Share.", Toast.LENGTH_LONG).show();
                    } else {
                        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(_url1)));
                        share.setPackage("com.instagram.android");
                        startActivity(share);
                    }
                } catch (Exception E) {
                    Toast.makeText(ShareActivityMain.this, "Instagram doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.ivTwitter:
                try {
                    if (ivSaveBtn.getVisibility() == View.VISIBLE) {
                        Toast.makeText(ShareActivityMain.this, "Please First Save the Image After Share.", Toast.LENGTH_LONG).show();
                    } else {
                        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(_url1)));
                        share.setPackage("com.twitter.android");
                        startActivity(share);
                    }
                } catch (Exception E) {
                    Toast.makeText(ShareActivityMain.this, "Twitter doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.ivGoogle:
                try {
                    if (ivSaveBtn.getVisibility() == View.VISIBLE) {
                        Toast.makeText(ShareActivityMain.this, "Please First Save the Image After Share.", Toast.LENGTH_LONG).show();
                    } else {
                        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(_url1)));
                        share.setPackage("com.google.android.apps.plus");
                        startActivity(share);
                    }
                } catch (Exception E) {
                    Toast.makeText(ShareActivityMain.this, " Google Plus doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.ivMore:
                // Unlike the cases above there is no try block; the chooser lets the user pick any
                // app that accepts the type.
                if (ivSaveBtn.getVisibility() == View.VISIBLE) {
                    Toast.makeText(ShareActivityMain.this, "Please First Save the Image After Share.", Toast.LENGTH_LONG).show();
                } else {
                    share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(_url1)));
                    startActivity(Intent.createChooser(share, "Share Image using"));
                }
                break;
        }
    }
    /**
     * Renders the current contents of the frame into a new ARGB_8888 bitmap of its measured size.
     * Before layout that size is zero, and createBitmap throws.
     */
    private Bitmap getMainFrameBitmap(FrameLayout frameLayout) {
        Bitmap b = Bitmap.createBitmap(frameLayout.getWidth(), frameLayout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        frameLayout.draw(c);
        return b;

    }
    /**
     * Writes the bitmap as a PNG into a folder named after the app on external storage, with a
     * file name from the current time in the form yyyyMMdd_HHmmss.png, and asks the media scanner
     * to index it.
     */
    private void saveImage(Bitmap finalBitmap) {
        File filepath = Environment.getExternalStorageDirectory();
        File dir = new File(filepath.getAbsolutePath()
                + "/" + Globals.APP_NAME);
        dir.mkdirs();
        SimpleDateFormat s = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String format = s.format(new Date());
        String FileName = format + ".png";
        final File file = new File(dir, FileName);
        file.renameTo(file);
        MediaScannerConnection.scanFile(this, new String[]{file.getPath()},
                new String[]{FileName}, null);
        String _uri1 = "file://" + filepath.getAbsolutePath() + "/" + Globals.APP_NAME + "/" + FileName;
        // The share buttons read _url1, so later shares point at this new file.
        _url1 = filepath.getAbsolutePath() + "/" + Globals.APP_NAME + "/" + FileName;
        Log.e("uri", "" + _url1);
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 has no effect.
            finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            Uri pictureUri = Uri.fromFile(new File(_uri1));
            sendBroadcast(
                    new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            pictureUri
                    )
            );
        } catch (Exception e) {
            // Any write failure is only printed; the caller gets no signal.
            e.printStackTrace();
        }
    }
    /**
     * Counts progressStatus from its current value to 100 in steps of one on a new thread,
     * sleeping 30 ms per step, so a run from 0 takes about three seconds.
     */
    private void setProgressBar() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (progressStatus < 100) {
                    progressStatus += 1;
                    try {
                        Thread.sleep(30);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Each step posts a UI update. The posted runnable reads progressStatus when
                    // it runs, so the display can skip ahead of the step that posted it.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setProgress(progressStatus);
                            txtSave.setText(null);
                            txtSave.setText(String.valueOf(progressStatus) + "%");
                            // At 100 the label changes to a done message and the Home icon
                            // appears.
                            if (progressStatus == 100){
                                textRemaning.setText("Image Save successfully.");
                                ivHome.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
            }
        }).start();
    }
    @Override
    public void onBackPressed() {
        // Back does not call super; like the Home icon, it restarts the splash screen as the only
        // activity in a new task.
        Intent i = new Intent(this, SplashActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }
    private void showInterstialAd() {
        AdRequest adRequest2 = new AdRequest.Builder().build();
        final InterstitialAd mInterstitialAd = new InterstitialAd(ShareActivityMain.this);
        // The ad unit id comes from TinyDB under AppConstants.NEW_AD_ID.
        mInterstitialAd.setAdUnitId(tinyDB.getString(AppConstants.NEW_AD_ID));
        mInterstitialAd.loadAd(adRequest2);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }
            @Override
            public void onAdLoaded() {
                // The ad is shown as soon as it finishes loading.
                mInterstitialAd.show();
                super.onAdLoaded();
            }
        });
    }


}
