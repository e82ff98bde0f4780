package render;

/**
 * Dark horizontal scan lines over the picture.
 * Touch y sets the line spacing from 2 to 20 px.
 */
public class Lines extends TimedFilter {

    private static final float[] TOUCH = newTouch();

    public Lines() {
        // The dark part of each period is 1 + s/4 px, dimmed to 25%. For example, s=8 gives 3 dark
        // rows out of every 8.
        super(TOUCH, "" +
                "void main() {\n" +
                "float s = floor(mix(2.0, 20.0, clamp(touch.y, 0.0, 1.0)));\n" +
                "vec3 c = texture2D(inputImageTexture, textureCoordinate).rgb;\n" +
                "float y = mod(textureCoordinate.y * iResolution.y, s);\n" +
                "gl_FragColor = vec4(c * mix(0.25, 1.0, step(1.0 + s * 0.25, y)), 1.0);\n" +
                "}\n");
    }

    public static void Touch(float x, float y) {
        setTouch(TOUCH, x, y);
    }
}
