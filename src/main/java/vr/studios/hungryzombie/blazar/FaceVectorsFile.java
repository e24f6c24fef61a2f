/*
 * Turns detected face landmarks into a ten-point text file in coordinates normalised by image
 * height, with the origin at bottom left. CreateFromFaceVectors converts the eyes and mouth, then
 * moves the mouth onto the axis perpendicular to the eye line through the eye midpoint. It rotates
 * the face upright around that midpoint, estimates mouth corners, chin, head top and, when ears
 * are missing, ear points from the eye-to-mouth spacing, and rotates those back. writeFile prints
 * a count line followed by one "x y" line per point.
 */
package vr.studios.hungryzombie.blazar;

import android.graphics.Point;
import android.graphics.PointF;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

import vr.studios.hungryzombie.aasplash.Model.FaceVectors;

class FaceVectorsFile {
    protected PointF leftEye;
    protected PointF rightEye;
    protected PointF mouthCenter;
    protected PointF mouthLeft;
    protected PointF mouthRight;
    protected PointF leftEar;
    protected PointF rightEar;
    protected PointF chin;
    protected PointF headTop;
    protected PointF eyebrowCenter;
    protected PointF mustache;
    /**
     * A float copy of pi, used for the radian angles below.
     */
    static float PI = 3.1415927f;

    FaceVectorsFile(PointF leftEye,
                    PointF rightEye,
                    PointF mouthCenter,
                    PointF mouthLeft,
                    PointF mouthRight,
                    PointF leftEar,
                    PointF rightEar,
                    PointF chin,
                    PointF headTop,
                    PointF eyebrowCenter,
                    PointF mustache) {

        this.leftEye = leftEye;
        this.rightEye = rightEye;
        this.mouthCenter = mouthCenter;
        this.mouthLeft = mouthLeft;
        this.mouthRight = mouthRight;
        this.leftEar = leftEar;
        this.rightEar = rightEar;
        this.chin = chin;
        this.headTop = headTop;
        this.eyebrowCenter = eyebrowCenter;
        this.mustache = mustache;
    }

    public static PointF moveOriginToBottomLeftAndNormalize(Point point, float imgHeight) {
        // Both axes are divided by the height so the aspect ratio is kept, and y is flipped. For
        // example, height 100 and point (50, 20) give (0.5, 0.8). x can exceed 1 when the image is
        // wider than it is tall.
        PointF pointTransformed = new PointF(point.x / imgHeight, (imgHeight - point.y) / imgHeight);
        return pointTransformed;
    }

    /**
     * Returns the direction from (cx, cy) to (ox, oy) in radians in [0, 2π), counterclockwise from
     * +x, with each quadrant handled separately. For example, dx = -1 and dy = -1 gives π +
     * atan(1) = 1.25π. Coincident points give 0.
     */
    static float cal_angle(float cx, float cy, float ox, float oy) {
        float angle, dx, dy;
        dx = ox - cx;
        dy = oy - cy;
        if (dy > 0)
        {
            if (dx > 0)
                angle = (float) Math.atan(dy / dx);
            else if (dx == 0)
                angle = 0.5f * PI;
            else
                angle = 0.5f * PI + (float) Math.atan(-dx / dy);
        }
        else if (dy == 0)
        {
            if (dx < 0)
                angle = PI;
            else
                angle = 0.0f;
        }
        else //dy < 0
        {
            if (dx > 0)
                angle = 1.5f * PI + (float) Math.atan(-dx / dy);
            else if (dx == 0)
                angle = 1.5f * PI;
            else
                angle = PI + (float) Math.atan(dy / dx);
        }
        return angle;
    }

    static float cal_angle2(float cx, float cy, float ox, float oy) {
        float angle;
        // Subtracting 1.5π makes a point straight below the centre come out as 0. A mouth directly
        // under the eye midpoint therefore needs no rotation, and results lie in [-1.5π, 0.5π).
        angle = cal_angle(cx, cy, ox, oy) - 1.5f * PI;
        return angle;
    }

