package cn.garlavik.ezfilter.core;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

import cn.garlavik.ezfilter.environment.FitViewHelper;
import cn.garlavik.ezfilter.environment.SurfaceFitView;

/**
 * The start of the chain: draws the frames a SurfaceTexture receives (an external OES texture made
 * on the GL thread at the first draw) into its framebuffer, fitted to the surface with the view's
 * scale type and quarter turns.
 */
public abstract class InputRender extends FBORender implements SurfaceTexture.OnFrameAvailableListener {

    public static final String OES_VERTEX_SHADER = "" +
            "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            "uniform mat4 textureMatrix;\n" +
            "varying vec2 textureCoordinate;\n" +
            "void main() {\n" +
            "gl_Position = position;\n" +
            "textureCoordinate = (textureMatrix * inputTextureCoordinate).xy;\n" +
            "}\n";

    public static final String OES_FRAGMENT_SHADER = "" +
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "uniform samplerExternalOES inputImageTexture;\n" +
            "varying vec2 textureCoordinate;\n" +
            "void main() {\n" +
            "gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "}\n";

    protected final SurfaceFitView mView;
    /** The SurfaceTexture's transform of the current frame. */
    protected final float[] mTextureMatrix = new float[16];
    private final int[] mOESTexture = new int[1];
    private int mTextureMatrixHandle;
    private SurfaceTexture mSurfaceTexture;

    protected InputRender(SurfaceFitView view) {
        mView = view;
        setVertexShader(OES_VERTEX_SHADER);
        setFragmentShader(OES_FRAGMENT_SHADER);
        Matrix.setIdentityM(mTextureMatrix, 0);
    }

    /** GL thread: the SurfaceTexture is made; connect the source of the frames to it. */
    protected abstract void onSurfaceTextureCreated(SurfaceTexture surfaceTexture);

    /** The picture's size as drawn upright, 0 while unknown. */
    protected abstract int getInputWidth();

    protected abstract int getInputHeight();

    /** Frees what the input holds outside GL; UI thread, when its pipeline is released. */
    public void release() {
    }

    @Override
    protected int getTextureTarget() {
        return GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
    }

    @Override
    protected void initShaderHandles() {
        super.initShaderHandles();
        mTextureMatrixHandle = GLES20.glGetUniformLocation(mProgramHandle, "textureMatrix");
        GLES20.glGenTextures(1, mOESTexture, 0);
        // Made after the program links, once the OES texture exists, and the frame source is
        // connected right after on the GL thread.
        mSurfaceTexture = new SurfaceTexture(mOESTexture[0]);
        // Frames may be signalled on another thread, and the listener only asks the view to draw.
        mSurfaceTexture.setOnFrameAvailableListener(this);
        onSurfaceTextureCreated(mSurfaceTexture);
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        mView.requestRender();
    }

    @Override
    protected void bindShaderValues() {
        // Latches the newest frame into the OES texture. The transform is read after it because it
        // belongs to that frame.
        mSurfaceTexture.updateTexImage();
        mSurfaceTexture.getTransformMatrix(mTextureMatrix);
        // Set here because the pipeline hands the start render 0. The input always reads its own
        // OES texture.
        mTextureIn = mOESTexture[0];
        // The quad is refitted every frame, so changes to scale type, turns or input size show at
        // the next draw. mWidth and mHeight are the framebuffer size drawFrame has just set.
        mRenderVertices.put(FitViewHelper.fitVertices(mView.getScaleType(), mView.getRotate90Degrees(),
                getInputWidth(), getInputHeight(), mWidth, mHeight)).position(0);
        super.bindShaderValues();
        // The vertex shader multiplies each texture coordinate by this, which turns and mirrors
        // the frame upright.
        GLES20.glUniformMatrix4fv(mTextureMatrixHandle, 1, false, mTextureMatrix, 0);
    }

    @Override
    public void destroy() {
        super.destroy();
        // The OES texture is freed only together with its SurfaceTexture, so a second destroy
        // deletes nothing. initShaderHandles makes both anew at the next draw.
        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
            mSurfaceTexture = null;
            GLES20.glDeleteTextures(1, mOESTexture, 0);
        }
    }
}
