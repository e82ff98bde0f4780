package render;

/**
 * Fisheye bulge: the picture magnified around the touch point.
 * Touch sets the centre of the bulge.
 */
public class Lens extends TimedFilter {

    private static final float[] TOUCH = newTouch();

    public Lens() {
        // Touch y is flipped to match texture coordinates. Within an aspect-corrected radius of
        // 0.3, samples pull toward the centre, up to 1/0.4 = 2.5x magnification.
        super(TOUCH, "" +
                "void main() {\n" +
                "vec2 t = vec2(touch.x, 1.0 - touch.y);\n" +
                "vec2 d = textureCoordinate - t;\n" +
                "d *= mix(0.4, 1.0, min(length(d * vec2(iResolution.x / iResolution.y, 1.0)) / 0.3, 1.0));\n" +
                "gl_FragColor = texture2D(inputImageTexture, t + d);\n" +
                "}\n");
    }

    public static void Touch(float x, float y) {
        setTouch(TOUCH, x, y);
    }
}
