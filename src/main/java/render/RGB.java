package render;

/**
 * R, G and B split, wobbling over time.
 * Touch x sets the amount from 0 to 4% of the width.
 */
public class RGB extends TimedFilter {

    private static final float[] TOUCH = newTouch();

    public RGB() {
        // The offset follows sin(3t) and cos(2.3t), so its direction keeps changing. Red and blue
        // move opposite ways and green stays. Touch x 0.5 gives 0.02.
        super(TOUCH, "" +
                "void main() {\n" +
                "vec2 uv = textureCoordinate;\n" +
                "float a = mix(0.0, 0.04, clamp(touch.x, 0.0, 1.0));\n" +
                "vec2 d = a * vec2(sin(iTime * 3.0), cos(iTime * 2.3));\n" +
                "float r = texture2D(inputImageTexture, uv + d).r;\n" +
                "float g = texture2D(inputImageTexture, uv).g;\n" +
                "float b = texture2D(inputImageTexture, uv - d).b;\n" +
                "gl_FragColor = vec4(r, g, b, 1.0);\n" +
                "}\n");
    }

    public static void Touch(float x, float y) {
        setTouch(TOUCH, x, y);
    }
}
