/*
 * Adapts the platform MediaPlayer to IMediaPlayer by wrapping each listener, so callbacks receive
 * this wrapper instead of the raw platform player.
 */
package cn.garlavik.ezfilter.video.player;

import android.media.MediaPlayer;

/**
 * 默认的MediaPlayer
 */
public class DefaultMediaPlayer extends MediaPlayer implements IMediaPlayer {
    @Override
    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        // The cast picks the platform overload; an uncast lambda would be ambiguous between the
        // two one-argument setters.
        super.setOnPreparedListener((android.media.MediaPlayer.OnPreparedListener) mp -> listener.onPrepared(this));
    }

    @Override
    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        super.setOnCompletionListener((android.media.MediaPlayer.OnCompletionListener) mediaPlayer -> listener.onCompletion(this));
    }
}
