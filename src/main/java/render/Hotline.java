/*
 * Maps luma onto a gradient from pink to cyan, then darkens rows in a sine pattern.
 */
package render;

/**
 * Neon duotone: pink to cyan by luminance, with scan lines.
 * Touch x moves the gradient.
 */
public class Hotline extends TimedFilter {

    private static final float[] TOUCH = newTouch();

    public Hotline() {
        super(TOUCH, "" +
                "void main() {\n" +
                "float l = dot(texture2D(inputImageTexture, textureCoordinate).rgb, vec3(0.299, 0.587, 0.114));\n" +
                "l = clamp(l + clamp(touch.x, 0.0, 1.0) - 0.5, 0.0, 1.0);\n" +
                "vec3 col = mix(vec3(1.0, 0.1, 0.6), vec3(0.0, 0.9, 1.0), l);\n" +
                "col *= 0.8 + 0.2 * sin(textureCoordinate.y * iResolution.y * 2.0);\n" +
                "gl_FragColor = vec4(col, 1.0);\n" +
                "}\n");
    }

    public static void Touch(float x, float y) {
        setTouch(TOUCH, x, y);
    }
}
