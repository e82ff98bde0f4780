package render;

/**
 * Red and blue channels shifted apart sideways.
 * Touch x sets the shift from 0 to 5% of the width.
 */
public class RB extends TimedFilter {

    private static final float[] TOUCH = newTouch();

    public RB() {
        // Touch x 0.5 shifts by 0.025 of the width. Red samples uv - s, blue samples uv + s, and
        // green stays put.
        super(TOUCH, "" +
                "void main() {\n" +
                "vec2 s = vec2(clamp(touch.x, 0.0, 1.0) * 0.05, 0.0);\n" +
                "vec2 uv = textureCoordinate;\n" +
                "gl_FragColor = vec4(texture2D(inputImageTexture, uv - s).r, texture2D(inputImageTexture, uv).g, texture2D(inputImageTexture, uv + s).b, 1.0);\n" +
                "}\n");
    }

    public static void Touch(float x, float y) {
        setTouch(TOUCH, x, y);
    }
}
