package render;

/**
 * Red and green channels shifted apart sideways.
 * Touch x sets the shift from 0 to 5% of the width.
 */
public class RG extends TimedFilter {

    private static final float[] TOUCH = newTouch();

    public RG() {
        // Blue and alpha come from the unshifted texel. Only red and green are resampled, 0.025 of
        // the width apart each way at touch x 0.5.
        super(TOUCH, "" +
                "void main() {\n" +
                "vec2 uv = textureCoordinate;\n" +
                "vec2 d = vec2(mix(0.0, 0.05, clamp(touch.x, 0.0, 1.0)), 0.0);\n" +
                "vec4 c = texture2D(inputImageTexture, uv);\n" +
                "c.r = texture2D(inputImageTexture, uv - d).r;\n" +
                "c.g = texture2D(inputImageTexture, uv + d).g;\n" +
                "gl_FragColor = c;\n" +
                "}\n");
    }

    public static void Touch(float x, float y) {
        setTouch(TOUCH, x, y);
    }
}
