/*
 * Runs the EZFilter pipeline from camera 0 into a SurfaceFitView, with GL calls recorded by
 * GlShadow. MediaCodec is shadowed so queued input never carries end of stream. setUp resets the
 * device, then builds the pipeline, then fires the surface callbacks; that order must be kept,
 * because frames can only be drawn after onSurfaceChanged has run. The filter test counts draws
 * per frame, and the fit test calls fitVertices directly. The recording test installs its own
 * encoders and compares the muxed bytes with the first frame it was given.
 */
package com.garrero.glitchvideomaker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.hardware.Camera;
import android.media.MediaCodec;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaCodec;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import cn.garlavik.ezfilter.EZFilter;
import cn.garlavik.ezfilter.core.FilterRender;
import cn.garlavik.ezfilter.core.RenderPipeline;
import cn.garlavik.ezfilter.environment.FitViewHelper;
import cn.garlavik.ezfilter.environment.SurfaceFitView;
import render.Pixel;
import util.Helper;

/**
 * The pipeline's rules: filter removal, the fit, and a recording that starts on the first frame
 * encoded and ends although its encoders never end their streams.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {GlShadow.class, PipelineTest.NoEndOfStreamCodec.class})
public class PipelineTest {
    private SurfaceFitView view;
    private RenderPipeline pipeline;

    /** An encoder that drops the end-of-stream flag, so it never signals the end. */
    @Implements(MediaCodec.class)
    public static class NoEndOfStreamCodec extends ShadowMediaCodec {
        @Implementation
        protected void native_queueInputBuffer(int index, int offset, int size, long time, int flags) {
            // Only the end-of-stream bit is cleared, so other flags pass through; stopRecording
            // must then finish without that signal, and the test timeout catches a hang.
            super.native_queueInputBuffer(index, offset, size, time, flags & ~MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        }
    }

    @Before
    public void setUp() {
        // Runs before Camera.open and the pipeline, so cameras and encoders exist and the GL
        // record is empty.
        Host.device();
        Camera camera = Camera.open(0);
        view = new SurfaceFitView(RuntimeEnvironment.getApplication());
        pipeline = EZFilter.input(camera, camera.getParameters().getPreviewSize()).into(view);
        Host.surface(view);
    }

    // Draws for exactly one onDrawFrame, taken as a difference so earlier draws do not matter.
    private int drawsPerFrame() {
        int before = GlShadow.draws;
        Host.frames(view, 1);
        return GlShadow.draws - before;
    }

    @Test
    public void removingNullOrAnAbsentFilterDoesNothingAndARemovedOneComesBack() {
        FilterRender pixel = new Pixel();
        pipeline.addFilterRender(pixel);
        pipeline.removeFilterRender(null);
        pipeline.removeFilterRender(new Pixel());
        // A base frame takes 2 draws and each filter one more; 3 shows that null and a different
        // Pixel instance left the added one in place.
        assertEquals(3, drawsPerFrame());
        pipeline.removeFilterRender(pixel);
        assertEquals(2, drawsPerFrame());
        pipeline.addFilterRender(pixel);
        assertEquals(3, drawsPerFrame());
    }

    @Test
    public void scaleTypesCropOrLetterboxAndQuarterTurnsSwapTheSides() {
        // a 200x100 picture on a 100x100 surface: corner 0 is (-x, -y)
        float[] crop = FitViewHelper.fitVertices(FitViewHelper.ScaleType.CENTER_CROP, 0, 200, 100, 100, 100);
        float[] fit = FitViewHelper.fitVertices(FitViewHelper.ScaleType.FIT_CENTER, 0, 200, 100, 100, 100);
        float[] turned = FitViewHelper.fitVertices(FitViewHelper.ScaleType.FIT_CENTER, 1, 200, 100, 100, 100);
        // The picture is twice as wide as the square surface; crop scales it so the height fills,
        // giving half-extents 2 by 1.
        assertArrayEquals(new float[]{-2f, -1f}, new float[]{crop[0], crop[1]}, 1e-6f);
        // Fit scales it so the width fills instead, giving 1 by 0.5.
        assertArrayEquals(new float[]{-1f, -0.5f}, new float[]{fit[0], fit[1]}, 1e-6f);
        // With a quarter turn the picture counts as 100 wide and 200 high, so fit gives 0.5 by 1,
        // and the turn puts corner 0's y at +1.
        assertArrayEquals(new float[]{-0.5f, 1f}, new float[]{turned[0], turned[1]}, 1e-6f);
    }

    @Test(timeout = 20000)
    public void recordingStartsOnTheFirstEncodedFrameAndEndsWhenEncodersNeverEndTheirStreams() throws Exception {
        // 320 x 480 x 3 / 2 = 230400 bytes, the buffer size Host also gives the video encoder.
        int frame = Host.W * Host.H * 3 / 2;
        // A one-element array so the encoder lambda can assign it.
        byte[][] firstGiven = new byte[1][];
        CountDownLatch twoFramesGiven = new CountDownLatch(2);
        // the video encoder passes frames through and keeps the first; the microphone's waits (300 ms at most)
        // until the video encoder has been given two frames, so the first one has come out before the audio
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(frame, frame, (in, out) -> {
            if (firstGiven[0] == null) {
                firstGiven[0] = new byte[in.remaining()];
                // duplicate copies without moving in's position, so out.put(in) below still copies
                // the whole frame.
                in.duplicate().get(firstGiven[0]);
            }
            twoFramesGiven.countDown();
            out.put(in);
        }));
        ShadowMediaCodec.addEncoder("audio/mp4a-latm", new ShadowMediaCodec.CodecConfig(8192, 8192, (in, out) -> {
            try {
                // await's result is ignored, so after 300 ms the audio goes through even if fewer
                // than two frames came.
                twoFramesGiven.await(300, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            out.put(in);
        }));
        // The name matches the glitch-N.mp4 pattern that Host.framesUntilWritten polls for.
        File out = new File(Helper.getVideoPath(RuntimeEnvironment.getApplication()), "glitch-1.mp4");
        pipeline.setRecordOutputPath(out.getPath());
        // Both tracks are enabled before startRecording, so the audio encoder takes part.
        pipeline.enableRecordVideo(true);
        pipeline.enableRecordAudio(true);
        pipeline.startRecording();
        assertTrue(pipeline.isRecording());
        Host.framesUntilWritten(view);
        // Size taken before stop because stopping may still write; hence >= below.
        long written = out.length();
        pipeline.stopRecording();
        assertFalse(pipeline.isRecording());
        assertTrue(written > 0 && out.length() >= written);
        // the microphone gives silence, so the first video sample starts at the first non-zero byte
        byte[] muxed = Files.readAllBytes(out.toPath());
        int start = 0;
        while (start < muxed.length && muxed[start] == 0) {
            start++;
        }
        // copyOfRange pads with zeros past the end, so a short file fails the comparison instead
        // of throwing.
        assertArrayEquals(firstGiven[0], Arrays.copyOfRange(muxed, start, start + frame));
    }
}
