/*
 * GLSurfaceView that is its own renderer and passes everything on to a Model. The GL thread
 * records the surface size in onSurfaceChanged and has the model render at that size in
 * onDrawFrame. Touches arrive on the UI thread and go to the model's action handler and then its
 * pan handler. initRenderer must run before the view is attached so that a renderer exists.
 */
package vr.studios.hungryzombie.View;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import vr.studios.hungryzombie.blazar.Model;

/**
 * GL view of the effects screen. It is its own renderer: every frame is drawn by the model, and
 * touches go to the model.
 */
public class GLView extends GLSurfaceView implements GLSurfaceView.Renderer {
    private Model mModel;
    private int mWidth;
    private int mHeight;

    public GLView(Context context) {
        super(context);
    }

    public GLView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Call once: it starts the GL thread, which renders through the model.
     */
    public void initRenderer(Model model) {
        mModel = model;
        // This must come before setRenderer; 2 asks for an OpenGL ES 2.0 context.
        setEGLContextClientVersion(2);
        setRenderer(this);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // GLSurfaceView calls onSurfaceChanged before the first frame on the GL thread, so the
        // size is set by the time the model renders.
        mModel.render(getContext(), gl, mWidth, mHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Before initRenderer there is no model, so the default handling applies.
        if (mModel == null) {
            return super.onTouchEvent(event);
        }
        // Both handlers see every event, and the size passed here is the view's own size rather
        // than the one stored from the GL thread.
        mModel.handleAction(getContext(), event, getWidth(), getHeight());
        mModel.handlePanGesture(event);
        return true;
    }
}
