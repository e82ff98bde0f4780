package render;

/**
 * Jelly wobble: the picture squashing, stretching and rippling over time; takes no touch.
 */
public class WobbleRender extends TimedFilter {

    public WobbleRender() {
        // Scaling is about the centre: x grows while y shrinks by up to 4%, then a 2% ripple is
        // added. The 0.5 shifts back.
        super(null, "" +
                "void main() {\n" +
                "vec2 p = textureCoordinate - 0.5;\n" +
                "float t = iTime * 4.0;\n" +
                "p *= 1.0 + 0.04 * vec2(sin(t), -sin(t));\n" +
                "p += 0.02 * vec2(sin(p.y * 8.0 + t * 1.3), sin(p.x * 8.0 + t));\n" +
                "gl_FragColor = texture2D(inputImageTexture, p + 0.5);\n" +
                "}\n");
    }
}
