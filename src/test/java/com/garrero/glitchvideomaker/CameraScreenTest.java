/*
 * Robolectric tests of CameraVideoActivity, with GL calls recorded by GlShadow. They drive the
 * filter list, touch, camera switch, recording and orientation listener, then check the activity's
 * fields, the draws and uniforms GlShadow saw, the next started activity and the saved file. setUp
 * gives the render view a surface and idles before any test runs.
 */
package com.garrero.glitchvideomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.support.v7.widget.RecyclerView;
import android.view.OrientationEventListener;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

import cn.garlavik.ezfilter.core.FilterRender;
import cn.garlavik.ezfilter.core.RenderPipeline;
import cn.garlavik.ezfilter.environment.SurfaceFitView;
import render.Compression;
import util.Constant;

/** Jobs 2, 3 and 4: the camera screen's filters, camera switch and recording. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GlShadow.class)
public class CameraScreenTest {
    private ActivityController<CameraVideoActivity> controller;
    private CameraVideoActivity activity;
    private SurfaceFitView view;

    @Before
    public void setUp() {
        Host.device();
        // setup() takes the activity through create, start and resume before the view and its
        // surface are prepared.
        controller = Robolectric.buildActivity(CameraVideoActivity.class).setup();
        activity = controller.get();
        view = activity.findViewById(R.id.cvrender_view);
        Host.surface(view);
        Host.idle(500);
    }

    private <T> T field(String name) {
        // Private fields are read by name through reflection, so renaming one in the activity
        // breaks these tests only at run time.
        return ReflectionHelpers.getField(activity, name);
    }

    @Test
    public void filterListTapAndTouchSteerTheChosenFilter() {
        RenderPipeline pipeline = field("mRenderPipeline");
        assertEquals(Host.W, pipeline.getWidth());
        assertEquals(View.VISIBLE, view.getVisibility());
        RecyclerView list = activity.findViewById(R.id.cvrcvfilter);
        activity.findViewById(R.id.cvchange_filter).performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
        ShadowLooper.idleMainLooper();
        List<View> items = Host.withId(list, R.id.linearfitem);
        // There is one row per entry of Constant.nfilter, so adding a filter there changes the
        // expected count.
        assertEquals(Constant.nfilter.length, items.size());

        Host.tapChild(list, items.get(4));
        // Tapping row 4 must give it a white background, leave row 3 black, and make Compression
        // the current render.
        assertEquals(Color.WHITE, ((ColorDrawable) items.get(4).getBackground()).getColor());
        assertEquals(Color.BLACK, ((ColorDrawable) items.get(3).getBackground()).getColor());
        FilterRender chosen = field("mCurrentRender");
        assertTrue(chosen instanceof Compression);
        int draws = GlShadow.draws;
        Host.frames(view, 1);
        assertEquals("input, one filter, screen", 3, GlShadow.draws - draws);
        // The chosen filter's fragment source must be among the sources GlShadow recorded, so the
        // tap really changed the shader in use.
        assertTrue(GlShadow.sources.contains(chosen.getFragmentShader()));

        Host.tap(view, Host.W / 4f, Host.H / 4f);
        Host.frames(view, 1);
        // A tap at a quarter of the surface arrives as 0.25 on both axes, because setTouch divides
        // view coordinates by the surface size.
        assertEquals(0.25f, GlShadow.uniform("touch")[0], 1e-6f);
        assertEquals(0.25f, GlShadow.uniform("touch")[1], 1e-6f);
    }

    @Test
    public void switchCameraCyclesAndANewPipelineTakesTheView() {
        RenderPipeline first = field("mRenderPipeline");
        activity.findViewById(R.id.cvswitch_camera).performClick();
        // The first switch opens camera 1 and the second opens camera 0 again, so the button
        // alternates between the two ids and builds a new pipeline each time.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertNotSame(first, field("mRenderPipeline"));
        Camera front = field("mCamera");
        Camera.Parameters p = front.getParameters();
        // The preview size set on the front camera must be one that the camera reports as
        // supported.
        assertTrue(p.getSupportedPreviewSizes().contains(p.getPreviewSize()));
        Host.frames(view, 1);
        assertTrue(shadowOf(front).isPreviewing());
        activity.findViewById(R.id.cvswitch_camera).performClick();
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
    }

    @Test
    public void recordingSavesToMyCreationAndOpensPlay() throws InterruptedException {
        activity.findViewById(R.id.cvcapture).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivrec).getVisibility());
        // Frames reach the view before the second click stops recording, so the saved file can
        // hold data.
        Host.framesUntilWritten(view);
        activity.findViewById(R.id.cvcapture).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.ivrec).getVisibility());

        // Exactly one non-empty recording must exist, Play must start next, and Constant.edit must
        // name that same file.
        File[] saved = Host.recordings();
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Play.class.getName(), next.getComponent().getClassName());
        assertEquals(saved[0], new File(Constant.edit));
    }

    @Test
    public void leavingWhileRecordingFinishesTheRecordingAndOpensPlay() throws InterruptedException {
        activity.findViewById(R.id.cvcapture).performClick();
        Host.framesUntilWritten(view);
        // Pausing mid-recording must stop the pipeline's recording and still hand over to Play.
        controller.pause();
        assertFalse(((RenderPipeline) field("mRenderPipeline")).isRecording());
        assertEquals(Play.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void orientationSnapsToQuarterTurnsWithHysteresis() {
        OrientationEventListener listener = field("mOrientationEventListener");
        // Each pair is a raw reading and the quarter turn expected after it. The pairs are checked
        // in order, since the unknown reading must keep the previous 180: 40 stays 0, 50 gives 90,
        // and 350 wraps to 0.
        int[][] readings = {{40, 0}, {50, 90}, {130, 90}, {140, 180},
                {OrientationEventListener.ORIENTATION_UNKNOWN, 180}, {350, 0}, {320, 0}, {310, 270}};
        for (int[] r : readings) {
            listener.onOrientationChanged(r[0]);
            assertEquals("reading " + r[0], r[1], (int) field("mOrientation"));
        }
    }
}
