package render;

/**
 * Rows shifted sideways along a sine.
 * Touch x sets the frequency from 1 to 30 waves, touch y the amplitude from 0 to 10% of the width.
 */
public class Sinwave extends TimedFilter {

    private static final float[] TOUCH = newTouch();

    public Sinwave() {
        // 6.2832 is one turn, so f counts whole waves down the picture. A touch at (0.5, 0.5)
        // gives 15.5 waves and an amplitude of 0.05.
        super(TOUCH, "" +
                "void main() {\n" +
                "vec2 uv = textureCoordinate;\n" +
                "float f = mix(1.0, 30.0, clamp(touch.x, 0.0, 1.0));\n" +
                "float a = mix(0.0, 0.1, clamp(touch.y, 0.0, 1.0));\n" +
                "uv.x += a * sin(uv.y * f * 6.2832 + iTime * 2.0);\n" +
                "gl_FragColor = texture2D(inputImageTexture, uv);\n" +
                "}\n");
    }

    public static void Touch(float x, float y) {
        setTouch(TOUCH, x, y);
    }
}
