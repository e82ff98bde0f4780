/*
 * Reduces each pixel to luma and maps it onto a ramp from black through a fully saturated tint to
 * white. Touch x picks the tint.
 */
package render;

/**
 * The luminance tinted with one hue.
 * Touch x sets the hue.
 */
public class Colorize extends TimedFilter {

    private static final float[] TOUCH = newTouch();

    public Colorize() {
        super(TOUCH, "" +
                "void main() {\n" +
                "float l = dot(texture2D(inputImageTexture, textureCoordinate).rgb, vec3(0.299, 0.587, 0.114));\n" +
                "vec3 tint = clamp(abs(mod(clamp(touch.x, 0.0, 1.0) * 6.0 + vec3(0.0, 4.0, 2.0), 6.0) - 3.0) - 1.0, 0.0, 1.0);\n" +
                "vec3 col = l < 0.5 ? tint * l * 2.0 : mix(tint, vec3(1.0), l * 2.0 - 1.0);\n" +
                "gl_FragColor = vec4(col, 1.0);\n" +
                "}\n");
    }

    public static void Touch(float x, float y) {
        setTouch(TOUCH, x, y);
    }
}
