package render;

/**
 * The picture tiled as a grid of copies.
 * Touch x sets the copies from 1 to 5 a side.
 */
public class Clones extends TimedFilter {

    private static final float[] TOUCH = newTouch();

    public Clones() {
        // 5.99 lets touch 1 floor to 5. fract wraps the coordinates, tiling n by n copies.
        super(TOUCH, "" +
                "void main() {\n" +
                "float n = floor(mix(1.0, 5.99, clamp(touch.x, 0.0, 1.0)));\n" +
                "gl_FragColor = texture2D(inputImageTexture, fract(textureCoordinate * n));\n" +
                "}\n");
    }

    public static void Touch(float x, float y) {
        setTouch(TOUCH, x, y);
    }
}
