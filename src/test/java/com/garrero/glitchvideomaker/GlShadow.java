/*
 * Replaces some GLES20 calls under Robolectric with recorders that keep their state in static
 * fields. Shader sources are appended in call order; each new uniform name gets a location equal
 * to its 1-based position in names; glUniform1f and glUniform2f store their values under that
 * name. glDrawArrays only counts, and glReadPixels writes the truncated count into the caller's
 * buffer. Because the state is static and outlives a test, a test calls reset before building its
 * pipeline.
 */
package com.garrero.glitchvideomaker;

import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Robolectric's GLES20 plus a record of the shader sources, uniform values and draws it was given;
 * each read-back picture differs (its first pixel's green is the draw count).
 */
@Implements(GLES20.class)
public class GlShadow extends ShadowGLES20 {
    /**
     * Every source string in call order, with duplicates kept.
     */
    static final List<String> sources = new ArrayList<>();
    /**
     * A name's index plus one is its location, and a name is never added twice, so its location
     * stays fixed until reset.
     */
    static final List<String> names = new ArrayList<>();
    static final Map<String, float[]> uniforms = new HashMap<>();
    static int draws;

    /**
     * Host.device calls this, so per-test counts and uniforms start empty.
     */
    static void reset() {
        sources.clear();
        names.clear();
        uniforms.clear();
        draws = 0;
    }

    @Implementation
    protected static void glShaderSource(int shader, String source) {
        sources.add(source);
    }

    @Implementation
    protected static int glGetUniformLocation(int program, String name) {
        // The program is ignored, so the same name in two programs shares one location; the first
        // name gets 1, the second gets 2, and asking for the first again returns 1.
        if (!names.contains(name)) names.add(name);
        return names.indexOf(name) + 1;
    }

    @Implementation
    protected static void glUniform1f(int location, float x) {
        // Locations below 1 never came from glGetUniformLocation and are skipped; a later value
        // replaces the earlier one for that name.
        if (location > 0) uniforms.put(names.get(location - 1), new float[]{x});
    }

    @Implementation
    protected static void glUniform2f(int location, float x, float y) {
        if (location > 0) uniforms.put(names.get(location - 1), new float[]{x, y});
    }

    @Implementation
    protected static void glDrawArrays(int mode, int first, int count) {
        draws++;
    }

    /**
     * Writes at absolute index 1 without moving the buffer's position; (byte) keeps only the low 8
     * bits, so the 256th draw reads back as 0.
     */
    @Implementation
    protected static void glReadPixels(int x, int y, int width, int height, int format, int type, Buffer pixels) {
        ((ByteBuffer) pixels).put(1, (byte) draws);
    }

    /**
     * Null for a name never given a value since reset.
     */
    static float[] uniform(String name) {
        return uniforms.get(name);
    }
}
