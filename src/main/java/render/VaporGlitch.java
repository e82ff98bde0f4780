/*
 * Splits the picture into 20 bands that are re-rolled eight times a second, shifts and
 * channel-rotates the chosen bands, then blends everything halfway to a pink-to-cyan luminance
 * tint.
 */
package render;

/**
 * Pink/cyan tint with glitching horizontal slices.
 * Touch y sets the strength: how many slices glitch and how far.
 */
public class VaporGlitch extends TimedFilter {

    private static final float[] TOUCH = newTouch();

    public VaporGlitch() {
        // With touch y 1 the threshold is 0.5, so bands with n of 0.5 or more shift by just under
        // 0.2 of the width, wrapped by fract. With touch y 0 the threshold is 1 and no band
        // glitches, since fract keeps n below 1.
        super(TOUCH, "" +
                "void main() {\n" +
                "vec2 uv = textureCoordinate;\n" +
                "float s = clamp(touch.y, 0.0, 1.0);\n" +
                "float n = fract(sin(dot(vec2(floor(uv.y * 20.0), floor(iTime * 8.0)), vec2(12.9898, 78.233))) * 43758.5453);\n" +
                "float g = step(1.0 - 0.5 * s, n);\n" +
                "uv.x = fract(uv.x + g * (n - 0.5) * 0.4 * s);\n" +
                "vec3 c = texture2D(inputImageTexture, uv).rgb;\n" +
                "float l = dot(c, vec3(0.299, 0.587, 0.114));\n" +
                "c = mix(c, mix(vec3(1.0, 0.3, 0.8), vec3(0.2, 1.0, 1.0), l) * (0.5 + l), 0.5);\n" +
                "gl_FragColor = vec4(mix(c, c.brg, g), 1.0);\n" +
                "}\n");
    }

    public static void Touch(float x, float y) {
        setTouch(TOUCH, x, y);
    }
}
