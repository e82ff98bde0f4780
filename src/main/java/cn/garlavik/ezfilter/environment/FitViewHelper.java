package cn.garlavik.ezfilter.environment;

/**
 * How an input picture is fitted to the surface.
 */
public class FitViewHelper {

    public enum ScaleType {
        /** Fills the surface, cropping what sticks out. */
        CENTER_CROP,
        /** Shows the whole picture centred, with bars where it does not reach. */
        FIT_CENTER
    }

    /**
     * The quad's corners (in FBORender's texture order) for a picture of inWidth x inHeight drawn
     * into outWidth x outHeight, turned clockwise by turns quarter turns. An unknown input size
     * (0) fills the surface.
     */
    public static float[] fitVertices(ScaleType type, int turns, int inWidth, int inHeight,
                                      int outWidth, int outHeight) {
        // Brings any count into 0..3: -1 becomes 3 and 5 becomes 1.
        turns = (turns % 4 + 4) % 4;
        // Odd turns swap the sides, so the aspect is measured as the picture will stand.
        if (turns % 2 == 1) {
            int t = inWidth;
            inWidth = inHeight;
            inHeight = t;
        }
        // the picture's aspect over the surface's
        float r = inWidth > 0 && inHeight > 0 ? (float) inWidth * outHeight / inHeight / outWidth : 1f;
        float sx = 1f, sy = 1f;
        // For example, a 1080x1920 picture into 1920x1080 gives r = 1080*1080/1920/1920 ≈ 0.316.
        // CENTER_CROP stretches y by 1/r ≈ 3.16 past the edges, and FIT_CENTER narrows x to 0.316.
        if (r > 1f == (type == ScaleType.CENTER_CROP)) {
            sx = r;
        } else {
            sy = 1f / r;
        }
        float[] v = new float[8];
        for (int i = 0; i < 8; i += 2) {
            float x = i % 4 == 0 ? -1f : 1f, y = i < 4 ? -1f : 1f;
            for (int q = 0; q < turns; q++) {
                // (x, y) to (y, -x) turns a corner a quarter clockwise. The scale is applied
                // after, in the surface's axes.
                float t = x;
                x = y;
                y = -t;
            }
            v[i] = x * sx;
            v[i + 1] = y * sy;
        }
        return v;
    }
}
