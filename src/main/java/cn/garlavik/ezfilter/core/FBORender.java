/*
 * Draws one step of the render chain. A lazily built shader program draws a full-surface quad that
 * samples the input texture into this render's own framebuffer texture. drawFrame returns that
 * texture for the next step, and drawToScreen draws into the default framebuffer instead.
 * Subclasses change the input by overriding initShaderHandles, bindShaderValues and
 * getTextureTarget. The GL objects are made on the first draw and remade after destroy or a size
 * change, so every call must come from the GL thread.
 */
package cn.garlavik.ezfilter.core;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * One step of the render chain: a shader program that draws its input texture into a framebuffer
 * texture of its own, which the next step takes as input. The program is built on the GL thread at
 * the first draw.
 */
public class FBORender {

    /**
     * Passes the quad's corners and texture coordinates through unchanged, so the fragment shader
     * samples the whole input.
     */
    public static final String DEFAULT_VERTEX_SHADER = "" +
            "attribute vec4 position;\n" +
            "attribute vec2 inputTextureCoordinate;\n" +
            "varying vec2 textureCoordinate;\n" +
            "void main() {\n" +
            "gl_Position = position;\n" +
            "textureCoordinate = inputTextureCoordinate;\n" +
            "}\n";

    public static final String DEFAULT_FRAGMENT_SHADER = "" +
            "precision mediump float;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "varying vec2 textureCoordinate;\n" +
            "void main() {\n" +
            "gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "}\n";

    /**
     * Corners in triangle-strip order: bottom-left, bottom-right, top-left, top-right, which
     * together cover the whole viewport.
     */
    private static final float[] SQUARE = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    /**
     * Texture coordinates match SQUARE corner by corner, so the input's origin (0,0) lands at the
     * bottom-left.
     */
    private static final float[] TEXTURE = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    protected String mVertexShader = DEFAULT_VERTEX_SHADER;
    protected String mFragmentShader = DEFAULT_FRAGMENT_SHADER;
    protected int mProgramHandle;
    protected int mPositionHandle;
    protected int mTextureCoordHandle;
    protected int mTextureHandle;
    /**
     * Each instance has its own buffer, so a subclass can rewrite the corners, as the input render
     * does for fitting, without touching other renders.
     */
    protected FloatBuffer mRenderVertices = floatBuffer(SQUARE);
    protected FloatBuffer mTextureVertices = floatBuffer(TEXTURE);
    /** The texture this render reads, handed on by the one before it. */
    protected int mTextureIn;
    protected int mWidth;
    protected int mHeight;
    /**
     * These are one-element arrays because the glGen and glDelete calls fill or read arrays; 0
     * means the object does not exist yet.
     */
    private final int[] mFrameBuffer = new int[1];
    private final int[] mTextureOut = new int[1];
    private boolean mInitialized;

    public static FloatBuffer floatBuffer(float[] values) {
        // Four bytes per float, in native order and direct, as glVertexAttribPointer reads the
        // memory straight. For example, 8 floats take 32 bytes.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        // The position is reset to 0 so that GL reads from the first value and not from after the
        // put.
        buffer.put(values).position(0);
        return buffer;
    }

    public void setVertexShader(String vertexShader) {
        mVertexShader = vertexShader;
    }

    public void setFragmentShader(String fragmentShader) {
        mFragmentShader = fragmentShader;
    }

    public String getFragmentShader() {
        return mFragmentShader;
    }

    /** Compiles and links the program on the GL thread, then looks up its handles. */
    protected void initGL() {
        int vertex = loadShader(GLES20.GL_VERTEX_SHADER, mVertexShader);
        int fragment = loadShader(GLES20.GL_FRAGMENT_SHADER, mFragmentShader);
        mProgramHandle = GLES20.glCreateProgram();
        GLES20.glAttachShader(mProgramHandle, vertex);
        GLES20.glAttachShader(mProgramHandle, fragment);
        // The attribute indices must be bound before linking, because glBindAttribLocation only
        // takes effect at link time.
        GLES20.glBindAttribLocation(mProgramHandle, 0, "position");
        GLES20.glBindAttribLocation(mProgramHandle, 1, "inputTextureCoordinate");
        GLES20.glLinkProgram(mProgramHandle);
        int[] status = new int[1];
        GLES20.glGetProgramiv(mProgramHandle, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] == 0) {
            // The log is read before the program is deleted, since it cannot be read afterwards.
            String log = GLES20.glGetProgramInfoLog(mProgramHandle);
            GLES20.glDeleteProgram(mProgramHandle);
            throw new RuntimeException("Could not link program: " + log);
        }
        // The linked program keeps working without its shader objects, so they are freed here.
        GLES20.glDeleteShader(vertex);
        GLES20.glDeleteShader(fragment);
        initShaderHandles();
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            String log = GLES20.glGetShaderInfoLog(shader);
            GLES20.glDeleteShader(shader);
            throw new RuntimeException("Could not compile shader: " + log);
        }
        return shader;
    }

    protected void initShaderHandles() {
        mPositionHandle = GLES20.glGetAttribLocation(mProgramHandle, "position");
        mTextureCoordHandle = GLES20.glGetAttribLocation(mProgramHandle, "inputTextureCoordinate");
        mTextureHandle = GLES20.glGetUniformLocation(mProgramHandle, "inputImageTexture");
    }

    protected void bindShaderValues() {
        GLES20.glEnableVertexAttribArray(mPositionHandle);
        // The stride is 8 bytes, which is two floats of 4 bytes per corner.
        GLES20.glVertexAttribPointer(mPositionHandle, 2, GLES20.GL_FLOAT, false, 8, mRenderVertices);
        GLES20.glEnableVertexAttribArray(mTextureCoordHandle);
        GLES20.glVertexAttribPointer(mTextureCoordHandle, 2, GLES20.GL_FLOAT, false, 8, mTextureVertices);
        // The input is sampled on texture unit 0; subclasses put extra textures on the units after
        // it.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(getTextureTarget(), mTextureIn);
        GLES20.glUniform1i(mTextureHandle, 0);
    }

    /** GL_TEXTURE_2D; the camera and video inputs read an external texture instead. */
    protected int getTextureTarget() {
        return GLES20.GL_TEXTURE_2D;
    }

    protected void onDraw() {
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    /** Makes (or remakes, on a new size) the framebuffer and its texture. */
    private void initFBO(int width, int height) {
        destroyFBO();
        mWidth = width;
        mHeight = height;
        GLES20.glGenFramebuffers(1, mFrameBuffer, 0);
        GLES20.glGenTextures(1, mTextureOut, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureOut[0]);
        // Null data allocates width x height RGBA storage without filling it; the next draw fills
        // it.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // Clamping, together with the linear filters (no mipmaps), keeps a non-power-of-two
        // texture usable in GLES 2.0.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffer[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, mTextureOut[0], 0);
        // The default framebuffer is restored so the setup leaves no framebuffer bound.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /**
     * Draws the input texture into this render's framebuffer at the given size and returns the
     * texture it drew, for the next render.
     */
    public int drawFrame(int textureIn, int width, int height) {
        // A rebuild happens on a size change, or when there is no framebuffer yet, as on the first
        // draw or after destroy. A 0 x 0 surface still makes a framebuffer on the first draw.
        if (width != mWidth || height != mHeight || mFrameBuffer[0] == 0) {
            initFBO(width, height);
        }
        mTextureIn = textureIn;
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffer[0]);
        GLES20.glViewport(0, 0, width, height);
        drawProgram();
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        return mTextureOut[0];
    }

    /** Draws the input texture into the bound target (the screen for the pipeline's last step). */
    public void drawToScreen(int textureIn, int x, int y, int width, int height) {
        mTextureIn = textureIn;
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glViewport(x, y, width, height);
        drawProgram();
    }

    private void drawProgram() {
        if (!mInitialized) {
            initGL();
            mInitialized = true;
        }
        GLES20.glUseProgram(mProgramHandle);
        // Clearing to opaque black means any area the quad does not cover, such as bars around a
        // fitted picture, is drawn black.
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        bindShaderValues();
        onDraw();
        // The arrays are disabled again so that a later render with different handles does not
        // inherit them.
        GLES20.glDisableVertexAttribArray(mPositionHandle);
        GLES20.glDisableVertexAttribArray(mTextureCoordHandle);
    }

    /** Binds this render's framebuffer, so its pixels can be read back. */
    public void bindFrameBuffer() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffer[0]);
    }

    private void destroyFBO() {
        // The zero checks and resets make a repeated destroy, or a destroy before the first draw,
        // do nothing.
        if (mFrameBuffer[0] != 0) {
            GLES20.glDeleteFramebuffers(1, mFrameBuffer, 0);
            mFrameBuffer[0] = 0;
        }
        if (mTextureOut[0] != 0) {
            GLES20.glDeleteTextures(1, mTextureOut, 0);
            mTextureOut[0] = 0;
        }
    }

    /** Frees the GL objects; the next draw builds them again. */
    public void destroy() {
        destroyFBO();
        if (mProgramHandle != 0) {
            GLES20.glDeleteProgram(mProgramHandle);
            mProgramHandle = 0;
        }
        // These resets let drawProgram relink the program and let drawFrame rebuild the
        // framebuffer on the next draw.
        mInitialized = false;
        mWidth = 0;
        mHeight = 0;
    }
}
