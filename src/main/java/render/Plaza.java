package render;

/**
 * Vaporwave palette: luminance mapped pink to purple to cyan.
 * Touch y sets the contrast from 0.5 to 2.5.
 */
public class Plaza extends TimedFilter {

    private static final float[] TOUCH = newTouch();

    public Plaza() {
        // Contrast stretches luminance about 0.5 and then clamps. Below 0.5 it blends pink to
        // purple, above purple to cyan. Touch y 0.5 gives contrast 1.5.
        super(TOUCH, "" +
                "void main() {\n" +
                "vec3 c = texture2D(inputImageTexture, textureCoordinate).rgb;\n" +
                "float l = clamp((dot(c, vec3(0.299, 0.587, 0.114)) - 0.5) * mix(0.5, 2.5, clamp(touch.y, 0.0, 1.0)) + 0.5, 0.0, 1.0);\n" +
                "vec3 p = mix(vec3(0.9, 0.2, 0.6), vec3(0.45, 0.2, 0.75), min(l * 2.0, 1.0));\n" +
                "gl_FragColor = vec4(mix(p, vec3(0.3, 0.95, 1.0), max(l * 2.0 - 1.0, 0.0)), 1.0);\n" +
                "}\n");
    }

    public static void Touch(float x, float y) {
        setTouch(TOUCH, x, y);
    }
}
