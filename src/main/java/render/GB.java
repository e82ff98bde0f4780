/*
 * Pixelates the frame and replaces each block with one of four greens chosen by the luma at its
 * centre.
 */
package render;

/**
 * Game Boy look: chunky pixels in 4 greens by luminance.
 * Touch x sets the pixel from 2 to 16 px.
 */
public class GB extends TimedFilter {

    private static final float[] TOUCH = newTouch();

    public GB() {
        super(TOUCH, "" +
                "void main() {\n" +
                "float s = floor(mix(2.0, 16.0, clamp(touch.x, 0.0, 1.0)));\n" +
                "vec2 px = (floor(textureCoordinate * iResolution / s) + 0.5) * s;\n" +
                "float l = dot(texture2D(inputImageTexture, px / iResolution).rgb, vec3(0.299, 0.587, 0.114));\n" +
                "vec3 col = l < 0.25 ? vec3(0.06, 0.22, 0.06) : l < 0.5 ? vec3(0.19, 0.38, 0.19)\n" +
                "        : l < 0.75 ? vec3(0.55, 0.67, 0.06) : vec3(0.61, 0.74, 0.06);\n" +
                "gl_FragColor = vec4(col, 1.0);\n" +
                "}\n");
    }

    public static void Touch(float x, float y) {
        setTouch(TOUCH, x, y);
    }
}
