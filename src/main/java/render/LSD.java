/*
 * Warps the picture with sine waves, then blends it toward a cosine colour palette whose phase
 * depends on time, distance from the centre and the colour itself.
 */
package render;

/**
 * Swirling colours: hues cycling over time and a wavy distortion.
 * Touch x sets the intensity.
 */
public class LSD extends TimedFilter {

    private static final float[] TOUCH = newTouch();

    public LSD() {
        super(TOUCH, "" +
                "void main() {\n" +
                "float k = mix(0.2, 1.0, clamp(touch.x, 0.0, 1.0));\n" +
                "vec2 uv = textureCoordinate;\n" +
                "uv += k * 0.03 * sin(uv.yx * 20.0 + iTime * 3.0);\n" +
                "vec3 c = texture2D(inputImageTexture, uv).rgb;\n" +
                "float a = iTime * 2.0 + length(uv - 0.5) * 10.0 + dot(c, vec3(3.0));\n" +
                "gl_FragColor = vec4(mix(c, 0.5 + 0.5 * cos(a + vec3(0.0, 2.094, 4.189)), k), 1.0);\n" +
                "}\n");
    }

    public static void Touch(float x, float y) {
        setTouch(TOUCH, x, y);
    }
}
