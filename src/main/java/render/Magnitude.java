/*
 * Computes, per channel, the 3×3 Sobel gradient magnitude with neighbours one pixel apart, then
 * scales it by a touch-controlled gain.
 */
package render;

/**
 * Edges only: the Sobel gradient magnitude of each channel.
 * Touch x sets the gain from 0.5 to 4.
 */
public class Magnitude extends TimedFilter {

    private static final float[] TOUCH = newTouch();

    public Magnitude() {
        super(TOUCH, "" +
                "vec3 s(float x, float y) { return texture2D(inputImageTexture, textureCoordinate + vec2(x, y) / iResolution).rgb; }\n" +
                "void main() {\n" +
                "vec3 gx = s(1.0, 1.0) + 2.0 * s(1.0, 0.0) + s(1.0, -1.0) - s(-1.0, 1.0) - 2.0 * s(-1.0, 0.0) - s(-1.0, -1.0);\n" +
                "vec3 gy = s(1.0, 1.0) + 2.0 * s(0.0, 1.0) + s(-1.0, 1.0) - s(1.0, -1.0) - 2.0 * s(0.0, -1.0) - s(-1.0, -1.0);\n" +
                "gl_FragColor = vec4(sqrt(gx * gx + gy * gy) * mix(0.5, 4.0, clamp(touch.x, 0.0, 1.0)), 1.0);\n" +
                "}\n");
    }

    public static void Touch(float x, float y) {
        setTouch(TOUCH, x, y);
    }
}
