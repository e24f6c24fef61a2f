package vr.studios.hungryzombie.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ByteImageToSquareBitmapConverter {

    private static final String TAG = ByteImageToSquareBitmapConverter.class.getSimpleName();

    /**
     * Reads only the dimensions into outWidth/outHeight and allocates no pixels. The returned
     * options are reused for the real decode.
     */
    private static BitmapFactory.Options decodeBitmapForOptions(byte[] inputBitmapData) {
        // First decode with inJustDecodeBounds=true to check dimensions
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        BitmapFactory.decodeByteArray(inputBitmapData, 0, inputBitmapData.length, options);

        return options;
    }

    private static Bitmap getSourceBitmap(BitmapFactory.Options options, int maxWidthHeight, byte[] inputBitmapData) {

        // Calculate inSampleSize
        options.inSampleSize = options.outHeight > maxWidthHeight ? Math.round(options.outHeight / maxWidthHeight) : 1;

        // The ratio is computed with integer division before Math.round, and only the height is
        // considered. Example: 2048px tall with a limit of 512 gives 4, halved to 2, so the decode
        // is 1024 tall. Ratios of 2 or 3 become 1.
        if (options.inSampleSize >= 2) {
            options.inSampleSize /= 2;
        }

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeByteArray(inputBitmapData, 0, inputBitmapData.length, options);
    }

    /**
     * Produces a 512x512 centre crop. OPTIONS_RECYCLE_INPUT recycles the intermediate bitmap.
     */
    public static Bitmap scaleAndCropBytes(byte[] inputBitmapData) {

        BitmapFactory.Options options = decodeBitmapForOptions(inputBitmapData);

        Bitmap largeBitmap = getSourceBitmap(options, 512, inputBitmapData);

        return ThumbnailUtils.extractThumbnail(largeBitmap, 512, 512, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }

    public static Bitmap scaleCropAndRotateBytes(float angle, byte[] inputBitmapData) {

        //get the original dimensions
        BitmapFactory.Options options = decodeBitmapForOptions(inputBitmapData);

        Bitmap inputBitmap = BitmapFactory.decodeByteArray(inputBitmapData, 0, inputBitmapData.length);
        if (inputBitmap == null) {
            return null;
        }

        int width = inputBitmap.getWidth();
        int height = inputBitmap.getHeight();

        int newWidth;
        int newHeight;
        int cropSize;

        int xOffset;
        int yOffset;

        // Half of the size difference is trimmed from each side, so the region is the centre
        // square. Example: 1600x1200 gives xOffset 200 and a 1200x1200 region, with cropSize 1200
        // and scale ≈ 0.427.
        if (width > height) {
            xOffset = (width - height) / 2;
            yOffset = 0;
            newWidth = width - xOffset * 2;
            newHeight = height;
            cropSize = newWidth;
        } else {
            xOffset = 0;
            yOffset = (height - width) / 2;
            newWidth = width;
            newHeight = height - yOffset * 2;
            cropSize = newHeight;
        }

        //get desired dimensions and create bitmap
        Bitmap croppedBitmap = Bitmap.createBitmap(512, 512, Bitmap.Config.RGB_565);
        //setup canvas
        Canvas canvas = new Canvas(croppedBitmap);

        Matrix matrix = new Matrix();
        //scale to fit on other screen
        float scale = (float) 512 / (float) cropSize;
        //apply scale to matrix
        matrix.preScale(scale, scale);
        //rotate bitmap by angle degrees
        matrix.preRotate(angle);
        //apply matrix to bitmap now scaled and rotated
        Bitmap rotatedBitmap = Bitmap.createBitmap(inputBitmap, xOffset, yOffset, newWidth, newHeight, matrix, true);
        //draw on canvas
        canvas.drawBitmap(rotatedBitmap, (int) (Math.abs(newWidth - newHeight) / 2.0 * scale), 0, null);

        return croppedBitmap;
    }

    /**
     * Reads in 1 KB chunks. The caller's stream is closed through the wrapper in every case, and
     * errors on close are ignored.
     */
    public static byte[] readBytesFromInputStream(InputStream in) {
        // Reads the whole stream into a byte array; returns null on failure
        DataInputStream dis = null;
        final int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];
        ByteArrayOutputStream baos;
        try {
            dis = new DataInputStream(in);
            baos = new ByteArrayOutputStream();
            int readAmount = 0;
            while ((readAmount = dis.read(buffer)) != -1) {
                baos.write(buffer, 0, readAmount);

            }

            // grab the bytes
            buffer = baos.toByteArray();
        } catch (Exception e) {
            Log.w(TAG, e);
            // let's set the return value to null to indicate we encountered an issue
            buffer = null;
        } finally {
            if (dis != null) {
                try {
                    dis.close();
                } catch (IOException e) {
                }
            }
        }
        return buffer;
    }
        public static void saveInputStream( byte[] buffer)  {
            BitmapFactory.Options options = decodeBitmapForOptions(buffer);

            Bitmap largeBitmap = getSourceBitmap(options, 512, buffer);

        }

}
