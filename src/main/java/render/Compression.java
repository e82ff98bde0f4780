package render;

/**
 * Broken-JPEG look: 8 px blocks, some (changing over time) flattened to one colour or shifted.
 * Touch y sets the share of broken blocks.
 */
public class Compression extends TimedFilter {

    private static final float[] TOUCH = newTouch();

    public Compression() {
        // Blocks reroll four times a second. A broken block either samples its own centre, giving
        // one flat colour, or shifts by up to ±32 px. Touch y 0 breaks none.
        super(TOUCH, "" +
                "float h(vec2 p) { return fract(sin(dot(p, vec2(12.9898, 78.233))) * 43758.5453); }\n" +
                "void main() {\n" +
                "vec2 b = floor(textureCoordinate * iResolution / 8.0);\n" +
                "float t = floor(iTime * 4.0);\n" +
                "vec2 uv = textureCoordinate;\n" +
                "if (h(b + t) < clamp(touch.y, 0.0, 1.0)) {\n" +
                "float r = h(b.yx + t + 7.0);\n" +
                "uv = r < 0.5 ? (b + 0.5) * 8.0 / iResolution : uv + (vec2(h(b - t), h(t - b)) - 0.5) * 64.0 / iResolution;\n" +
                "}\n" +
                "gl_FragColor = texture2D(inputImageTexture, uv);\n" +
                "}\n");
    }

    public static void Touch(float x, float y) {
        setTouch(TOUCH, x, y);
    }
}
