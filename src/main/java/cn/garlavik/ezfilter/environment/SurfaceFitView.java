package cn.garlavik.ezfilter.environment;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import cn.garlavik.ezfilter.core.RenderPipeline;

/**
 * The GL view pipelines draw into. It is its own renderer, set once here, and hands each call to
 * the pipeline it was given last; the scale type and quarter turns apply to the input's picture.
 */
public class SurfaceFitView extends GLSurfaceView implements GLSurfaceView.Renderer {

    private volatile FitViewHelper.ScaleType mScaleType = FitViewHelper.ScaleType.CENTER_CROP;
    private volatile int mRotate90Degrees;
    private volatile RenderPipeline mPipeline;
    private int mSurfaceWidth;
    private int mSurfaceHeight;

    public SurfaceFitView(Context context) {
        this(context, null);
    }

    public SurfaceFitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must come before setRenderer, which starts the GL thread. GLSurfaceView takes a renderer
        // only once, so the view itself stays the renderer across pipelines.
        setEGLContextClientVersion(2);
        setRenderer(this);
    }

    public FitViewHelper.ScaleType getScaleType() {
        return mScaleType;
    }

    public void setScaleType(FitViewHelper.ScaleType scaleType) {
        mScaleType = scaleType;
    }

    public int getRotate90Degrees() {
        return mRotate90Degrees;
    }

    /** Extra clockwise quarter turns of the input's picture. */
    public void setRotate90Degrees(int turns) {
        mRotate90Degrees = turns;
    }

    /**
     * Draws the given pipeline from now on: it gets the surface size known so far, and the one
     * before is released.
     */
    public void setRenderPipeline(RenderPipeline pipeline) {
        RenderPipeline old;
        // Under the same lock as onSurfaceChanged, so the new pipeline gets either the size stored
        // here or the next change.
        synchronized (this) {
            old = mPipeline;
            mPipeline = pipeline;
            pipeline.onSurfaceChanged(null, mSurfaceWidth, mSurfaceHeight);
        }
        if (old != null) {
            // Released outside the lock. Its GL objects are freed by an event queued to the GL
            // thread.
            old.release();
        }
        // Asks for a frame, so the new pipeline draws without waiting for its input's first frame.
        requestRender();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        RenderPipeline pipeline = mPipeline;
        if (pipeline != null) {
            pipeline.onSurfaceCreated(gl, config);
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        synchronized (this) {
            mSurfaceWidth = width;
            mSurfaceHeight = height;
            if (mPipeline != null) {
                mPipeline.onSurfaceChanged(gl, width, height);
            }
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Read once, because setRenderPipeline may swap it on the UI thread mid-frame.
        RenderPipeline pipeline = mPipeline;
        if (pipeline != null) {
            pipeline.onDrawFrame(gl);
        }
    }

    /** The view is gone: its pipeline is released (a video stops playing). */
    @Override
    protected void onDetachedFromWindow() {
        RenderPipeline pipeline = mPipeline;
        // Cleared first, so the GL thread stops drawing the pipeline being released.
        mPipeline = null;
        if (pipeline != null) {
            pipeline.release();
        }
        super.onDetachedFromWindow();
    }
}
