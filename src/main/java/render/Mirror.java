package render;

/**
 * The left side mirrored onto the right about a vertical line.
 * Touch x sets the line.
 */
public class Mirror extends TimedFilter {

    private static final float[] TOUCH = newTouch();

    public Mirror() {
        // Left of m, min keeps uv.x, and to the right, 2m - uv.x reflects it. abs folds past 0, so
        // m 0.2 with uv.x 0.6 samples 0.2.
        super(TOUCH, "" +
                "void main() {\n" +
                "float m = clamp(touch.x, 0.0, 1.0);\n" +
                "vec2 uv = textureCoordinate;\n" +
                "uv.x = abs(min(uv.x, 2.0 * m - uv.x));\n" +
                "gl_FragColor = texture2D(inputImageTexture, uv);\n" +
                "}\n");
    }

    public static void Touch(float x, float y) {
        setTouch(TOUCH, x, y);
    }
}
