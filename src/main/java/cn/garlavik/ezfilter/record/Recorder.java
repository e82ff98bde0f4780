/*
 * Encodes the frames the GL thread reads back to H.264, and the microphone's PCM to AAC, then
 * muxes both into one MPEG-4 file. start opens the muxer and the chosen encoders and starts the
 * audio thread. feedFrame converts and queues one frame per GL draw, and stop ends both streams
 * and closes the file. Both paths pass encoder output through drain, which adds a track when its
 * format arrives and starts the muxer once all chosen tracks are in. Output before that is
 * dropped. Timestamps are microseconds since start: video from the clock, audio from the count of
 * samples read.
 */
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
    /**
     * This is the wait in microseconds for an encoder buffer, 10 ms.
     */
    private static final long TIMEOUT_US = 10000;
    /** Empty waits for the end of stream before giving up on a codec that never signals it. */
    private static final int END_TRIES = 50;

    private final String mPath;
    private final int mSrcWidth;
    private final int mSrcHeight;
    private final int mWidth;
    private final int mHeight;
    private final boolean mRecordVideo;
    private final boolean mRecordAudio;
    private MediaCodec mVideoCodec;
    private MediaCodec mAudioCodec;
    private AudioRecord mAudioRecord;
    private MediaMuxer mMuxer;
    private Thread mAudioThread;
    private byte[] mYuv;
    private int mVideoTrack;
    private int mAudioTrack;
    /** Tracks not yet added to the muxer; written under the muxer's lock, read on the GL thread too. */
    private volatile int mPendingTracks;
    private volatile boolean mRunning;
    private long mStartNs;

    public Recorder(String outputPath, int width, int height, boolean recordVideo, boolean recordAudio) {
        mPath = outputPath;
        mSrcWidth = width;
        mSrcHeight = height;
        // Clearing the low bit rounds odd sizes down; for example, 721 x 1281 becomes 720 x 1280.
        // The source sizes are still kept for stepping through the read-back rows.
        mWidth = width & ~1; // H.264 needs even sizes
        mHeight = height & ~1;
        mRecordVideo = recordVideo;
        mRecordAudio = recordAudio;
    }

    public void start() throws IOException {
        mMuxer = new MediaMuxer(mPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        if (mRecordVideo) {
            MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, mWidth, mHeight);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar);
            // For example, 720 x 1280 gives 4,608,000 bits per second.
            format.setInteger(MediaFormat.KEY_BIT_RATE, mWidth * mHeight * 5);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            mVideoCodec = startCodec(format);
            // I420 is a full-size Y plane plus U and V at a quarter size each; for example, 720 x
            // 1280 gives 921,600 + 2 x 230,400 = 1,382,400 bytes.
            mYuv = new byte[mWidth * mHeight * 3 / 2];
            // The track count rises with each chosen stream and falls in drain as each track is
            // added, reaching 0 exactly when the muxer can start.
            mPendingTracks++;
        }
        if (mRecordAudio) {
            MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, RATE, 1);
            format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            format.setInteger(MediaFormat.KEY_BIT_RATE, 64000);
            mAudioCodec = startCodec(format);
            int channel = AudioFormat.CHANNEL_IN_MONO;
            int encoding = AudioFormat.ENCODING_PCM_16BIT;
            // The buffer is at least 4096 bytes, doubled for headroom over the platform minimum.
            int bufferSize = Math.max(AudioRecord.getMinBufferSize(RATE, channel, encoding), 4096) * 2;
            mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, channel, encoding, bufferSize);
            mAudioRecord.startRecording();
            mPendingTracks++;
            mAudioThread = new Thread(this::recordAudio);
        }
        // The clock starts after the codecs are set up, so the first timestamps are near 0.
        mStartNs = System.nanoTime();
        // mRunning is set before the audio thread starts, otherwise its loop would exit at once.
        mRunning = true;
        if (mAudioThread != null) {
            mAudioThread.start();
        }
    }

    private static MediaCodec startCodec(MediaFormat format) throws IOException {
        MediaCodec codec = MediaCodec.createEncoderByType(format.getString(MediaFormat.KEY_MIME));
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        codec.start();
        return codec;
    }

    /**
     * GL thread: RGBA as glReadPixels gives it (bottom row first), turned into I420 top row first.
     * With audio, frames wait until the audio track is added, so that the muxer starts on the
     * video encoder's first frame, its key frame.
     */
    public synchronized void feedFrame(ByteBuffer rgba) {
        // With both tracks, the count starts at 2 and only drops to 1 when the audio format
        // arrives, so video waits until then.
        if (!mRunning || mVideoCodec == null || mAudioCodec != null && mPendingTracks > 1) {
            return;
        }
        int index = mVideoCodec.dequeueInputBuffer(TIMEOUT_US);
        if (index >= 0) {
            int width = mWidth;
            int height = mHeight;
            int uStart = width * height;
            int vStart = uStart + uStart / 4;
            for (int y = 0; y < height; y++) {
                // Output row y reads source row mSrcHeight - 1 - y, so the picture is flipped
                // upright. With an odd height, the bottom source row is skipped, and with an odd
                // width the last column is.
                int pixel = (mSrcHeight - 1 - y) * mSrcWidth * 4;
                for (int x = 0; x < width; x++, pixel += 4) {
                    int r = rgba.get(pixel) & 255;
                    int g = rgba.get(pixel + 1) & 255;
                    int b = rgba.get(pixel + 2) & 255;
                    // This is integer BT.601 studio range; white (255, 255, 255) gives (56100 +
                    // 128) >> 8 = 219, plus 16, for 235.
                    mYuv[y * width + x] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                    // Each 2 x 2 block takes its U and V from its top-left pixel alone. For white,
                    // both chroma sums are 0, giving 128.
                    if ((x & 1) == 0 && (y & 1) == 0) {
                        int chroma = y / 2 * (width / 2) + x / 2;
                        mYuv[uStart + chroma] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                        mYuv[vStart + chroma] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                    }
                }
            }
            mVideoCodec.getInputBuffer(index).put(mYuv);
            // The timestamp comes from the clock, so frames keep their real spacing whatever the
            // draw rate.
            mVideoCodec.queueInputBuffer(index, 0, mYuv.length, now(), 0);
        }
        // A zero timeout takes only the output that is ready, so the GL thread is not held up.
        drain(mVideoCodec, true, 0);
    }

    private long now() {
        return (System.nanoTime() - mStartNs) / 1000;
    }

    private void recordAudio() {
        long samples = 0;
        while (mRunning) {
            int index = mAudioCodec.dequeueInputBuffer(TIMEOUT_US);
            if (index >= 0) {
                ByteBuffer buffer = mAudioCodec.getInputBuffer(index);
                // read returns bytes, and a negative error counts as 0 bytes. Two bytes per 16-bit
                // mono sample gives the sample count; for example, 4096 bytes are 2048 samples.
                int read = Math.max(mAudioRecord.read(buffer, buffer.capacity()), 0);
                mAudioCodec.queueInputBuffer(index, 0, read, samples * 1000000L / RATE, 0);
                samples += read / 2;
            }
            drain(mAudioCodec, false, 0);
            // keep the audio clock from running ahead of real time
            long aheadUs = samples * 1000000L / RATE - now();
            if (aheadUs > 1000) {
                try {
                    Thread.sleep(aheadUs / 1000);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
        // End of stream carries the timestamp just past the last sample.
        end(mAudioCodec, false, samples * 1000000L / RATE);
    }

    /** Signals end of stream and drains; gives up after END_TRIES empty waits if the codec never answers it. */
    private void end(MediaCodec codec, boolean video, long ptsUs) {
        // If no input buffer frees up within the timeout, no end of stream is queued and the loop
        // below only drains until it gives up.
        int index = codec.dequeueInputBuffer(TIMEOUT_US);
        if (index >= 0) {
            codec.queueInputBuffer(index, 0, 0, ptsUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        }
        // With a 10 ms timeout, this gives at most 50 x 10 ms = 0.5 s of empty waits.
        for (int tries = 0; tries < END_TRIES; tries++) {
            if (drain(codec, video, TIMEOUT_US)) {
                return;
            }
        }
    }

    /** Moves encoded output into the muxer; true once the end of stream came out. */
    private boolean drain(MediaCodec codec, boolean video, long timeoutUs) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while (true) {
            int index = codec.dequeueOutputBuffer(info, timeoutUs);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                return false;
            }
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // The video and audio threads both reach this point, so adding a track, counting
                // it and starting the muxer happen under one lock.
                synchronized (mMuxer) {
                    int track = mMuxer.addTrack(codec.getOutputFormat());
                    if (video) {
                        mVideoTrack = track;
                    } else {
                        mAudioTrack = track;
                    }
                    mPendingTracks--;
                    if (mPendingTracks == 0) {
                        mMuxer.start();
                    }
                }
            } else if (index >= 0) {
                boolean config = (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;
                synchronized (mMuxer) {
                    // Codec config buffers are skipped because the track's format already carries
                    // them; samples that arrive before the muxer starts are dropped.
                    if (mPendingTracks == 0 && info.size > 0 && !config) {
                        mMuxer.writeSampleData(video ? mVideoTrack : mAudioTrack, codec.getOutputBuffer(index), info);
                    }
                }
                // Each output buffer is released whether written or not, so the encoder does not
                // run out of buffers.
                codec.releaseOutputBuffer(index, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return true;
                }
            }
        }
    }

    /** UI thread: returns with the file finished. */
    public void stop() {
        // Taking the lock waits for a feedFrame in progress to finish; afterwards feedFrame sees
        // mRunning false and returns, and a second stop returns here.
        synchronized (this) {
            if (!mRunning) {
                return;
            }
            mRunning = false;
        }
        if (mAudioThread != null) {
            try {
                // The audio thread ends its own stream on the way out, so joining it finishes the
                // audio before the codecs are released.
                mAudioThread.join();
            } catch (InterruptedException ignored) {
            }
        }
        if (mVideoCodec != null) {
            end(mVideoCodec, true, now());
        }
        release(mVideoCodec);
        release(mAudioCodec);
        if (mAudioRecord != null) {
            mAudioRecord.stop();
            mAudioRecord.release();
        }
        // The muxer is only stopped if all tracks were added, that is, if it was started.
        if (mPendingTracks == 0) {
            try {
                mMuxer.stop();
            } catch (IllegalStateException ignored) { // not started, or nothing written
            }
        }
        mMuxer.release();
    }

    private static void release(MediaCodec codec) {
        if (codec != null) {
            codec.stop();
            codec.release();
        }
    }
}
