package render;

/**
 * Horizontal slices sliding back and forth over time; takes no touch.
 */
public class Slicer extends TimedFilter {

    public Slicer() {
        // Twelve slices, each with its own speed and phase from h. fract wraps the shifted x back
        // into the picture.
        super(null, "" +
                "void main() {\n" +
                "vec2 uv = textureCoordinate;\n" +
                "float s = floor(uv.y * 12.0);\n" +
                "float h = fract(sin(s * 12.9898) * 43758.5453);\n" +
                "uv.x = fract(uv.x + 0.1 * sin(iTime * (1.0 + 2.0 * h) + h * 6.28));\n" +
                "gl_FragColor = texture2D(inputImageTexture, uv);\n" +
                "}\n");
    }
}
