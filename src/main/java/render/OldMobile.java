package render;

/**
 * Early phone camera: low resolution, few colours, a greenish cast and noise.
 * Touch x sets the pixel from 2 to 12 px.
 */
public class OldMobile extends TimedFilter {

    private static final float[] TOUCH = newTouch();

    public OldMobile() {
        // Each block samples its centre texel. The noise reseeds every frame through fract(iTime).
        // The last step rounds each channel to 6 levels, 0 to 1 in steps of 0.2.
        super(TOUCH, "" +
                "float rnd(vec2 p) { return fract(sin(dot(p, vec2(12.9898, 78.233))) * 43758.5453); }\n" +
                "void main() {\n" +
                "float b = floor(mix(2.0, 12.0, clamp(touch.x, 0.0, 1.0)));\n" +
                "vec2 px = floor(textureCoordinate * iResolution / b);\n" +
                "vec3 c = texture2D(inputImageTexture, (px + 0.5) * b / iResolution).rgb;\n" +
                "c = c * vec3(0.85, 1.0, 0.7) + (rnd(px + fract(iTime) * 100.0) - 0.5) * 0.15;\n" +
                "gl_FragColor = vec4(floor(c * 5.0 + 0.5) / 5.0, 1.0);\n" +
                "}\n");
    }

    public static void Touch(float x, float y) {
        setTouch(TOUCH, x, y);
    }
}
