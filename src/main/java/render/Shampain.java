/*
 * Greys the picture, tints it gold and adds round bubbles in n columns. A per-column value h sets
 * each column's drift speed and sway, and a per-cell value k decides whether a bubble shows and
 * how big it is.
 */
package render;

/**
 * Gold tint with bright bubbles rising.
 * Touch x sets the bubble count from 4 to 24 columns.
 */
public class Shampain extends TimedFilter {

    private static final float[] TOUCH = newTouch();

    public Shampain() {
        // Touch x 0.5 gives floor(mix(4, 24, 0.5)) = 14 columns. y is scaled by height over width
        // so the cells stay square, and cells with k under 0.4 get no bubble.
        super(TOUCH, "" +
                "void main() {\n" +
                "vec2 uv = textureCoordinate;\n" +
                "vec3 c = texture2D(inputImageTexture, uv).rgb;\n" +
                "c = dot(c, vec3(0.299, 0.587, 0.114)) * vec3(1.2, 1.0, 0.5);\n" +
                "float n = floor(mix(4.0, 24.0, clamp(touch.x, 0.0, 1.0)));\n" +
                "vec2 p = vec2(uv.x * n, uv.y * n * iResolution.y / iResolution.x);\n" +
                "float h = fract(sin(floor(p.x) * 12.9898) * 43758.5453);\n" +
                "p.y -= iTime * (0.5 + h);\n" +
                "vec2 q = fract(p) - 0.5;\n" +
                "q.x += 0.2 * sin(p.y * 3.0 + h * 6.28);\n" +
                "float k = fract(sin(floor(p.y) * 78.233 + h) * 43758.5453);\n" +
                "c += step(0.4, k) * (1.0 - smoothstep(0.2 * k, 0.3 * k, length(q))) * 0.6;\n" +
                "gl_FragColor = vec4(c, 1.0);\n" +
                "}\n");
    }

    public static void Touch(float x, float y) {
        setTouch(TOUCH, x, y);
    }
}
