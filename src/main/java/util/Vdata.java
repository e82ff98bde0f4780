package util;

/**
 * One saved video in a list.
 */
public class Vdata {
    /**
     * Kept exactly as passed, null included. Nothing checks it.
     */
    private final String path;

    public Vdata(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
