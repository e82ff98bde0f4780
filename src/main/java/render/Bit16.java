package render;

/**
 * 16-bit look: the picture in blocks, each channel cut to a few levels.
 * Touch x sets the block from 1 to 16 px, touch y the levels from 2 to 16.
 */
public class Bit16 extends TimedFilter {

    private static final float[] TOUCH = newTouch();

    public Bit16() {
        // Levels include both ends, so levels=4 gives 0, 1/3, 2/3 and 1. Each block samples its
        // centre pixel, so block=1 adds no pixelation.
        super(TOUCH, "" +
                "void main() {\n" +
                "float block = floor(mix(1.0, 16.0, clamp(touch.x, 0.0, 1.0)));\n" +
                "float levels = floor(mix(2.0, 16.0, clamp(touch.y, 0.0, 1.0)));\n" +
                "vec2 px = floor(textureCoordinate * iResolution / block) * block + block * 0.5;\n" +
                "vec3 col = texture2D(inputImageTexture, px / iResolution).rgb;\n" +
                "col = floor(col * (levels - 1.0) + 0.5) / (levels - 1.0);\n" +
                "gl_FragColor = vec4(col, 1.0);\n" +
                "}\n");
    }

    public static void Touch(float x, float y) {
        setTouch(TOUCH, x, y);
    }
}
