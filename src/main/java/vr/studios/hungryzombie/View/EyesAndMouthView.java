/*
 * Custom view for placing face landmarks: the photo is stretched over the whole view with three or
 * five red rings drawn on top. A touch-down grabs the nearest ring, moves reposition it, and the
 * getters hand out copies of the current positions. onSizeChanged creates the points and the
 * bitmap rectangle, so until the first layout there are no markers and every getter returns null.
 * The ear points exist once the view is sized, but they are drawn, dragged and returned only while
 * ears are enabled.
 */
package vr.studios.hungryzombie.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows the photo scaled to the view with circle markers for the eyes and the mouth (and the ears
 * when enabled), which the user drags into place. Marker points are in view coordinates.
 */
public class EyesAndMouthView extends View {
    private Bitmap mBitmap;
    private boolean mEarsEnabled = false;
    private Point mLeftEye;
    private Point mRightEye;
    private Point mMouth;
    private Point mLeftEar;
    private Point mRightEar;
    /**
     * The point being dragged is one of the marker fields itself, so moving it changes that field
     * directly; it is null when no touch is active.
     */
    private Point mDragged;
    /**
     * Always the whole view, so the bitmap is stretched without keeping its aspect ratio.
     */
    private final Rect mBitmapRect = new Rect();
    private final Paint mMarkerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mMarkerRadius;

    public EyesAndMouthView(Context context) {
        this(context, null);
    }

    public EyesAndMouthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Sizes are given in dp and converted: at density 2.0 the ring has a 24 px radius and a 6
        // px stroke.
        mMarkerRadius = 12 * density;
        mMarkerPaint.setColor(Color.RED);
        mMarkerPaint.setStyle(Paint.Style.STROKE);
        mMarkerPaint.setStrokeWidth(3 * density);
    }

    public void setEarsEnabled(boolean enabled) {
        mEarsEnabled = enabled;
        invalidate();
    }

    public void setPreviewImageBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        invalidate();
    }

    /**
     * Markers start at fixed fractions of the view size: eyes at 35% and 65% of the width and 40%
     * of the height, the mouth at 50% and 70%, the ears at 15% and 85% and 45%.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mBitmapRect.set(0, 0, w, h);
        // Every resize puts all markers back at their start spots and discards any drag; integer
        // math, so a 500x500 view puts the left eye at (175, 200).
        mLeftEye = new Point(w * 35 / 100, h * 40 / 100);
        mRightEye = new Point(w * 65 / 100, h * 40 / 100);
        mMouth = new Point(w / 2, h * 70 / 100);
        mLeftEar = new Point(w * 15 / 100, h * 45 / 100);
        mRightEar = new Point(w * 85 / 100, h * 45 / 100);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A recycled bitmap cannot be drawn, so it is skipped and only the markers show.
        if (mBitmap != null && !mBitmap.isRecycled()) {
            canvas.drawBitmap(mBitmap, null, mBitmapRect, null);
        }
        for (Point marker : getMarkers()) {
            canvas.drawCircle(marker.x, marker.y, mMarkerRadius, mMarkerPaint);
        }
    }

    /**
     * Down picks the nearest marker, moves drag it (kept inside the view), up releases it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Clamping to 0..width and 0..height keeps a dragged marker inside the view even when the
        // finger leaves it.
        int x = Math.max(0, Math.min(getWidth(), (int) event.getX()));
        int y = Math.max(0, Math.min(getHeight(), (int) event.getY()));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDragged = null;
                // Squared distances are compared, which avoids a square root, and long keeps the
                // products from overflowing. The comparison is strict, so on a tie the marker
                // earlier in getMarkers wins, and any touch grabs some marker however far away it
                // is. Before sizing there are no markers, so mDragged stays null and moves do
                // nothing.
                long nearest = Long.MAX_VALUE;
                for (Point marker : getMarkers()) {
                    long dx = marker.x - x;
                    long dy = marker.y - y;
                    if (dx * dx + dy * dy < nearest) {
                        nearest = dx * dx + dy * dy;
                        mDragged = marker;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDragged != null) {
                    mDragged.set(x, y);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragged = null;
                break;
        }
        // Returning true for every event keeps the following move and up events coming to this
        // view.
        return true;
    }

    /**
     * The markers shown: none before the size is known, the ears only when enabled.
     */
    private Point[] getMarkers() {
        // mLeftEye stands for all five points, since onSizeChanged sets them together.
        if (mLeftEye == null) {
            return new Point[0];
        }
        if (mEarsEnabled) {
            return new Point[]{mLeftEye, mRightEye, mMouth, mLeftEar, mRightEar};
        }
        return new Point[]{mLeftEye, mRightEye, mMouth};
    }

    public Point getLeftEyePoint() {
        return copy(mLeftEye);
    }

    public Point getRightEyePoint() {
        return copy(mRightEye);
    }

    public Point getMouthPoint() {
        return copy(mMouth);
    }

    public Point getLeftEarPoint() {
        // With ears disabled this returns null even though an ear point exists.
        return mEarsEnabled ? copy(mLeftEar) : null;
    }

    public Point getRightEarPoint() {
        return mEarsEnabled ? copy(mRightEar) : null;
    }

    /**
     * Callers get copies, since FaceVectors.scale changes its points in place.
     */
    private static Point copy(Point point) {
        return point == null ? null : new Point(point);
    }
}
