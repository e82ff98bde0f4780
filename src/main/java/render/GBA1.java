package render;

/**
 * Handheld LCD: 32 levels a channel, chunky pixels with dark grid lines.
 * Touch x sets the pixel from 2 to 16 px.
 */
public class GBA1 extends TimedFilter {

    private static final float[] TOUCH = newTouch();

    public GBA1() {
        // Multiplying by 31 gives 32 levels per channel. The first pixel row and column of each
        // block, where mod is below 1, are dimmed to 40%.
        super(TOUCH, "" +
                "void main() {\n" +
                "float s = floor(mix(2.0, 16.0, clamp(touch.x, 0.0, 1.0)));\n" +
                "vec2 p = textureCoordinate * iResolution;\n" +
                "vec3 col = texture2D(inputImageTexture, (floor(p / s) + 0.5) * s / iResolution).rgb;\n" +
                "col = floor(col * 31.0 + 0.5) / 31.0;\n" +
                "vec2 g = step(1.0, mod(p, s));\n" +
                "gl_FragColor = vec4(col * (0.4 + 0.6 * g.x * g.y), 1.0);\n" +
                "}\n");
    }

    public static void Touch(float x, float y) {
        setTouch(TOUCH, x, y);
    }
}
