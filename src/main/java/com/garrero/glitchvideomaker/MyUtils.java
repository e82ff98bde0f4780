/*
 * Static helpers for screen-scaled layout sizes, file extensions and short toasts.
 */
package com.garrero.glitchvideomaker;

import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

public class MyUtils {

    /**
     * Size scaled from a 1080x1920 design to the screen.
     */
    public static RelativeLayout.LayoutParams getParams(int w, int h, Context c) {
        DisplayMetrics dm = c.getResources().getDisplayMetrics();
        // Multiplies before dividing in integers, so the result truncates. For example, w = 540 on
        // a 720 px-wide screen gives 720 * 540 / 1080 = 360.
        return new RelativeLayout.LayoutParams(dm.widthPixels * w / 1080, dm.heightPixels * h / 1920);
    }

    public static String getFileExtension(String path) {
        // "a/b.mp4" gives "mp4"; with no dot, lastIndexOf returns -1 and the whole path comes
        // back.
        return path.substring(path.lastIndexOf('.') + 1);
    }

    public static void Toast(Context c, String msg) {
        android.widget.Toast.makeText(c, msg, android.widget.Toast.LENGTH_SHORT).show();
    }
}
