/*
 * Pixelates the picture by sampling each square block at its centre; the block size follows this
 * class's shared touch.
 */
package render;

/**
 * Pixelation.
 * Touch x sets the block from 1 to 32 px.
 */
public class Pixel extends TimedFilter {

    private static final float[] TOUCH = newTouch();

    public Pixel() {
        // Touch x 0.5 gives floor(mix(1, 32, 0.5)) = 16 px blocks, so pixel x 20 samples the block
        // centre at 24.
        super(TOUCH, "" +
                "void main() {\n" +
                "float b = floor(mix(1.0, 32.0, clamp(touch.x, 0.0, 1.0)));\n" +
                "vec2 px = floor(textureCoordinate * iResolution / b) * b + b * 0.5;\n" +
                "gl_FragColor = texture2D(inputImageTexture, px / iResolution);\n" +
                "}\n");
    }

    public static void Touch(float x, float y) {
        setTouch(TOUCH, x, y);
    }
}
