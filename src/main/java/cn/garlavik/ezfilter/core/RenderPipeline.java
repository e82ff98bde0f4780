package cn.garlavik.ezfilter.core;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import cn.garlavik.ezfilter.record.Recorder;

/**
 * The chain a view draws: the input, each filter in order (each at the surface size, handing its
 * texture on), then the screen. While recording, the last framebuffer is read back for the
 * recorder. Filters may be added and removed from the UI thread while the GL thread draws.
 */
public class RenderPipeline implements GLSurfaceView.Renderer {

    private final GLSurfaceView mView;
    private final InputRender mStartPointRender;
    private final FBORender mScreenRender = new FBORender();
    private final List<FilterRender> mFilterRenders = new CopyOnWriteArrayList<>();
    /** Every filter this pipeline was given and each render registered, each once. */
    private final Set<FBORender> mRendersToDestroy = new CopyOnWriteArraySet<>();
    private volatile int mWidth;
    private volatile int mHeight;
    private String mRecordOutputPath;
    private boolean mRecordVideo;
    private boolean mRecordAudio;
    private volatile Recorder mRecorder;
    private ByteBuffer mPixels;

    public RenderPipeline(GLSurfaceView view, InputRender startPointRender) {
        mView = view;
        mStartPointRender = startPointRender;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    /** Only keeps the size (so any thread may call it); the renders take it at the next draw. */
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Read once, so every step of this frame uses one size even if onSurfaceChanged runs
        // meanwhile.
        int width = mWidth, height = mHeight;
        FBORender last = mStartPointRender;
        // The 0 is ignored, since the input reads its own OES texture.
        int texture = last.drawFrame(0, width, height);
        // The copy-on-write list iterates over a snapshot, so filters added or removed on the UI
        // thread take effect from the next frame.
        for (FilterRender filter : mFilterRenders) {
            texture = filter.drawFrame(texture, width, height);
            last = filter;
        }
        // The screen step copies the last texture unchanged onto the surface.
        mScreenRender.drawToScreen(texture, 0, 0, width, height);
        // Read once, because stopRecording may clear the field on the UI thread mid-frame.
        Recorder recorder = mRecorder;
        if (recorder != null) {
            // Reallocated only when the size changes, at 4 bytes per RGBA pixel. 1080x1920 needs
            // 8,294,400 bytes.
            if (mPixels == null || mPixels.capacity() != width * height * 4) {
                mPixels = ByteBuffer.allocateDirect(width * height * 4);
            }
            // Read back from the last framebuffer, not the screen. With no filter, that
            // framebuffer is the input's.
            last.bindFrameBuffer();
            GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, mPixels);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            recorder.feedFrame(mPixels);
        }
    }

    /** The surface size, 0 until the surface exists. */
    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public FBORender getStartPointRender() {
        return mStartPointRender;
    }

    /** Adds a filter at the end of the chain; null is skipped. */
    public void addFilterRender(FilterRender filter) {
        if (filter != null) {
            mFilterRenders.add(filter);
            mRendersToDestroy.add(filter);
        }
    }

    /** Takes a filter out of the chain; it keeps its GL objects until release, so it can be added again. */
    public void removeFilterRender(FilterRender filter) {
        mFilterRenders.remove(filter);
    }

    /** A render whose GL objects are freed when this pipeline is released. */
    public void addRenderToDestroy(FBORender render) {
        mRendersToDestroy.add(render);
    }

    public void setRecordOutputPath(String path) {
        mRecordOutputPath = path;
    }

    public void enableRecordVideo(boolean enable) {
        mRecordVideo = enable;
    }

    public void enableRecordAudio(boolean enable) {
        mRecordAudio = enable;
    }

    /** Starts recording the drawn frames at the surface size into the output path. */
    public void startRecording() throws IOException {
        // The recorder is fixed to the surface size at this moment, which is 0 before the surface
        // exists.
        Recorder recorder = new Recorder(mRecordOutputPath, mWidth, mHeight, mRecordVideo, mRecordAudio);
        recorder.start();
        mRecorder = recorder;
    }

    /** Returns with the file finished. */
    public void stopRecording() {
        Recorder recorder = mRecorder;
        // Cleared before stopping, so the GL thread feeds it no further frames.
        mRecorder = null;
        if (recorder != null) {
            recorder.stop();
        }
    }

    public boolean isRecording() {
        return mRecorder != null;
    }

    /**
     * Ends this pipeline when another takes its view over: stops recording, releases the input and
     * frees the GL objects on the GL thread.
     */
    public void release() {
        // Recording stops first, so no frame reaches a recorder after the input is released.
        stopRecording();
        mStartPointRender.release();
        // GL objects belong to the GL thread's context, so they are freed there. The start and
        // screen renders are destroyed here by name.
        mView.queueEvent(() -> {
            mStartPointRender.destroy();
            mScreenRender.destroy();
            for (FBORender render : mRendersToDestroy) {
                render.destroy();
            }
        });
    }
}