    /**
     * Creates face vectors scaled and transformed
     * to coordinate system used by Blazar.
     */
    public static FaceVectorsFile CreateFromFaceVectors(FaceVectors faceVectors, int imageHeight) {
        //把點轉換成基於左下角，而非左上角
        float imageHeightAsFloat = (float) imageHeight;
        PointF leftEye = moveOriginToBottomLeftAndNormalize(faceVectors.leftEye, imageHeightAsFloat);
        PointF rightEye = moveOriginToBottomLeftAndNormalize(faceVectors.rightEye, imageHeightAsFloat);
        PointF mouthCentralPoint = moveOriginToBottomLeftAndNormalize(faceVectors.mouth, imageHeightAsFloat);
        float temp_dx, temp_dy;
        double temp_len;
        //-----------------------輪廓矯正-----------------------//
		//(1)
		temp_len = Math.sqrt(Math.pow(rightEye.x - leftEye.x, 2) + Math.pow(rightEye.y - leftEye.y, 2));
        temp_dx = (float)((rightEye.x - leftEye.x) / temp_len);
        temp_dy = (float)((rightEye.y - leftEye.y) / temp_len);
        PointF[] s = new PointF[4];
        for (int i = 0; i < 4; i++){
            s[i] = new PointF();
        }
        // s[0]–s[1] runs through the eye midpoint perpendicular to the eye line, and s[2]–s[3]
        // runs through the mouth parallel to it. Their crossing is the mouth projected onto the
        // face's vertical axis.
        s[0].x = (leftEye.x + rightEye.x) / 2;
        s[0].y = (leftEye.y + rightEye.y) / 2;
        s[1].x = s[0].x + temp_dy;
        s[1].y = s[0].y - temp_dx;

        s[2].x = mouthCentralPoint.x;
        s[2].y = mouthCentralPoint.y;
        s[3].x = s[2].x + temp_dx;
        s[3].y = s[2].y + temp_dy;
        PointF mouth_cp = Cross_LineVSLine(s[0], s[1], s[2], s[3]);
        // The crossing is null when it falls outside the unit square, and the detected mouth is
        // then kept.
        if (mouth_cp != null) {
            mouthCentralPoint.x = mouth_cp.x;
            mouthCentralPoint.y = mouth_cp.y;
        }

		//(2)
		float cx;
		float cy;
        cx = 0.5f * (leftEye.x + rightEye.x);
        cy = 0.5f * (leftEye.y + rightEye.y);
        float rotAngle;
        float temp_sin, temp_cos;
        // Rotating by -rotAngle about the eye midpoint puts the mouth straight below it, so the
        // estimates that follow can use plain horizontal and vertical offsets.
        rotAngle = cal_angle2(cx, cy, mouthCentralPoint.x, mouthCentralPoint.y);
        temp_sin = (float) Math.sin(-rotAngle);
        temp_cos = (float) Math.cos(-rotAngle);

        // Standard 2D rotation about (cx, cy): x' = cx + dx·cos − dy·sin and y' = cy + dx·sin +
        // dy·cos.
        float r_leyex = (leftEye.x - cx)*temp_cos + cx - (leftEye.y - cy)*temp_sin;
        float r_leyey = (leftEye.x - cx)*temp_sin + cy + (leftEye.y - cy)*temp_cos;
        float r_reyex = (rightEye.x - cx)*temp_cos + cx - (rightEye.y - cy)*temp_sin;
        float r_reyey = (rightEye.x - cx)*temp_sin + cy + (rightEye.y - cy)*temp_cos;
        float r_mouthx = (mouthCentralPoint.x - cx)*temp_cos + cx - (mouthCentralPoint.y - cy)*temp_sin;
        float r_mouthy = (mouthCentralPoint.x - cx)*temp_sin + cy + (mouthCentralPoint.y - cy)*temp_cos;

        // The mouth corners sit 70% of the way from the upright mouth toward each eye
        // horizontally. For example, a mouth at x 0.5 and eyes at 0.4 and 0.6 give 0.43 and 0.57.
        float lmx = r_mouthx-(r_mouthx -r_leyex)*.7f;
        float rmx = r_mouthx+(r_reyex-r_mouthx)*.7f;
        float btmx = r_mouthx;
        // The chin lies one mouth width (rmx − lmx) below the mouth. The head top mirrors the chin
        // across the eye midpoint height.
        float btmy = (r_mouthy-(rmx-lmx));
        float topx = (r_leyex + r_reyex) *0.5f;
        float topy = ((r_leyey+r_reyey)*0.5f)+(((r_leyey+r_reyey)*0.5f)-btmy);

        // Rotate back; x and y hold the point before rotation
        float x = lmx;
        float y = r_mouthy;
        // Using −sin in place of sin rotates by +rotAngle, which undoes the upright rotation.
        lmx = (x - cx)*temp_cos + cx - (y - cy)*(-temp_sin);
        float lmy = (x - cx)*(-temp_sin) + cy + (y - cy)*temp_cos;
        x = rmx;
        y = r_mouthy;
        rmx = (x - cx)*temp_cos + cx - (y - cy)*(-temp_sin);
        float rmy = (x - cx)*(-temp_sin) + cy + (y - cy)*temp_cos;
        // The fallback ear points lie 1.05 times the mouth-to-eye horizontal offset beyond each
        // eye, at eye height. For example, 0.4 − 0.1·1.05 = 0.295.
        x = r_leyex-(r_mouthx -r_leyex)*1.05f;//1.05
        y = r_leyey;
        float loutx = (x - cx)*temp_cos + cx - (y - cy)*(-temp_sin);
        float louty = (x - cx)*(-temp_sin) + cy + (y - cy)*temp_cos;
        x = r_reyex+(r_reyex-r_mouthx)*1.05f;
        y = r_reyey;
        float routx = (x - cx)*temp_cos + cx - (y - cy)*(-temp_sin);
        float routy = (x - cx)*(-temp_sin) + cy + (y - cy)*temp_cos;

        // Left ear
        PointF leftOuterEarpoint;
        // Right ear
        PointF rightOuterEarPoint;
        // Detected ears are used only when both are present. Otherwise both ears come from the
        // estimate.
        if (faceVectors.leftEar != null & faceVectors.rightEar != null) {
            leftOuterEarpoint = moveOriginToBottomLeftAndNormalize(faceVectors.leftEar, imageHeightAsFloat);
            rightOuterEarPoint = moveOriginToBottomLeftAndNormalize(faceVectors.rightEar, imageHeightAsFloat);
        } else {

            leftOuterEarpoint = new PointF(loutx, louty);
            rightOuterEarPoint = new PointF(routx, routy);
        }
        x = btmx;
        y = btmy;
        btmx = (x - cx)*temp_cos + cx - (y - cy)*(-temp_sin);
        btmy = (x - cx)*(-temp_sin) + cy + (y - cy)*temp_cos;
        x = topx;
        y = topy;
        topx = (x - cx)*temp_cos + cx - (y - cy)*(-temp_sin);
        topy = (x - cx)*(-temp_sin) + cy + (y - cy)*temp_cos;
        // The eyebrow centre is recomputed as the midpoint of the eyes.
        return new FaceVectorsFile(leftEye,
                rightEye,
                mouthCentralPoint,
                new PointF(lmx,lmy),
                new PointF(rmx,rmy),
                leftOuterEarpoint,
                rightOuterEarPoint,
                new PointF(btmx,btmy),
                new PointF(topx,topy),
                new PointF((leftEye.x + rightEye.x) * 0.5f, (leftEye.y + rightEye.y) * 0.5f),
                new PointF(0.0f, 0.0f));
    }



