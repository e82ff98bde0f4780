/*
 * Sharpens each frame: the fragment shader averages four diagonal neighbours, each offset by 1.5
 * times 1/iResolution, and pushes the pixel's colour away from that average by five times the
 * difference. initShaderHandles looks up the width and height uniforms after the superclass has
 * set up the program. bindShaderValues fills them from Constant's surface size on each bind.
 */
package render;

import android.opengl.GLES20;

import cn.garlavik.ezfilter.core.FilterRender;

import util.Constant;

/**
 * Tape Filter
 */
public class Tape extends FilterRender{

    private int widthHandle;
    private int heightHandle;

    public Tape() {
        // uv is gl_FragCoord times GB_RESOLUTION over 1.5 times the surface size, which works out
        // to a factor of 2. On a 720-wide surface, pixel x 360 gives 360 / 1080 * 3 = 1.0, so uv
        // runs from 0 to 2 across the surface.
        setFragmentShader("" +
                "precision mediump float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform float width;\n" +
                "uniform float height;\n" +
                "#define iResolution vec2(width,height)\n" +
                "#define GB_RESOLUTION 3.0\n" +
                "void main() {\n" +
                "vec2 uv = (gl_FragCoord.xy / iResolution.xy) * GB_RESOLUTION;\n" +
                "vec2 step = 1.0 / iResolution.xy;\n" +
                "vec3 texA = texture2D( inputImageTexture, uv + vec2(-step.x, -step.y) * 1.5 ).rgb;\n" +
                "vec3 texB = texture2D( inputImageTexture, uv + vec2( step.x, -step.y) * 1.5 ).rgb;\n" +
                "vec3 texC = texture2D( inputImageTexture, uv + vec2(-step.x,  step.y) * 1.5 ).rgb;\n" +
                "vec3 texD = texture2D( inputImageTexture, uv + vec2( step.x,  step.y) * 1.5 ).rgb;\n" +
                "vec3 around = 0.25 * (texA + texB + texC + texD);\n" +
                "vec3 center  = texture2D( inputImageTexture, uv ).rgb;\n" +
                "float sharpness = 5.0;\n" +
                "vec3 col = center + (center - around) * sharpness;\n" +
                "gl_FragColor = vec4(col,1.0);\n" +
                "}\n"
        );
    }

    @Override
    protected void initShaderHandles() {
        super.initShaderHandles();
        widthHandle = GLES20.glGetUniformLocation(mProgramHandle, "width");
        heightHandle = GLES20.glGetUniformLocation(mProgramHandle, "height");
    }

    @Override
    protected void bindShaderValues() {
        super.bindShaderValues();
        // Constant's size is read fresh on each bind, so a change to it shows on the next frame.
        GLES20.glUniform1f(widthHandle, Constant.sfvwidth*1.5f);
        GLES20.glUniform1f(heightHandle, Constant.sfvheight*1.5f);
    }

    @Override
    protected void onDraw() {
        super.onDraw();
    }
}
