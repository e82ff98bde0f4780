package render;

/**
 * The whole picture waving in x and y over time.
 * Touch x sets the amplitude from 0 to 5% of the picture.
 */
public class Waves extends TimedFilter {

    private static final float[] TOUCH = newTouch();

    public Waves() {
        // Touch x 0.5 gives an amplitude of 0.025. x is waved by y and y by x, at time rates 2 and
        // 1.7.
        super(TOUCH, "" +
                "void main() {\n" +
                "vec2 uv = textureCoordinate;\n" +
                "float a = mix(0.0, 0.05, clamp(touch.x, 0.0, 1.0));\n" +
                "uv += a * vec2(sin(uv.y * 10.0 + iTime * 2.0), cos(uv.x * 10.0 + iTime * 1.7));\n" +
                "gl_FragColor = texture2D(inputImageTexture, uv);\n" +
                "}\n");
    }

    public static void Touch(float x, float y) {
        setTouch(TOUCH, x, y);
    }
}
