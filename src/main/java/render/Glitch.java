/*
 * Builds a shader that splits the frame into horizontal rows. Each time step, some rows shift
 * sideways, and red and blue are sampled apart from green. With touch x at 0, the picture is
 * unchanged.
 */
package render;

/**
 * Random horizontal slices shifted sideways with an RGB split, changing over time.
 * Touch x sets the strength.
 */
public class Glitch extends TimedFilter {

    private static final float[] TOUCH = newTouch();

    public Glitch() {
        super(TOUCH, "" +
                "float h(vec2 p) { return fract(sin(dot(p, vec2(12.9898, 78.233))) * 43758.5453); }\n" +
                "void main() {\n" +
                "float s = clamp(touch.x, 0.0, 1.0);\n" +
                "float t = floor(iTime * 8.0);\n" +
                "float y = floor(textureCoordinate.y * mix(8.0, 40.0, h(vec2(t, 1.0))));\n" +
                "float shift = step(0.7, h(vec2(y, t))) * (h(vec2(t, y)) - 0.5) * 0.4 * s;\n" +
                "vec2 uv = textureCoordinate + vec2(shift, 0.0);\n" +
                "vec2 d = vec2(abs(shift) * 0.3 + 0.005 * s, 0.0);\n" +
                "gl_FragColor = vec4(texture2D(inputImageTexture, uv + d).r, texture2D(inputImageTexture, uv).g,\n" +
                "        texture2D(inputImageTexture, uv - d).b, 1.0);\n" +
                "}\n");
    }

    public static void Touch(float x, float y) {
        setTouch(TOUCH, x, y);
    }
}
