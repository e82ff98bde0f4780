package render;

/**
 * Horizontal bands dropping down over time, each at its own pace, wrapping.
 * Touch x sets the bands from 2 to 20.
 */
public class Fall2 extends TimedFilter {

    private static final float[] TOUCH = newTouch();

    public Fall2() {
        // 20.99 lets touch 1 reach 20 bands. Each band jumps by whole band heights (1/n), 1 to 4
        // times a second, so its offset is always a whole number of bands.
        super(TOUCH, "" +
                "void main() {\n" +
                "vec2 uv = textureCoordinate;\n" +
                "float n = floor(mix(2.0, 20.99, clamp(touch.x, 0.0, 1.0)));\n" +
                "float r = fract(sin(floor(uv.y * n) * 12.9898) * 43758.5453);\n" +
                "uv.y = fract(uv.y + floor(iTime * (1.0 + 3.0 * r)) / n);\n" +
                "gl_FragColor = texture2D(inputImageTexture, uv);\n" +
                "}\n");
    }

    public static void Touch(float x, float y) {
        setTouch(TOUCH, x, y);
    }
}
