/*
 * Maps the app's storage layout onto file paths and moves image folders between one working
 * directory and saved image directories. initialize must run first: it fills the two static root
 * paths that every getter builds on. It then replaces the blazar folder with a fresh unpack of the
 * bundled assets.zip and creates the user-data folders. Images live in the working directory while
 * in use: loadWorkingImage fills it from a saved folder, and the save methods copy it out and
 * leave it empty again. StorageHelper does all copying and deleting.
 */
package vr.studios.hungryzombie.datamanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Random;

import vr.studios.hungryzombie.other.ALAppController;

public class DataManager {
    /**
     * Provide methods to get data pathes
     */
    public static String internalStoragePath;
    /**
     * Both roots stay null until initialize runs; before that, every path getter returns a string
     * starting with "null".
     */
    public static String mainStoragePath;

    public DataManager() {
    }

    public static String getBlazarPath() {
        // The trailing slash is needed because unpackZip joins this path and the zip name with no
        // separator.
        return getInternalStoragePath() + "/blazar/";
    }

    public static String getMainStoragePath() {
        return mainStoragePath;
    }

    public static String getInternalStoragePath() {
        return internalStoragePath;
    }

    public static String getImagesPath() {
        return getMainStoragePath() + "/images";
    }

    public static String getExportPath() {
        return getMainStoragePath() + "/" + ALAppController.getAppName();
    }

    public static String getWorkingImagePath() {
        return getMainStoragePath() + "/workingImage";
    }

    /**
     * Load working-image from specified path
     */
    public static void loadWorkingImage(String fromImagePath) {
        // The working directory is cleared completely before the copy, so nothing from an earlier
        // image remains. copyDir puts files from nested folders directly into the working
        // directory.
        File workingDir = new File(getWorkingImagePath());
        Log.d("debug", "copying " + fromImagePath + " to " + workingDir);
        StorageHelper.deleteRecursive(workingDir);
        workingDir.mkdirs();
        StorageHelper.copyDir(new File(fromImagePath), workingDir);
    }

    private static String getRandomFileEnding() {
        // Gives a two-digit suffix from 00 to 99, zero padded, so 7 becomes "07". It is used as
        // the last two characters of saved image folder names.
        Random rand = new java.util.Random();
        int n = rand.nextInt(100);
        return String.format("%02d", n);
    }

    /**
     * Save working image to specified path
     *
     * @return the image folder path
     */
    public static String saveWorkingImage(File toImageFolder) {
        File workingDir = new File(getWorkingImagePath());
        String toImageFolderPath = toImageFolder.getPath();
        // Assumes the last two characters are a suffix to replace: ".../images/A/07" becomes
        // ".../images/A/" plus a new pair such as "42". The new pair can equal the old one.
        String newImageFolderPath = toImageFolderPath.substring(0, toImageFolderPath.length() - 2) + getRandomFileEnding();
        // The old folder is deleted before the copy, so a reused name receives the copy in a
        // freshly emptied folder.
        StorageHelper.deleteRecursive(toImageFolder);
        Log.d("debug", "copying " + workingDir + " to " + newImageFolderPath);
        StorageHelper.copyDir(workingDir, new File(newImageFolderPath));
        // The working directory is emptied and recreated, so the next edit starts blank.
        StorageHelper.deleteRecursive(workingDir);
        workingDir.mkdirs();
        return newImageFolderPath;
    }

    /**
     * Save working image to the specified folder, replacing its contents
     */
    public static void saveWorkingFeaturePoints(File toImageFolder) {
        File workingDir = new File(getWorkingImagePath());
        Log.d("debug", "copying " + workingDir + " to " + toImageFolder);
        // Unlike saveWorkingImage, the target keeps its name and the working directory is left
        // untouched.
        StorageHelper.deleteRecursive(toImageFolder);
        toImageFolder.mkdirs();
        StorageHelper.copyDir(workingDir, toImageFolder);
    }

    /**
     * Save working image to new path
     * @return the image dir path
     */
    public static String saveWorkingImage() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
        String dateString = df.format(new Date());
        // Timestamp folder names sort in time order. The inner two-digit folder is created only to
        // be replaced by saveWorkingImage(File), which swaps its suffix.
        File newImageDir = new File(getImagesPath() + "/" + dateString + "/" + getRandomFileEnding());
        newImageDir.mkdirs();
        return saveWorkingImage(newImageDir);
    }

    public static File[] getAllImageDirs() {
        File[] imageDirs;
        try {
            imageDirs = new File(getImagesPath()).listFiles();
            // Reverse name order puts the newest timestamp folders first, and DummyDir sorts above
            // digit-led names. A missing images folder makes listFiles return null, so the sort
            // throws and the method returns null.
            Arrays.sort(imageDirs, Collections.<File>reverseOrder());
        } catch (Exception e) {
            imageDirs = null;
        }
        return imageDirs;
    }

    public static void initialize(Context context) {
        // The root is on external storage only when it is mounted writable; otherwise it is the
        // internal files dir.
        mainStoragePath = StorageHelper.getAvailableStoragePath(context) + "/" + context.getPackageName();
        internalStoragePath = context.getFilesDir().toString();
        String preferenceKeyForUpdate = "UPDATE";
        try {
            // The key combines the app name and the version name, giving each version its own
            // flag. It stays "UPDATE" if the package info lookup fails.
            preferenceKeyForUpdate = ALAppController.getAppName() + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Log.e(preferenceKeyForUpdate, "preference key for update:::::");
        SharedPreferences app_preferences = ALAppController.getSharedPreference();
        String blazarPath = getBlazarPath();
        // The blazar folder is rebuilt on every call. It is deleted, then assets.zip is copied in
        // from assets and unpacked beside itself.
        StorageHelper.deleteRecursive(new File(blazarPath));
        Log.e(preferenceKeyForUpdate, "deleted dirs");
        StorageHelper.copyFileFromAssets(context.getAssets(), "assets.zip", blazarPath);
        StorageHelper.unpackZip(blazarPath, "assets.zip");
        SharedPreferences.Editor editor = app_preferences.edit();
        editor.putBoolean(preferenceKeyForUpdate, true);
        editor.apply();
        // Marks unpacking as done for callers of getFinishedCopying; getProgress reports the
        // counts set while unpackZip runs.
        StorageHelper.setFinishedCopying(true);
        mkdirsForUserData();
    }

    /**
     * Should be called after initialize
     */
    public static void mkdirsForUserData() {
        File downloadDir = new File(getImagesPath());
        if (!downloadDir.exists()) {
            downloadDir.mkdirs();
        }
        File workingImageDir = new File(getWorkingImagePath());
        if (!workingImageDir.exists()) {
            workingImageDir.mkdirs();
        }
        File dummyDir = new File(getImagesPath() + "/DummyDir");
        if (!dummyDir.exists()) {
            dummyDir.mkdirs();
        }
    }
}
