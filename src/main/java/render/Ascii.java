/*
 * Builds a fragment shader that divides the frame into square cells. Each cell samples its centre
 * colour and draws one of four glyph masks in that colour; the cell's luma picks the glyph. TOUCH
 * is static, so every instance shares one touch array.
 */
package render;

import android.content.Context;

/**
 * Text-art: each cell shows a glyph (. - + #) in its colour, denser when brighter.
 * Touch x sets the cell from 6 to 24 dp.
 */
public class Ascii extends TimedFilter {

    private static final float[] TOUCH = newTouch();

    public Ascii(Context context) {
        // D is the display density, so the cell size is in pixels. For example, touch.x = 0.5 at
        // density 2 gives floor(15 * 2) = 30 px cells. g takes cell-centred coordinates from -0.5
        // to 0.5 and switches glyph at luma quarters: a small low square, a dash, a plus, then a
        // grid of lines at ±0.18.
        super(TOUCH, "#define D " + context.getResources().getDisplayMetrics().density + "\n" +
                "float g(vec2 f, float l) {\n" +
                "vec2 a = abs(f);\n" +
                "if (l < 0.25) return step(max(a.x, abs(f.y + 0.3)), 0.1);\n" +
                "if (l < 0.5) return step(a.y, 0.08) * step(a.x, 0.35);\n" +
                "if (l < 0.75) return step(min(a.x, a.y), 0.08) * step(max(a.x, a.y), 0.35);\n" +
                "return step(min(abs(a.x - 0.18), abs(a.y - 0.18)), 0.07) * step(max(a.x, a.y), 0.4);\n" +
                "}\n" +
                "void main() {\n" +
                "float s = floor(mix(6.0, 24.0, clamp(touch.x, 0.0, 1.0)) * D);\n" +
                "vec2 p = textureCoordinate * iResolution;\n" +
                "vec2 cell = floor(p / s) * s;\n" +
                "vec3 c = texture2D(inputImageTexture, (cell + s * 0.5) / iResolution).rgb;\n" +
                "gl_FragColor = vec4(c * g((p - cell) / s - 0.5, dot(c, vec3(0.299, 0.587, 0.114))), 1.0);\n" +
                "}\n");
    }

    /**
     * Static, so a touch changes the cell size of every Ascii instance.
     */
    public static void Touch(float x, float y) {
        setTouch(TOUCH, x, y);
    }
}
