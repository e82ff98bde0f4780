/*
 * Splits the frame into 16 columns. Each column scrolls along y by elapsed time times a per-column
 * random factor, and fract wraps it round.
 */
package render;

/**
 * Vertical strips sliding down at different speeds, wrapping.
 * Touch y sets the speed.
 */
public class Fall extends TimedFilter {

    private static final float[] TOUCH = newTouch();

    public Fall() {
        super(TOUCH, "" +
                "void main() {\n" +
                "vec2 uv = textureCoordinate;\n" +
                "float r = fract(sin(floor(uv.x * 16.0) * 12.9898) * 43758.5453);\n" +
                "uv.y = fract(uv.y + iTime * mix(0.02, 1.0, clamp(touch.y, 0.0, 1.0)) * (0.3 + r));\n" +
                "gl_FragColor = texture2D(inputImageTexture, uv);\n" +
                "}\n");
    }

    public static void Touch(float x, float y) {
        setTouch(TOUCH, x, y);
    }
}
