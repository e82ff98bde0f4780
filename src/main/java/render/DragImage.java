package render;

/**
 * Smear: right of the touch, every pixel repeats the touched column.
 * Touch x sets where the drag starts.
 */
public class DragImage extends TimedFilter {

    private static final float[] TOUCH = newTouch();

    public DragImage() {
        // min leaves coordinates left of the touch unchanged and pins every one to its right to
        // the touch column.
        super(TOUCH, "" +
                "void main() {\n" +
                "vec2 uv = vec2(min(textureCoordinate.x, clamp(touch.x, 0.0, 1.0)), textureCoordinate.y);\n" +
                "gl_FragColor = texture2D(inputImageTexture, uv);\n" +
                "}\n");
    }

    public static void Touch(float x, float y) {
        setTouch(TOUCH, x, y);
    }
}