    static PointF Cross_LineVSLine(PointF L1, PointF L2, PointF L3, PointF L4){
        double ramda = 0;
        // ramda is the intersection's position along L1→L2, found from the 2D cross products of
        // the two direction vectors. The result is L1 + ramda·(L2 − L1).
        ramda = (double)((L4.y - L3.y)*(L4.x - L1.x) - (L4.x - L3.x)*(L4.y - L1.y)) / ((L2.x - L1.x)*(L4.y - L3.y) - (L2.y - L1.y)*(L4.x - L3.x));

        PointF CrossP = new PointF();
        CrossP.x = L1.x + (float)ramda*(L2.x - L1.x);
        CrossP.y = L1.y + (float)ramda*(L2.y - L1.y);
        // Only crossings inside [0, 1] on both axes are returned. Any other crossing gives null.
        if(CrossP.x < 0 || CrossP.x > 1 || CrossP.y < 0 || CrossP.y > 1) {
            CrossP = null;
        }
        return CrossP;
    }



    /**
     * Writes one point as "x y" followed by a line break.
     */
    protected void writePoint(PointF point, PrintStream printStream) {
        printStream.print(point.x);
        printStream.print(" ");
        printStream.print(point.y);
        printStream.println();
    }

    public void writeFile(String filepath) throws Throwable {


        File file = new File(filepath);
        if (file.exists()) {
            file.delete();
        }
        PrintStream writer = null;
        try {
            writer = new PrintStream(new FileOutputStream(file));
            // The leading 10 is the number of point lines that follow. Readers depend on the fixed
            // order: eyes, mouth centre, mouth corners, ears, chin, head top, eyebrow centre.
            writer.print(10);
            writer.println();

            writePoint(leftEye, writer);
            writePoint(rightEye, writer);
            writePoint(mouthCenter, writer);
            writePoint(mouthLeft, writer);
            writePoint(mouthRight, writer);
            writePoint(leftEar, writer);
            writePoint(rightEar, writer);
            writePoint(chin, writer);
            writePoint(headTop, writer);
            writePoint(eyebrowCenter, writer);


        } catch (Exception ex) {
            // Write errors are printed and not rethrown, so callers get no exception from them.
            ex.printStackTrace();
        } finally {

            if (writer != null) {
                writer.close();
            }
        }
    }
}
