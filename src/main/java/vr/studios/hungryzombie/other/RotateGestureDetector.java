/*
 * Tracks the angle of the line from the first pointer to the second across move events and reports
 * each step's change to a listener. Its state is a flag and the last angle. Any event that is not
 * a move resets the flag, so every new finger pair starts with one measuring move that reports
 * nothing. The listener's return value becomes onTouchEvent's return value.
 */
package vr.studios.hungryzombie.other;

import android.view.MotionEvent;

/**
 * Turns a two-finger twist into rotation steps for its listener.
 */
public class RotateGestureDetector {

    public interface OnRotateListener {
        /**
         * rotateTheta is the turn since the last call in radians, positive clockwise on screen;
         * focusX and focusY are the midpoint of the two fingers.
         */
        boolean onRotate(float rotateTheta, float focusX, float focusY);
    }

    /**
     * Ignores every rotation; subclass it to handle only what is needed.
     */
    public static class SimpleOnRotateGestureDetector implements OnRotateListener {
        @Override
        public boolean onRotate(float rotateTheta, float focusX, float focusY) {
            return false;
        }
    }

    private final OnRotateListener mListener;
    /**
     * True once a starting angle has been measured for the current pair of fingers.
     */
    private boolean mInProgress = false;
    private float mPreviousAngle;

    public RotateGestureDetector(OnRotateListener listener) {
        mListener = listener;
    }

    /**
     * Only moves with exactly two fingers down rotate. The first such move just measures the
     * angle between the fingers; each later one reports the change to the listener and returns
     * its result.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() != MotionEvent.ACTION_MOVE) {
            // A finger going down or up starts a new pair, measured again on the next move.
            mInProgress = false;
            return false;
        }
        // Moves with one finger or with three or more fingers are skipped without a reset; the
        // reset comes from the down or up event that changed the count.
        if (event.getPointerCount() != 2) {
            return false;
        }

        // atan2 gives an angle in -pi..pi; screen y grows downward, so a growing angle is a
        // clockwise turn.
        float angle = (float) Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0));
        if (!mInProgress) {
            mInProgress = true;
            mPreviousAngle = angle;
            return false;
        }

        // Keep the step within -pi..pi when the angle wraps around.
        float theta = angle - mPreviousAngle;
        // For example, a previous angle of 3.1 and a new one of -3.1 give a raw -6.2, which
        // becomes about 0.08: a small clockwise step rather than an almost full turn back.
        if (theta > Math.PI) {
            theta -= 2 * Math.PI;
        } else if (theta < -Math.PI) {
            theta += 2 * Math.PI;
        }
        mPreviousAngle = angle;
        // The focus is the plain mean of the two pointers' positions.
        return mListener.onRotate(theta, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
    }
}
