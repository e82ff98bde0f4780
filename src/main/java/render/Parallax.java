package render;

/**
 * R, G and B layers pushed apart along the line from the centre to the touch.
 * Touch sets the direction and distance.
 */
public class Parallax extends TimedFilter {

    private static final float[] TOUCH = newTouch();

    public Parallax() {
        // A touch at the centre gives d = 0 and no split. At a corner d is 0.075 per axis, with
        // red read one way and blue the other.
        super(TOUCH, "" +
                "void main() {\n" +
                "vec2 d = (vec2(touch.x, 1.0 - touch.y) - 0.5) * 0.15;\n" +
                "vec2 uv = textureCoordinate;\n" +
                "gl_FragColor = vec4(texture2D(inputImageTexture, uv - d).r, texture2D(inputImageTexture, uv).g, texture2D(inputImageTexture, uv + d).b, 1.0);\n" +
                "}\n");
    }

    public static void Touch(float x, float y) {
        setTouch(TOUCH, x, y);
    }
}
