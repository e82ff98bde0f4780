package render;

import android.opengl.GLES20;

import cn.garlavik.ezfilter.core.FilterRender;

import util.Constant;

/**
 * Base of the glitch filters: the fragment shader gets the input picture, {@code iTime} (seconds
 * since the filter was built, restarting every minute), {@code iResolution} (the surface size from
 * Constant) and {@code touch} (the filter's last touch as fractions of the surface).
 */
public class TimedFilter extends FilterRender {

    /** highp where the GPU has it: the filters' sin-based noise is always 0 at 16-bit mediump. */
    static final String HEADER = "" +
            "#ifdef GL_FRAGMENT_PRECISION_HIGH\n" +
            "precision highp float;\n" +
            "#else\n" +
            "precision mediump float;\n" +
            "#endif\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform float iTime;\n" +
            "uniform vec2 iResolution;\n" +
            "uniform vec2 touch;\n";

    /** Each filter class keeps its own last touch in one of these; (0.5, 0.5) before the first. */
    private final float[] mTouch;
    private final long mStartTime = System.currentTimeMillis();
    private int mTimeHandle;
    private int mResolutionHandle;
    private int mTouchHandle;

    /**
     * @param touch the class's own touch, or null for a filter that takes no touch
     * @param body  the shader after the shared declarations
     */
    protected TimedFilter(float[] touch, String body) {
        // A filter without touch still gets an array, so bindShaderValues can always send touch.
        // That array stays at (0.5, 0.5).
        mTouch = touch == null ? newTouch() : touch;
        setFragmentShader(HEADER + body);
    }

    static float[] newTouch() {
        return new float[]{0.5f, 0.5f};
    }

    /** Keeps a touch in view pixels as fractions of the surface. */
    static void setTouch(float[] touch, float x, float y) {
        // Example: 25 px on a 100 px wide surface keeps 0.25. A zero surface size gives infinity
        // or NaN here.
        touch[0] = x / Constant.sfvwidth;
        touch[1] = y / Constant.sfvheight;
    }

    @Override
    protected void initShaderHandles() {
        super.initShaderHandles();
        mTimeHandle = GLES20.glGetUniformLocation(mProgramHandle, "iTime");
        mResolutionHandle = GLES20.glGetUniformLocation(mProgramHandle, "iResolution");
        // A shader that never reads a uniform may get location -1, and GL ignores uniform calls
        // for -1.
        mTouchHandle = GLES20.glGetUniformLocation(mProgramHandle, "touch");
    }

    @Override
    protected void bindShaderValues() {
        super.bindShaderValues();
        // The modulo restarts iTime every 60 s so the float stays small. For example, 61500 ms
        // gives 1.5. Animations jump at each restart.
        GLES20.glUniform1f(mTimeHandle, (System.currentTimeMillis() - mStartTime) % 60000 / 1000f);
        // Read every frame, so a changed surface size takes effect on the next draw.
        GLES20.glUniform2f(mResolutionHandle, Constant.sfvwidth, Constant.sfvheight);
        GLES20.glUniform2f(mTouchHandle, mTouch[0], mTouch[1]);
    }
}
