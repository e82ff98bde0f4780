package com.garrero.glitchvideomaker;

import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The device's part, as DESIGN.md gives it: cameras, encoders, the GL thread's callbacks, touches. */
final class Host {
    /**
     * Surface size passed to onSurfaceChanged, and the frame size the encoder buffers are sized
     * for.
     */
    static final int W = 320, H = 480;

    /** A back and a front camera, encoders, a fresh GL record and an empty My Creation folder. */
    static void device() {
        GlShadow.reset();
        cameras();
        encoders();
        clearFolder();
    }

    private static void cameras() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
    }

    /** Encoders whose buffers hold one W x H frame. */
    private static void encoders() {
        // W x H x 3 / 2 bytes: 320 x 480 x 3 / 2 = 230400.
        int frame = W * H * 3 / 2;
        // Input and output buffers are the same size and each buffer is copied straight through,
        // so the muxer gets exactly what was queued.
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(frame, frame, (in, out) -> out.put(in)));
        ShadowMediaCodec.addEncoder("audio/mp4a-latm", new ShadowMediaCodec.CodecConfig(8192, 8192, (in, out) -> out.put(in)));
    }

    /** The surface appears, as the GL thread would report it. */
    static GLSurfaceView.Renderer surface(View view) {
        // Reads GLSurfaceView's private field by name and calls the renderer on the test thread,
        // with null GL and config arguments.
        GLSurfaceView.Renderer r = ReflectionHelpers.getField(view, "mRenderer");
        // Created before changed, the order the GL thread reports them in.
        r.onSurfaceCreated(null, null);
        r.onSurfaceChanged(null, W, H);
        return r;
    }

    static void frames(View view, int n) {
        GLSurfaceView.Renderer r = ReflectionHelpers.getField(view, "mRenderer");
        for (int i = 0; i < n; i++) r.onDrawFrame(null);
    }

    /**
     * Draws frames while a recording runs until the muxer has written some (it starts once the
     * microphone's encoder, on its own thread, has reported its format).
     */
    static void framesUntilWritten(View view) throws InterruptedException {
        // At most 500 rounds of one frame and a 5 ms sleep, so it gives up after about 2.5 s.
        // Callers assert on the file afterwards. Only the first recording listed is checked.
        for (int i = 0; i < 500 && (recordings().length == 0 || recordings()[0].length() == 0); i++) {
            frames(view, 1);
            Thread.sleep(5);
        }
    }

    /** Taps a view at its centre through the ancestor that handles the touch. */
    static void tapChild(ViewGroup parent, View child) {
        int[] p = new int[2], c = new int[2];
        parent.getLocationInWindow(p);
        child.getLocationInWindow(c);
        // Position in the parent's coordinates: the child's window offset minus the parent's, plus
        // half the child's size.
        tap(parent, c[0] - p[0] + child.getWidth() / 2f, c[1] - p[1] + child.getHeight() / 2f);
    }

    static List<View> withId(View root, int id) {
        return find(root, v -> v.getId() == id);
    }

    static List<View> withType(View root, Class<?> type) {
        return find(root, type::isInstance);
    }

    private static List<View> find(View root, java.util.function.Predicate<View> test) {
        List<View> found = new ArrayList<>();
        // Root before children, depth first, so results follow layout order.
        if (test.test(root)) found.add(root);
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) found.addAll(find(group.getChildAt(i), test));
        }
        return found;
    }

    /** The glitch-*.mp4 recordings in My Creation's folder. */
    static File[] recordings() {
        File[] files = new File(MyCreation.path).listFiles((dir, name) -> name.matches("glitch-\\d+\\.mp4"));
        // listFiles gives null when the folder is missing; callers get an empty array instead. The
        // pattern is case-sensitive, so only lower-case .mp4 matches.
        return files == null ? new File[0] : files;
    }

    /** Empties My Creation's folder, which outlives a test. */
    static void clearFolder() {
        File[] files = new File(MyCreation.path).listFiles();
        if (files != null) for (File f : files) f.delete();
    }

    /** Lets the main looper's clock run on (the screens' 500 ms and 2 s delays). */
    static void idle(long millis) {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    static void tap(View view, float x, float y) {
        // Both events share down time t. The up is stamped 50 ms later, but the clock is not
        // advanced.
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
    }
}
