package render;

/**
 * Datamosh streaks: chosen columns below a moving line repeat the line's colour.
 * Touch x sets the share of columns.
 */
public class Data extends TimedFilter {

    private static final float[] TOUCH = newTouch();

    public Data() {
        // Columns are 4 px wide, each chosen by a fixed hash of its index. line runs from 1 down
        // to 0 every 5 s, and chosen pixels below it sample the line's row.
        super(TOUCH, "" +
                "void main() {\n" +
                "vec2 uv = textureCoordinate;\n" +
                "float line = 1.0 - fract(iTime * 0.2);\n" +
                "float c = floor(uv.x * iResolution.x / 4.0);\n" +
                "if (uv.y < line && fract(sin(c * 12.9898) * 43758.5453) < clamp(touch.x, 0.0, 1.0)) uv.y = line;\n" +
                "gl_FragColor = texture2D(inputImageTexture, uv);\n" +
                "}\n");
    }

    public static void Touch(float x, float y) {
        setTouch(TOUCH, x, y);
    }
}
