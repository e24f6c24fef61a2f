/*
 * Holds face landmark points, with optional ears, which can be rescaled between image sizes and
 * serialized by hand. The Point fields are transient and are written and read as five x,y int
 * pairs in the order left eye, left ear, right eye, right ear, mouth, so readExternal and
 * writeExternal must keep that order in step.
 */
package vr.studios.hungryzombie.aasplash.Model;

import android.graphics.Point;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class FaceVectors implements Externalizable {
    public transient Point leftEye;
    public transient Point leftEar;
    public transient Point rightEye;
    public transient Point rightEar;
    public transient Point mouth;

    /**
     * For Externalizable, which restores the fields through readExternal.
     */
    public FaceVectors() {
    }

    public FaceVectors(Point leftEye, Point rightEye, Point mouth) {
        this.leftEye = leftEye;
        this.rightEye = rightEye;
        this.mouth = mouth;
    }

    public FaceVectors(Point leftEye, Point leftEar, Point rightEye, Point rightEar, Point mouth) {
        this.leftEye = leftEye;
        this.leftEar = leftEar;
        this.rightEye = rightEye;
        this.rightEar = rightEar;
        this.mouth = mouth;
    }

    /**
     * Rescales in place by to/from. The eyes and mouth change only when all three are set, and the
     * ears only as a pair, so a partial set is left untouched. A from of zero throws
     * ArithmeticException.
     */
    public void scale(int from, int to) {
        if (leftEye != null && rightEye != null && mouth != null) {
            scale(leftEye, from, to);
            scale(rightEye, from, to);
            scale(mouth, from, to);
        }
        if (leftEar != null && rightEar != null) {
            scale(leftEar, from, to);
            scale(rightEar, from, to);
        }
    }

    /**
     * Multiplies before dividing in int arithmetic, so the result truncates toward zero; for
     * example, from 1000 to 500 turns (251, 401) into (125, 200).
     */
    private void scale(Point p, int from, int to) {
        p.y = (p.y*to)/from;
        p.x = (p.x*to)/from;
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException {
        // Arguments are evaluated left to right, so each Point takes x then y, in the order they
        // were written.
        leftEye = new Point(in.readInt(), in.readInt());
        leftEar = new Point(in.readInt(), in.readInt());
        rightEye = new Point(in.readInt(), in.readInt());
        rightEar = new Point(in.readInt(), in.readInt());
        mouth = new Point(in.readInt(), in.readInt());
        // writeExternal writes a missing ear as (0, 0).
        if (leftEar.equals(0, 0)) {
            leftEar = null;
        }
        if (rightEar.equals(0, 0)) {
            rightEar = null;
        }
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        // The eyes and mouth must be non-null here; only an absent ear gets a placeholder.
        out.writeInt(leftEye.x);
        out.writeInt(leftEye.y);
        if (leftEar != null) {
            out.writeInt(leftEar.x);
            out.writeInt(leftEar.y);
        } else {
            out.writeInt(0);
            out.writeInt(0);
        }
        out.writeInt(rightEye.x);
        out.writeInt(rightEye.y);
        if (rightEar != null) {
            out.writeInt(rightEar.x);
            out.writeInt(rightEar.y);
        } else {
            out.writeInt(0);
            out.writeInt(0);
        }
        out.writeInt(mouth.x);
        out.writeInt(mouth.y);
    }
}
