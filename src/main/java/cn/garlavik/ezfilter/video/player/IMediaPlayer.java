/*
 * Lists the player calls the video input makes: source and output surface, looping, asynchronous
 * prepare with a prepared callback, start, video size and release. It also carries a completion
 * callback.
 */
package cn.garlavik.ezfilter.video.player;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;

import java.io.IOException;

/**
 * The player the video input drives; DefaultMediaPlayer takes these calls from MediaPlayer.
 */
public interface IMediaPlayer {

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setDataSource(Context context, Uri uri) throws IOException;

    void setSurface(Surface surface);

    void setLooping(boolean looping);

    /**
     * Returns before the player is ready; VideoInput waits for the prepared listener before it
     * calls start or reads the size.
     */
    void prepareAsync();

    void start();

    int getVideoWidth();

    int getVideoHeight();

    void release();
}
