/*
 * Builds a shader that places a wobbling horizontal band. Every row waves sideways, more strongly
 * inside the band, and the band also blends toward flickering noise.
 */
package render;

/**
 * TV interference: a rolling band of bright noise and wavy rows.
 * Touch y sets where the band sits.
 */
public class Interference extends TimedFilter {

    private static final float[] TOUCH = newTouch();

    public Interference() {
        super(TOUCH, "" +
                "float rnd(vec2 p) { return fract(sin(dot(p, vec2(12.9898, 78.233))) * 43758.5453); }\n" +
                "void main() {\n" +
                "vec2 uv = textureCoordinate;\n" +
                "float b = 1.0 - smoothstep(0.0, 0.08, abs(uv.y - 1.0 + touch.y - 0.05 * sin(iTime * 3.0)));\n" +
                "uv.x += sin(uv.y * 80.0 + iTime * 10.0) * (0.003 + 0.02 * b);\n" +
                "vec3 c = texture2D(inputImageTexture, uv).rgb;\n" +
                "float n = rnd(floor(uv * iResolution / 2.0) + fract(iTime) * 100.0);\n" +
                "gl_FragColor = vec4(mix(c, vec3(n * 1.5), b * 0.7), 1.0);\n" +
                "}\n");
    }

    public static void Touch(float x, float y) {
        setTouch(TOUCH, x, y);
    }
}
