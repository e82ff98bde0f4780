package cn.garlavik.ezfilter.camera;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import java.io.IOException;

import cn.garlavik.ezfilter.core.ISupportTakePhoto;
import cn.garlavik.ezfilter.core.InputRender;
import cn.garlavik.ezfilter.environment.SurfaceFitView;

/**
 * The camera preview as input. The Camera object does not tell its id, so the picture is turned
 * upright by the SurfaceTexture's transform alone: it carries the rotation (and the front camera's
 * mirroring) that the caller sets with Camera.setDisplayOrientation from the camera's CameraInfo.
 * The preview size is turned with it for the fit.
 */
public class CameraInput extends InputRender implements ISupportTakePhoto {

    private final Camera mCamera;
    private final Camera.Size mPreviewSize;

    public CameraInput(SurfaceFitView view, Camera camera, Camera.Size previewSize) {
        super(view);
        mCamera = camera;
        mPreviewSize = previewSize;
    }

    @Override
    protected void onSurfaceTextureCreated(SurfaceTexture surfaceTexture) {
        try {
            mCamera.setPreviewTexture(surfaceTexture);
        } catch (IOException e) {
            // The override may not throw IOException, and without a preview texture the camera has
            // nowhere to draw.
            throw new RuntimeException(e);
        }
        mCamera.startPreview();
    }

    /** A quarter-turned transform maps x to y, leaving no x-to-x part. */
    private boolean isTurned() {
        // The threshold sits between a quarter turn's element 0 (about 0) and no turn or a half
        // turn (about ±1). Before the first frame the identity counts as not turned.
        return Math.abs(mTextureMatrix[0]) < 0.5f;
    }

    @Override
    protected int getInputWidth() {
        // For example, a 1920x1080 preview under a quarter turn reports 1080 wide.
        return isTurned() ? mPreviewSize.height : mPreviewSize.width;
    }

    @Override
    protected int getInputHeight() {
        return isTurned() ? mPreviewSize.width : mPreviewSize.height;
    }
}
