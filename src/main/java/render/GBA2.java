package render;

/**
 * Handheld LCD, brightened and saturated, each pixel in R, G and B sub-pixel columns.
 * Touch x sets the pixel from 3 to 24 px.
 */
public class GBA2 extends TimedFilter {

    private static final float[] TOUCH = newTouch();

    public GBA2() {
        // pow 0.7 brightens, and mixing 1.6 away from grey saturates, clamped back to 0..1. Each
        // pixel splits into thirds: the matching channel at 1.5x, the other two at 0.5x.
        super(TOUCH, "" +
                "void main() {\n" +
                "float s = floor(mix(3.0, 24.0, clamp(touch.x, 0.0, 1.0)));\n" +
                "vec2 p = textureCoordinate * iResolution;\n" +
                "vec3 col = pow(texture2D(inputImageTexture, (floor(p / s) + 0.5) * s / iResolution).rgb, vec3(0.7));\n" +
                "col = clamp(mix(vec3(dot(col, vec3(0.299, 0.587, 0.114))), col, 1.6), 0.0, 1.0);\n" +
                "float sub = floor(fract(p.x / s) * 3.0);\n" +
                "gl_FragColor = vec4(col * (0.5 + vec3(equal(vec3(sub), vec3(0.0, 1.0, 2.0)))), 1.0);\n" +
                "}\n");
    }

    public static void Touch(float x, float y) {
        setTouch(TOUCH, x, y);
    }
}
