/*
 * Pixelates each frame into a 320 by 240 grid of flat blocks by snapping each fragment's
 * normalised position down to its grid cell before sampling. initShaderHandles finds the width and
 * height uniforms, and bindShaderValues fills them from Constant's surface size on each bind.
 */
package render;

import android.opengl.GLES20;

import cn.garlavik.ezfilter.core.FilterRender;

import util.Constant;

/**
 * VHS2 Filter
 */

public class VHS2 extends FilterRender {

    private int widthHandle;
    private int heightHandle;

    public VHS2() {
        // iResolution holds 0.3 of the surface size, so gl_FragCoord * 0.3 / iResolution spans the
        // whole picture, 0..1, which is then cut to the 320x240 VHSRES.
        setFragmentShader("" +
                "precision mediump float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform float amount;\n" +
                "uniform float width;\n" +
                "uniform float height;\n" +
                "#define iResolution vec2(width,height)\n" +
                "#define VHSRES vec2(320.0,240.0)\n" +
                "void main() {\n" +
                "vec2 uv = floor(gl_FragCoord.xy * 0.3 / iResolution * VHSRES) / VHSRES;\n" +
                "gl_FragColor = texture2D( inputImageTexture, uv );\n" +
                "}");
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
        // On a 1080-wide surface, fragment x 540 gives 540*0.3/324 = 0.5, times 320 = 160, which
        // divides back to 0.5. Fragment x 541 gives 160.3, which also lands on 0.5, so about 3.4
        // pixels share each column.
        GLES20.glUniform1f(widthHandle, Constant.sfvwidth*0.3f);
        GLES20.glUniform1f(heightHandle, Constant.sfvheight*0.3f);
    }

    @Override
    protected void onDraw() {
        super.onDraw();
    }
}
