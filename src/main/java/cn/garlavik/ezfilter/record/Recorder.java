package cn.garlavik.ezfilter.record;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.MediaRecorder;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 录制：把读回的画面编码为H.264，把麦克风声音编码为AAC，写入同一个mp4
 */
public class Recorder {
    private static final int RATE = 44100;
    private static final long TIMEOUT_US = 10000;

    private final String mPath;
    private final int mSrcWidth, mSrcHeight, mWidth, mHeight;
    private final boolean mRecordVideo, mRecordAudio;
    private MediaCodec mVideoCodec, mAudioCodec;
    private AudioRecord mAudioRecord;
    private MediaMuxer mMuxer;
    private Thread mAudioThread;
    private byte[] mYuv;
    private int mVideoTrack, mAudioTrack, mPendingTracks;
    private volatile boolean mRunning;
    private long mStartNs;

    public Recorder(String outputPath, int width, int height, boolean recordVideo, boolean recordAudio) {
        mPath = outputPath;
        mSrcWidth = width;
        mSrcHeight = height;
        mWidth = width & ~1; // H.264 needs even sizes
        mHeight = height & ~1;
        mRecordVideo = recordVideo;
        mRecordAudio = recordAudio;
    }

    public void start() throws IOException {
        mMuxer = new MediaMuxer(mPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        if (mRecordVideo) {
            MediaFormat f = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, mWidth, mHeight);
            f.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar);
            f.setInteger(MediaFormat.KEY_BIT_RATE, mWidth * mHeight * 5);
            f.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
            f.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            mVideoCodec = startCodec(f);
            mYuv = new byte[mWidth * mHeight * 3 / 2];
            mPendingTracks++;
        }
        if (mRecordAudio) {
            MediaFormat f = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, RATE, 1);
            f.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            f.setInteger(MediaFormat.KEY_BIT_RATE, 64000);
            mAudioCodec = startCodec(f);
            int in = AudioFormat.CHANNEL_IN_MONO, pcm = AudioFormat.ENCODING_PCM_16BIT;
            mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, in, pcm,
                    Math.max(AudioRecord.getMinBufferSize(RATE, in, pcm), 4096) * 2);
            mAudioRecord.startRecording();
            mPendingTracks++;
            mAudioThread = new Thread(this::recordAudio);
        }
        mStartNs = System.nanoTime();
        mRunning = true;
        if (mAudioThread != null) mAudioThread.start();
    }

    private static MediaCodec startCodec(MediaFormat f) throws IOException {
        MediaCodec c = MediaCodec.createEncoderByType(f.getString(MediaFormat.KEY_MIME));
        c.configure(f, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        c.start();
        return c;
    }

    /** GL thread: RGBA as glReadPixels gives it (bottom row first), turned into I420 top row first. */
    public synchronized void feedFrame(ByteBuffer rgba) {
        if (!mRunning || mVideoCodec == null) return;
        int i = mVideoCodec.dequeueInputBuffer(TIMEOUT_US);
        if (i >= 0) {
            int w = mWidth, h = mHeight, u = w * h, v = u + u / 4;
            for (int y = 0; y < h; y++) {
                int p = (mSrcHeight - 1 - y) * mSrcWidth * 4;
                for (int x = 0; x < w; x++, p += 4) {
                    int r = rgba.get(p) & 255, g = rgba.get(p + 1) & 255, b = rgba.get(p + 2) & 255;
                    mYuv[y * w + x] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                    if ((x & 1) == 0 && (y & 1) == 0) {
                        int c = y / 2 * (w / 2) + x / 2;
                        mYuv[u + c] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                        mYuv[v + c] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                    }
                }
            }
            mVideoCodec.getInputBuffer(i).put(mYuv);
            mVideoCodec.queueInputBuffer(i, 0, mYuv.length, now(), 0);
        }
        drain(mVideoCodec, true, 0);
    }

    private long now() {
        return (System.nanoTime() - mStartNs) / 1000;
    }

    private void recordAudio() {
        long samples = 0;
        while (mRunning) {
            int i = mAudioCodec.dequeueInputBuffer(TIMEOUT_US);
            if (i >= 0) {
                ByteBuffer buf = mAudioCodec.getInputBuffer(i);
                int n = Math.max(mAudioRecord.read(buf, buf.capacity()), 0);
                mAudioCodec.queueInputBuffer(i, 0, n, samples * 1000000L / RATE, 0);
                samples += n / 2;
            }
            drain(mAudioCodec, false, 0);
            // keep the audio clock from running ahead of real time
            long ahead = samples * 1000000L / RATE - now();
            if (ahead > 1000) try {
                Thread.sleep(ahead / 1000);
            } catch (InterruptedException e) {
                break;
            }
        }
        end(mAudioCodec, false, samples * 1000000L / RATE);
    }

    /** Signals end of stream and drains; gives up after 50 empty waits if the codec never answers it. */
    private void end(MediaCodec codec, boolean video, long ptsUs) {
        int i = codec.dequeueInputBuffer(TIMEOUT_US);
        if (i >= 0) codec.queueInputBuffer(i, 0, 0, ptsUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        for (int n = 0; n < 50 && !drain(codec, video, TIMEOUT_US); n++) ;
    }

    /** Moves encoded output into the muxer; true once the end of stream came out. */
    private boolean drain(MediaCodec codec, boolean video, long timeoutUs) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        for (;;) {
            int i = codec.dequeueOutputBuffer(info, timeoutUs);
            if (i == MediaCodec.INFO_TRY_AGAIN_LATER) return false;
            if (i == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                synchronized (mMuxer) {
                    int t = mMuxer.addTrack(codec.getOutputFormat());
                    if (video) mVideoTrack = t;
                    else mAudioTrack = t;
                    if (--mPendingTracks == 0) mMuxer.start();
                }
            } else if (i >= 0) {
                synchronized (mMuxer) {
                    if (mPendingTracks == 0 && info.size > 0 && (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                        mMuxer.writeSampleData(video ? mVideoTrack : mAudioTrack, codec.getOutputBuffer(i), info);
                    }
                }
                codec.releaseOutputBuffer(i, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) return true;
            }
        }
    }

    /** UI thread: returns with the file finished. */
    public void stop() {
        synchronized (this) {
            if (!mRunning) return;
            mRunning = false;
        }
        if (mAudioThread != null) try {
            mAudioThread.join();
        } catch (InterruptedException ignored) {
        }
        if (mVideoCodec != null) end(mVideoCodec, true, now());
        for (MediaCodec c : new MediaCodec[]{mVideoCodec, mAudioCodec}) if (c != null) {
            c.stop();
            c.release();
        }
        if (mAudioRecord != null) {
            mAudioRecord.stop();
            mAudioRecord.release();
        }
        if (mPendingTracks == 0) try {
            mMuxer.stop();
        } catch (IllegalStateException ignored) { // not started, or nothing written
        }
        mMuxer.release();
    }
}
