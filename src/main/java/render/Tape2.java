package render;

/**
 * Tape tracking error: a jittering band at the bottom, noise lines and colour bleed; takes no touch.
 */
public class Tape2 extends TimedFilter {

    public Tape2() {
        // n is redrawn for every two pixel rows and every thirtieth of a second. band covers y up
        // to between 0.07 and 0.13, and rows with n at least 0.99 flash.
        super(null, "" +
                "void main() {\n" +
                "vec2 uv = textureCoordinate;\n" +
                "float n = fract(sin(dot(vec2(floor(uv.y * iResolution.y * 0.5), floor(iTime * 30.0)), vec2(12.9898, 78.233))) * 43758.5453);\n" +
                "float band = step(uv.y, 0.1 + 0.03 * sin(iTime * 7.0));\n" +
                "uv.x += band * (n - 0.5) * 0.08;\n" +
                "vec2 d = vec2(0.006, 0.0);\n" +
                "vec3 c = vec3(texture2D(inputImageTexture, uv - d).r, texture2D(inputImageTexture, uv).g, texture2D(inputImageTexture, uv + d).b);\n" +
                "c = mix(c, vec3(n), band * 0.4) + step(0.99, n) * 0.5;\n" +
                "gl_FragColor = vec4(c, 1.0);\n" +
                "}\n");
    }
}
