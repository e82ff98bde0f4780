package render;

/**
 * Each channel waved sideways by a sine with its own phase, moving.
 * Touch y sets the amplitude from 0 to 5% of the width.
 */
public class RGBWave extends TimedFilter {

    private static final float[] TOUCH = newTouch();

    public RGBWave() {
        // Phases 2.094 and 4.189 are a third and two thirds of a turn, so the channels never shift
        // together. 20 radians per picture height is about three waves.
        super(TOUCH, "" +
                "void main() {\n" +
                "vec2 uv = textureCoordinate;\n" +
                "float a = mix(0.0, 0.05, clamp(touch.y, 0.0, 1.0));\n" +
                "float w = uv.y * 20.0 + iTime * 4.0;\n" +
                "float r = texture2D(inputImageTexture, uv + vec2(a * sin(w), 0.0)).r;\n" +
                "float g = texture2D(inputImageTexture, uv + vec2(a * sin(w + 2.094), 0.0)).g;\n" +
                "float b = texture2D(inputImageTexture, uv + vec2(a * sin(w + 4.189), 0.0)).b;\n" +
                "gl_FragColor = vec4(r, g, b, 1.0);\n" +
                "}\n");
    }

    public static void Touch(float x, float y) {
        setTouch(TOUCH, x, y);
    }
}
