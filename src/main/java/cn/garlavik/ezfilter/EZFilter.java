/*
 * Gathers a pipeline's input, filters and recording settings in a builder, then builds the
 * pipeline and hands it to a view. Each of the two input methods fixes the source. Filters and
 * settings stay in the builder until into copies them onto the new pipeline, with the filters in
 * the order they were added.
 */
package cn.garlavik.ezfilter;

import android.hardware.Camera;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import cn.garlavik.ezfilter.camera.CameraInput;
import cn.garlavik.ezfilter.core.FilterRender;
import cn.garlavik.ezfilter.core.RenderPipeline;
import cn.garlavik.ezfilter.environment.SurfaceFitView;
import cn.garlavik.ezfilter.video.VideoInput;

/**
 * Builds a pipeline: an input (a camera preview or a video), filters and the recording settings,
 * then the view it draws into.
 */
public class EZFilter {

    /**
     * The preview size is kept for the camera input, which uses it to fit the picture to the
     * surface.
     */
    public static Builder input(Camera camera, Camera.Size previewSize) {
        return new Builder(camera, previewSize, null);
    }

    public static Builder input(Uri video) {
        return new Builder(null, null, video);
    }

    public static class Builder {
        private final Camera mCamera;
        private final Camera.Size mPreviewSize;
        private final Uri mVideo;
        /**
         * The order of adding is the order the chain draws the filters in.
         */
        private final List<FilterRender> mFilters = new ArrayList<>();
        private String mRecordPath;
        private boolean mRecordVideo;
        private boolean mRecordAudio;

        Builder(Camera camera, Camera.Size previewSize, Uri video) {
            mCamera = camera;
            mPreviewSize = previewSize;
            mVideo = video;
        }

        /** A null filter is skipped. */
        public Builder addFilter(FilterRender filter) {
            mFilters.add(filter);
            return this;
        }

        public Builder enableRecord(String path, boolean recordVideo, boolean recordAudio) {
            mRecordPath = path;
            mRecordVideo = recordVideo;
            mRecordAudio = recordAudio;
            return this;
        }

        /** Makes the pipeline and has the view draw it (the view's earlier pipeline is released). */
        public RenderPipeline into(SurfaceFitView view) {
            // A given camera takes precedence; input(Uri) leaves the camera null, so a video input
            // is made instead.
            RenderPipeline pipeline = new RenderPipeline(view, mCamera != null
                    ? new CameraInput(view, mCamera, mPreviewSize) : new VideoInput(view, mVideo));
            for (FilterRender filter : mFilters) {
                pipeline.addFilterRender(filter);
            }
            // Recording is only configured here; it begins when startRecording is called on the
            // returned pipeline.
            pipeline.setRecordOutputPath(mRecordPath);
            pipeline.enableRecordVideo(mRecordVideo);
            pipeline.enableRecordAudio(mRecordAudio);
            // This comes last because the view releases its old pipeline and asks for a draw, so
            // the GL thread may draw this one from here on.
            view.setRenderPipeline(pipeline);
            return pipeline;
        }
    }
}
