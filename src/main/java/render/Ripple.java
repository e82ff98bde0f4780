package render;

/**
 * Rings rippling out from the centre over time; takes no touch.
 */
public class Ripple extends TimedFilter {

    public Ripple() {
        // Aspect correction keeps the rings round. Displacement grows with the distance from the
        // centre, at most 3% of that distance.
        super(null, "" +
                "void main() {\n" +
                "vec2 p = (textureCoordinate - 0.5) * vec2(iResolution.x / iResolution.y, 1.0);\n" +
                "float l = length(p);\n" +
                "vec2 uv = textureCoordinate + (textureCoordinate - 0.5) * sin(l * 40.0 - iTime * 6.0) * 0.03;\n" +
                "gl_FragColor = texture2D(inputImageTexture, uv);\n" +
                "}\n");
    }
}
