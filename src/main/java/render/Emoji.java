/*
 * Builds a shader that splits the frame into square cells. Each cell is filled with a smiley in
 * the colour sampled at the cell's centre, and everything outside the face disc is black.
 */
package render;

import android.content.Context;

/**
 * Mosaic of smiley faces, one per cell, in the cell's colour.
 * Touch x sets the cell from 8 to 40 dp.
 */
public class Emoji extends TimedFilter {

    private static final float[] TOUCH = newTouch();

    public Emoji(Context context) {
        super(TOUCH, "" +
                "#define DP " + context.getResources().getDisplayMetrics().density + "\n" +
                "void main() {\n" +
                "float s = mix(8.0, 40.0, clamp(touch.x, 0.0, 1.0)) * DP;\n" +
                "vec2 p = textureCoordinate * iResolution / s;\n" +
                "vec3 col = texture2D(inputImageTexture, (floor(p) + 0.5) * s / iResolution).rgb;\n" +
                "vec2 q = fract(p) * 2.0 - 1.0;\n" +
                "q.x = abs(q.x);\n" +
                "float face = step(length(q), 0.9);\n" +
                "float eye = step(length(q - vec2(0.3, 0.3)), 0.13);\n" +
                "float mouth = step(abs(length(q - vec2(0.0, 0.1)) - 0.5), 0.07) * step(q.y, -0.05);\n" +
                "gl_FragColor = vec4(col * face * (1.0 - 0.8 * max(eye, mouth)), 1.0);\n" +
                "}\n");
    }

    public static void Touch(float x, float y) {
        setTouch(TOUCH, x, y);
    }
}
