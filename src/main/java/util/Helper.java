/*
 * Static helpers for the screen width, error-level logging, short toasts, the output folders and a
 * share chooser; the folder getters create their folder before returning its path.
 */
package util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.StrictMode;
import android.util.Log;
import android.widget.Toast;

import com.garrero.glitchvideomaker.MyCreation;

import java.io.File;

public class Helper {

    public static int getDisplayWidth(Context c) {
        return c.getResources().getDisplayMetrics().widthPixels;
    }

    public static void showLog(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void show(Context c, String msg) {
        Toast.makeText(c, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * The folder My Creation lists, without a trailing slash; created if missing.
     */
    public static String getVideoPath(Context c) {
        return dir(new File(MyCreation.path));
    }

    public static String getImagePath(Context c) {
        // The image folder is a sibling named Glitch Image, placed in the parent of the
        // MyCreation.path folder.
        return dir(new File(new File(MyCreation.path).getParentFile(), "Glitch Image"));
    }

    private static String dir(File f) {
        // The mkdirs result is ignored, so the path comes back whether the folder was made,
        // already existed or could not be created.
        f.mkdirs();
        return f.getPath();
    }

    public static void shareVideo(Context c, Uri uri) {
        share(c, uri, "video/*");
    }

    public static void shareImageFromPath(Context c, String path) {
        share(c, Uri.fromFile(new File(path)), "image/*");
    }

    private static void share(Context c, Uri uri, String type) {
        // The uri travels as EXTRA_STREAM, and the user picks the receiving app from a chooser
        // titled Share.
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType(type);
        i.putExtra(Intent.EXTRA_STREAM, uri);
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        c.startActivity(Intent.createChooser(i, "Share"));
    }
}
