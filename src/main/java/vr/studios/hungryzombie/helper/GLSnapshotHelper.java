/*
 * Turns a GL framebuffer region into an Android bitmap and composes finished bitmaps for
 * snapshots. The first overload reads pixels through GL10, swaps the red and blue bytes and flips
 * the rows. The other overloads only draw bitmaps they are given onto a new canvas. One places an
 * overlay beside the capture and the other stamps a line image near the bottom-right corner.
 */
package vr.studios.hungryzombie.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

import vr.studios.hungryzombie.ws.controllers.NetworkController;

public class GLSnapshotHelper {


    /**
     * Needs the calling thread to have a current GL context. x and y follow GL's bottom-left
     * origin.
     */
    public static Bitmap savePixels(int x, int y, int w, int h, GL10 gl) {
        int b[] = new int[w * h];
        int bt[] = new int[w * h];


        IntBuffer ib = IntBuffer.wrap(b);
        ib.position(0);
        gl.glReadPixels(x, y, w, h, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, ib);

        // GL rows run bottom-up, so row i goes to row h − 1 − i. Bytes 0 and 2 of each int swap:
        // 0xFF112233 becomes 0xFF332211.
        for (int i = 0, k = 0; i < h; i++, k++) {//remember, that OpenGL bitmap is incompatible with Android bitmap
            for (int j = 0; j < w; j++) {
                int pix = b[i * w + j];
                int pb = (pix >> 16) & 0xff;
                int pr = (pix << 16) & 0x00ff0000;
                int pix1 = (pix & 0xff00ff00) | pr | pb;
                bt[(h - k - 1) * w + j] = pix1 ;
            }
        }

        Bitmap sb = Bitmap.createBitmap(bt, w, h, Bitmap.Config.ARGB_8888);

        return sb;
    }

    public static Bitmap savePixels(int x, int y, int w, int h, GL10 gl, Bitmap capturedBitmap, Bitmap overlayBitmap, Bitmap lineBitmap) {
        // The result is twice as wide as the capture. The capture sits at the origin, the overlay
        // starts at x = w, and the line image is drawn 40 pixels in from the top-left.
        Bitmap myBitmap = Bitmap.createBitmap(w * 2, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(myBitmap);
        canvas.drawBitmap(capturedBitmap, new Matrix(), null);

        Matrix matrix2 = new Matrix();

        matrix2.preTranslate(w, 0);
        canvas.drawBitmap(overlayBitmap, matrix2, null);

        if (lineBitmap != null) {
            matrix2 = new Matrix();
            matrix2.postTranslate(40, 40);
            canvas.drawBitmap(lineBitmap, matrix2, null);

            }

            return myBitmap;
        }



    public static Bitmap savePixels(int x, int y, int w, int h, GL10 gl, Bitmap capturedBitmap, Bitmap lineBitmap) {
        Bitmap myBitmap = Bitmap.createBitmap(w , h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(myBitmap);
        canvas.drawBitmap(capturedBitmap, new Matrix(), null);

        Matrix matrix2 = new Matrix();
        if (lineBitmap != null) {
            float scale = NetworkController.context().getResources().getDisplayMetrics().density;
            Display display = ((WindowManager) NetworkController.context().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);

            matrix2 = new Matrix();
            // The line image is placed from the display width and the bitmap height, with 3dp and
            // 5dp margins. For example, at density 2 on a 1080-wide display, a 200-wide image gets
            // x = 1080 − 200 − 6 = 874.
            matrix2.postTranslate(size.x - lineBitmap.getWidth() - (3.0f * scale), h - lineBitmap.getHeight() - (5.0f * scale));
            canvas.drawBitmap(lineBitmap, matrix2, null);
        }

        return myBitmap;
    }
}
