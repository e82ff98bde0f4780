/*
 * Builds a shader that divides the frame into an 8 by 16 grid. Chosen cells take their colour from
 * a randomly offset place and invert it, and the choice changes 10 times a second.
 */
package render;

/**
 * Random blocks displaced and colour-inverted, new ones about 10 times a second.
 * Touch y sets the strength.
 */
public class Glitch2 extends TimedFilter {

    private static final float[] TOUCH = newTouch();

    public Glitch2() {
        super(TOUCH, "" +
                "float h(vec2 p) { return fract(sin(dot(p, vec2(12.9898, 78.233))) * 43758.5453); }\n" +
                "void main() {\n" +
                "float t = floor(iTime * 10.0);\n" +
                "vec2 b = floor(textureCoordinate * vec2(8.0, 16.0)) + t;\n" +
                "vec4 col = texture2D(inputImageTexture, textureCoordinate);\n" +
                "if (h(b) < clamp(touch.y, 0.0, 1.0) * 0.4) {\n" +
                "col = texture2D(inputImageTexture, fract(textureCoordinate + vec2(h(b + 1.0), h(b + 2.0)) - 0.5));\n" +
                "col.rgb = 1.0 - col.rgb;\n" +
                "}\n" +
                "gl_FragColor = col;\n" +
                "}\n");
    }

    public static void Touch(float x, float y) {
        setTouch(TOUCH, x, y);
    }
}
