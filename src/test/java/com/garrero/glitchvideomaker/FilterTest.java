/*
 * Robolectric tests of FilterHelper, with GL calls recorded by GlShadow. Each of the 45 indices
 * caches one distinct filter, and any other index gives a fresh Bit16. Touch reaches only the last
 * selected filter, the iTime of touchless filters advances, and index 40 binds a second texture.
 * Every shader is also run through the external glslangValidator as GLSL ES 1.00.
 */
package com.garrero.glitchvideomaker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import cn.garlavik.ezfilter.core.FBORender;
import cn.garlavik.ezfilter.core.FilterRender;
import cn.garlavik.ezfilter.core.InputRender;
import render.Bit16;
import util.Constant;
import util.FilterHelper;

/** Job 12: FilterHelper's instances and touch routing, and every shader compiling as GLSL ES 1.00. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GlShadow.class)
public class FilterTest {
    private FilterHelper helper;

    @Before
    public void setUp() {
        GlShadow.reset();
        // A fixed 100 x 200 surface makes the touch fractions exact: setTouch(30, 40) becomes 30 /
        // 100 = 0.3 and 40 / 200 = 0.2.
        Constant.sfvwidth = 100;
        Constant.sfvheight = 200;
        helper = new FilterHelper(RuntimeEnvironment.getApplication());
    }

    private static float[] drawn(FilterRender filter, String uniform) {
        // Draws one frame, then clones the uniform GlShadow recorded, so the returned values are a
        // snapshot of this draw.
        filter.drawFrame(1, 100, 200);
        return GlShadow.uniform(uniform).clone();
    }

    @Test
    public void sameInstancePerIndexAndFreshBit16Outside() {
        // An identity set, so 45 entries means 45 separate objects whatever equals the filters
        // define.
        Set<FilterRender> seen = Collections.newSetFromMap(new IdentityHashMap<>());
        for (int i = 0; i < 45; i++) {
            assertSame(helper.selectFilter(i), helper.selectFilter(i));
            seen.add(helper.selectFilter(i));
        }
        assertEquals(45, seen.size());
        FilterRender outside = helper.selectFilter(45);
        assertTrue(outside instanceof Bit16 && helper.selectFilter(-1) instanceof Bit16);
        // Out-of-range indices, 45 and -1 alike, build a new Bit16 on each call, distinct from the
        // cached filter at index 1.
        assertNotSame(outside, helper.selectFilter(45));
        assertNotSame(helper.selectFilter(1), outside);
    }

    @Test
    public void touchGoesToTheLastSelectedFilterOnly() {
        FilterRender lens = helper.selectFilter(18);
        float[] before = drawn(lens, "touch");
        // Selecting 22 first routes the touch away from 18, so the uniform that 18 draws must
        // match what it drew before.
        helper.selectFilter(22);
        helper.setTouch(10, 20);
        assertArrayEquals(before, drawn(lens, "touch"), 0f);
        helper.selectFilter(18);
        helper.setTouch(30, 40);
        assertArrayEquals(new float[]{0.3f, 0.2f}, drawn(lens, "touch"), 1e-6f);
    }

    @Test
    public void filtersWithoutTouchMoveWithTime() throws InterruptedException {
        for (int i : new int[]{33, 36, 38, 44}) {
            FilterRender filter = helper.selectFilter(i);
            float before = drawn(filter, "iTime")[0];
            Thread.sleep(30);
            // The 30 ms sleep should move iTime by about 0.03, which is more than the 0.01
            // tolerance.
            assertNotEquals("index " + i, before, drawn(filter, "iTime")[0], 0.01f);
        }
    }

    @Test
    public void vhs1BindsItsNoiseTextureAsASecondInput() {
        helper.selectFilter(40).drawFrame(1, 100, 200);
        assertTrue(GlShadow.names.contains("inputImageTexture2"));
    }

    @Test
    public void everyShaderCompilesAsGlslEs100() throws Exception {
        List<String> failures = new ArrayList<>();
        check(FBORender.DEFAULT_VERTEX_SHADER, "vert", failures);
        check(InputRender.OES_VERTEX_SHADER, "vert", failures);
        check(InputRender.OES_FRAGMENT_SHADER, "frag", failures);
        for (int i = 0; i < 45; i++) check(helper.selectFilter(i).getFragmentShader(), "frag", failures);
        assertEquals(new ArrayList<String>(), failures);
    }

    static void check(String source, String stage, List<String> failures) throws Exception {
        File file = File.createTempFile("shader", "." + stage);
        // The #version 100 line makes the validator check GLSL ES 1.00, and the .vert or .frag
        // suffix picks the stage.
        Files.write(file.toPath(), ("#version 100\n" + source).getBytes("UTF-8"));
        // The validator is started by name, so it must be on PATH; if it cannot start, start
        // throws and the test errors instead of listing a failure.
        Process p = new ProcessBuilder("glslangValidator", file.getPath()).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), "UTF-8");
        // A non-zero exit records the validator output together with the source, and comparing
        // against an empty list shows every failure at once.
        if (p.waitFor() != 0) failures.add(out + source);
    }
}
