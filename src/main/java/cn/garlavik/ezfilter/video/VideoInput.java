/*
 * Turns a video file into a render input. The constructor sets the source, turns on looping and
 * starts asynchronous preparation. The prepared callback records the video size and starts
 * playback. Once the surface-texture callback has attached a Surface, decoded frames reach the
 * input's texture. Until preparation finishes, both size getters return 0.
 */
package cn.garlavik.ezfilter.video;

import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.view.Surface;

import java.io.IOException;

import cn.garlavik.ezfilter.core.InputRender;
import cn.garlavik.ezfilter.environment.SurfaceFitView;
import cn.garlavik.ezfilter.video.player.DefaultMediaPlayer;
import cn.garlavik.ezfilter.video.player.IMediaPlayer;

/**
 * A video as input: played looping from the moment it is prepared, into a Surface on the input's
 * SurfaceTexture once the GL thread has made it.
 */
public class VideoInput extends InputRender {

    private final IMediaPlayer mPlayer = new DefaultMediaPlayer();
    /**
     * Volatile so that sizes written in the prepared callback are visible to whichever thread
     * calls the size getters.
     */
    private volatile int mVideoWidth, mVideoHeight;

    public VideoInput(SurfaceFitView view, Uri video) {
        super(view);
        try {
            mPlayer.setDataSource(view.getContext(), video);
        } catch (IOException e) {
            // Wrapped unchecked, so a source that cannot be opened makes construction itself
            // throw.
            throw new RuntimeException(e);
        }
        mPlayer.setLooping(true);
        mPlayer.setOnPreparedListener(mp -> {
            mVideoWidth = mp.getVideoWidth();
            mVideoHeight = mp.getVideoHeight();
            mp.start();
        });
        // Returns without waiting; start and the size reads happen only in the listener above.
        mPlayer.prepareAsync();
    }

    @Override
    protected void onSurfaceTextureCreated(SurfaceTexture surfaceTexture) {
        mPlayer.setSurface(new Surface(surfaceTexture));
    }

    @Override
    protected int getInputWidth() {
        return mVideoWidth;
    }

    @Override
    protected int getInputHeight() {
        return mVideoHeight;
    }

    @Override
    public void release() {
        mPlayer.release();
    }
}
