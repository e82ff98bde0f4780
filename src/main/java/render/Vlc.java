package render;

/**
 * Broken decoder: grey or green 16 px macroblocks smeared from the row above, flickering.
 * Touch y sets the share of broken blocks from 0 to a half.
 */
public class Vlc extends TimedFilter {

    private static final float[] TOUCH = newTouch();

    public Vlc() {
        // b indexes 16 px blocks, and n is redrawn per block ten times a second. At touch y 1,
        // blocks with n up to 0.5 break. A broken block reads one texel row at its edge, and
        // fract(n * 7) picks grey or green.
        super(TOUCH, "" +
                "void main() {\n" +
                "vec2 uv = textureCoordinate;\n" +
                "vec2 b = floor(uv * iResolution / 16.0);\n" +
                "float n = fract(sin(dot(b, vec2(12.9898, 78.233)) + floor(iTime * 10.0)) * 43758.5453);\n" +
                "float k = step(n, 0.5 * clamp(touch.y, 0.0, 1.0));\n" +
                "uv.y = mix(uv.y, (b.y + 1.0) * 16.0 / iResolution.y, k);\n" +
                "vec3 c = texture2D(inputImageTexture, uv).rgb;\n" +
                "float l = dot(c, vec3(0.299, 0.587, 0.114));\n" +
                "c = mix(c, l * mix(vec3(1.0), vec3(0.3, 1.0, 0.3), step(0.5, fract(n * 7.0))), k);\n" +
                "gl_FragColor = vec4(c, 1.0);\n" +
                "}\n");
    }

    public static void Touch(float x, float y) {
        setTouch(TOUCH, x, y);
    }
}
