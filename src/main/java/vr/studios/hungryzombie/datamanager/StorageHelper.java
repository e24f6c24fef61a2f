/*
 * Static file-system helpers that choose a storage root, copy and delete recursively, copy bundled
 * assets out of the APK and extract zip archives. The copy and unzip methods catch their own
 * exceptions, so the only failure signals are the booleans of deleteRecursive and unpackZip.
 * copyFileFromAssets, copyAssetsToDir and unpackZip share two static counters, processed and total
 * files. getProgress turns these counters into a percentage while the work runs, and the finished
 * flag is set by callers. Zip extraction checks each entry's canonical path against the target
 * directory.
 */
package vr.studios.hungryzombie.datamanager;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class StorageHelper {
    /**
     * Provide static-functions to handle file-system
     */
    private final static String TAG = StorageHelper.class.getSimpleName();
    /* External storage state */
    private static boolean mExternalStorageWriteable;
    /**
     * Set only by updateExternalStorageState and read right after it in getAvailableStoragePath.
     */
    private static boolean mExternalStorageAvailable;
    /* Buffer size */
    private static final int BUFFER_SIZE = 16384;
    /**
     * Stays 123 until unpackZip or copyAssetsToDir sets the real count.
     */
    private static int totalNumOfFile = 123;
    private static int processedNumOfFile = 0;

    private static boolean finishedCopying = false;

    public static int getProgress() {
        // Uses float division, then truncation: 41 of 123 gives 33.33, returned as 33. A zero
        // total does not throw; 0/0 gives NaN, which casts to 0.
        return (int) ((float) processedNumOfFile / totalNumOfFile * 100.0F);
    }

    public static void setFinishedCopying(boolean finished) {
        finishedCopying = finished;
    }

    public static boolean getFinishedCopying() {
        return finishedCopying;
    }

    private static void updateExternalStorageState() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            mExternalStorageWriteable = true;
            mExternalStorageAvailable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            mExternalStorageWriteable = false;
            mExternalStorageAvailable = true;
        } else {
            mExternalStorageWriteable = false;
            mExternalStorageAvailable = false;
        }
    }

    public static File getAvailableStoragePath(Context context) {
        updateExternalStorageState();
        if (mExternalStorageAvailable && mExternalStorageWriteable) {
            // Writable external storage wins; read-only or unmounted storage falls back to the
            // internal files dir.
            return new File(Environment.getExternalStorageDirectory(), "/Android/data");
        }
        return context.getFilesDir();
    }

    public static void copyFile(File from, File to) {
        // Streams in 16 KB chunks. On any exception it logs and returns, which can leave a partial
        // target file.
        try (InputStream in = new FileInputStream(from);
             OutputStream out = new FileOutputStream(to)) {

            byte[] buffer = new byte[BUFFER_SIZE];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();

            out.close();
        } catch (Exception e) {
            Log.e(TAG, "Exception in copyFile()", e);
        }
    }

    /**
     * Works depth-first, deleting children before the parent, since a non-empty directory cannot
     * be deleted. The result reports only the top-level delete, and is false for null or a missing
     * path.
     */
    public static boolean deleteRecursive(File fileOrDirectory) {
        boolean isSucc = false;
        if (fileOrDirectory != null) {
            if (fileOrDirectory.isDirectory() && fileOrDirectory.listFiles() != null)
                for (File child : fileOrDirectory.listFiles()) {
                    if (child != null) {
                        deleteRecursive(child);
                    }
                }
            isSucc = fileOrDirectory.delete();
        }
        return isSucc;
    }

    /**
     * A file is copied into to under its own name. For a directory, each subdirectory recurses
     * with the same to, so every descendant file lands straight in to and the tree is flattened.
     */
    public static void copyDir(File from, File to) {
        if (from == null || to == null) return;
        if (from.isFile()) {
            copyFile(from, new File(to.getAbsolutePath() + "/" + from.getName()));
        } else {
            if (to != null && !to.exists()) {
                to.mkdirs();
            }
            if (from != null && from.listFiles() != null)
                for (File subFile : from.listFiles()) {
                    if (subFile != null && to != null) {
                        copyDir(subFile, to);
                    }
                }
        }
    }

    /**
     * The target is toPath plus the asset's base name. With ignoreExisting, an existing target is
     * skipped but still counted toward progress; otherwise it is replaced. The counter rises only
     * after a full copy, so a failed copy leaves progress short.
     */
    private static void copyFileFromAssets(AssetManager assetManager, String fromPath, String toPath, boolean ignoreExisting) {
        File dir = new File(toPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File newFile = new File(toPath + "/" + new File(fromPath).getName());
        try {
            if (newFile.exists() && ignoreExisting) {
                processedNumOfFile++;
                return;
            }
            if (newFile.exists())
                newFile.delete();
            InputStream in = assetManager.open(fromPath);
            OutputStream out = new FileOutputStream(newFile);

            byte[] buffer = new byte[BUFFER_SIZE];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();

            out.flush();
            out.close();
            processedNumOfFile++;
        } catch (Exception e) {
            Log.e(TAG, "Exception in copyFileFromAssets() of " + newFile.toString(), e);
        }
    }

    private static void unzipAssets(AssetManager assetManager, String fromPath, String toPath, boolean ignoreExisting) {
        try {
            // ACCESS_STREAMING opens the asset for sequential reading, which is all ZipInputStream
            // needs.
            InputStream in = assetManager.open(fromPath, AssetManager.ACCESS_STREAMING);
            unzip(in, new File(toPath));
        } catch (Exception e) {
            Log.e(TAG, "Exception in unzipAssets of " + fromPath.toString(), e);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Extracts entries in stream order. Any Throwable, including a rejected entry, stops
     * extraction silently and leaves the files already written in place. No parent folders are
     * made here, so a file entry needs its folder created by an earlier directory entry.
     */
    private static void unzip(InputStream is, File toDir) {
        try {
            String filename;
            ZipInputStream zis = new ZipInputStream(is);
            ZipEntry entry;
            BufferedOutputStream bos = null;

            while ((entry = zis.getNextEntry()) != null) {

                // zapis do souboru
                filename = entry.getName();
                // Converts backslash separators to platform separators, so "a\b.txt" becomes
                // a/b.txt.
                filename = filename.replace('\\', File.separatorChar);

                File outFile = new File(toDir, filename);
                // An entry that would land outside toDir ends extraction like any other error.
                checkInside(outFile, toDir);

                // pokud je to adresar, create it
                if (entry.isDirectory()) {
                    outFile.mkdirs();
                    continue;
                }

                bos = new BufferedOutputStream(new FileOutputStream(outFile));

                byte[] buffer = new byte[1024];

                int len;

                while (true) {
                    len = zis.read(buffer, 0, buffer.length);

                    // read returns -1 at the end of the entry; the <= 0 test also treats a return
                    // of 0 as the end.
                    if (len <= 0) break;

                    bos.write(buffer, 0, len);
                }

                bos.flush();

                Log.e(TAG, "Extracted " + filename);

                if (bos != null)
                    bos.close();

                zis.closeEntry();
            }

            if (zis != null)
                zis.close();
        } catch (Throwable e) {

        }
    }

    /**
     * Throws when file would land outside dir, e.g. through ".." in a zip entry's name.
     */
    private static void checkInside(File file, File dir) throws IOException {
        // Compares canonical paths, with ".." and symlinks resolved. Appending the separator stops
        // a sibling such as /data/blazar2 passing for /data/blazar. It also rejects an entry that
        // resolves to dir itself.
        if (!file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
            throw new IOException("Zip entry outside " + dir + ": " + file);
        }
    }

    /**
     * path must end with a separator, because it is joined directly with zipname and with entry
     * names. Returns true once every entry is extracted. Any IOException, including a rejected
     * entry, returns false and leaves earlier files behind.
     */
    public static boolean unpackZip(String path, String zipname) {
        InputStream is;
        ZipInputStream zis;
        try {
            String filename;
            is = new FileInputStream(path + zipname);
            zis = new ZipInputStream(new BufferedInputStream(is));
            ZipEntry ze;
            byte[] buffer = new byte[1024];
            int count;

            // A second open of the archive, through ZipFile, only reads the entry count for
            // progress. For example, with 40 entries, getProgress gives 25 after 10 are processed.
            ZipFile zipFile = new ZipFile(path + zipname);
            totalNumOfFile = zipFile.size();
            zipFile.close();
            processedNumOfFile = 0;
            while ((ze = zis.getNextEntry()) != null) {
                // zapis do souboru
                filename = ze.getName();
                // An entry that would land outside path makes the method return false.
                checkInside(new File(path + filename), new File(path));

                // The count is taken before extraction and includes directory entries, so it
                // matches ZipFile.size().
                processedNumOfFile++;

                // pokud je to adresar, create it
                if (ze.isDirectory()) {
                    File fmd = new File(path + filename);
                    fmd.mkdirs();
                    continue;
                }

                FileOutputStream fout = new FileOutputStream(path + filename);
                // cteni a zapis
                while ((count = zis.read(buffer)) != -1) {
                    fout.write(buffer, 0, count);
                }
                fout.close();
                zis.closeEntry();
            }
            zis.close();

            return true;

        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    public static void copyAssetsToDir(AssetManager assetManager, String assetPath, String toPath, boolean ignoreExisting) {
        try {
            // list returns an empty array for a plain file, so a zero length means assetPath is
            // copied as a single file.
            String[] assets = assetManager.list(assetPath);
            if (assets.length == 0) {
                copyFileFromAssets(assetManager, assetPath, toPath, ignoreExisting);
            } else {
                // Each directory level resets both counters, so during nested copies progress
                // reflects only the most recently entered directory.
                totalNumOfFile = assets.length;
                processedNumOfFile = 0;
                File dir = new File(toPath + "/" + new File(assetPath).getName());
                if (!dir.exists()) {
                    dir.mkdirs();
                } else if (ignoreExisting && dir.listFiles().length == assets.length) {
                    return;
                }
                for (String subAssetPath : assets) {
                    // Children land inside dir, so the asset folder structure is mirrored on disk.
                    copyAssetsToDir(assetManager, assetPath + "/" + subAssetPath, dir.toString(), ignoreExisting);
                }
            }
        } catch (IOException ex) {
            Log.e(TAG, "I/O Exception", ex);
        }
    }

    /**
     * Mirrors copyAssetsToDir, but each leaf asset is treated as a zip and extracted into its
     * mirrored folder. With ignoreExisting, any existing folder is skipped whole with no count
     * check, and progress is not tracked.
     */
    public static void unzipAssetsToDir(AssetManager assetManager, String assetPath, String toPath, boolean ignoreExisting) {
        try {
            String[] assets = assetManager.list(assetPath);
            if (assets.length == 0) {
                unzipAssets(assetManager, assetPath, toPath, ignoreExisting);
            } else {
                File dir = new File(toPath + "/" + new File(assetPath).getName());
                if (!dir.exists()) {
                    dir.mkdirs();
                } else if (ignoreExisting) {
                    return;
                }
                for (String subAssetPath : assets) {
                    unzipAssetsToDir(assetManager, assetPath + "/" + subAssetPath, dir.toString(), ignoreExisting);
                }
            }
        } catch (IOException ex) {
            Log.e(TAG, "I/O Exception", ex);
        }
    }

    public static void copyAssetsToDir(AssetManager assetManager, String assetPath, String toPath) {
        // These overloads default ignoreExisting to false, so existing targets are overwritten.
        copyAssetsToDir(assetManager, assetPath, toPath, false);
    }

    public static void copyFileFromAssets(AssetManager assetManager, String fromPath, String toPath) {
        copyFileFromAssets(assetManager, fromPath, toPath, false);
    }
}
