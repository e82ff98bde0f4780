package render;

/**
 * Moire rings (two ring gratings of close pitch) laid over the picture.
 * Touch sets the centre of the rings.
 */
public class Moire extends TimedFilter {

    private static final float[] TOUCH = newTouch();

    public Moire() {
        // Touch y is flipped to match textureCoordinate, and r is in pixels. The two sines beat
        // into rings, scaling brightness between 0.2 and 1.0.
        super(TOUCH, "" +
                "void main() {\n" +
                "float r = length((textureCoordinate - vec2(touch.x, 1.0 - touch.y)) * iResolution);\n" +
                "vec3 c = texture2D(inputImageTexture, textureCoordinate).rgb;\n" +
                "gl_FragColor = vec4(c * (0.6 + 0.4 * sin(r) * sin(r * 1.1)), 1.0);\n" +
                "}\n");
    }

    public static void Touch(float x, float y) {
        setTouch(TOUCH, x, y);
    }
}
