package render;

/**
 * Hue turning over time: the colours rotate about the grey axis.
 * Touch x adds a hue offset of up to a full turn.
 */
public class Hue extends TimedFilter {

    private static final float[] TOUCH = newTouch();

    public Hue() {
        // This rotates c about the grey axis k = (1,1,1)/√3. The angle grows one radian a second,
        // and 6.2832 is one full turn.
        super(TOUCH, "" +
                "void main() {\n" +
                "vec3 c = texture2D(inputImageTexture, textureCoordinate).rgb;\n" +
                "float a = iTime + clamp(touch.x, 0.0, 1.0) * 6.2832;\n" +
                "vec3 k = vec3(0.57735);\n" +
                "gl_FragColor = vec4(c * cos(a) + cross(k, c) * sin(a) + k * dot(k, c) * (1.0 - cos(a)), 1.0);\n" +
                "}\n");
    }

    public static void Touch(float x, float y) {
        setTouch(TOUCH, x, y);
    }
}
