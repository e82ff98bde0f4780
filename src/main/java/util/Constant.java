/*
 * Static holders for values shared across the app: filter name lists, the chosen and cropped
 * media, the drawing surface size and a few other values set and read elsewhere.
 */
package util;

import android.net.Uri;

public class Constant {

   /**
    * Forty names; the first twenty-two match nfilter in order.
    */
   public static String[] nfilter1 = {
           "Ascii","Bit16","CameraN","Clones","Colorize","Data","DragImage","Emoji","Fall","Fall2","GB","GBA1","GBA2","Glitch","Glitch2",
           "Hue","Interference","Lens","Lines","LSD","Magnitude",
           "Mirror","Moire","OldMobile",
            "Parallax","Pixel","Plaza","RB","RG","RGB","RGBWave","Ripple","Shampain","Sinwave","Tape","VaporGlitch",
            "VHS1","VHS2","Vlc","Waves"
   };

   public static String[] nfilter = {
           "Ascii","Bit16","CameraN","Clones","Colorize","Data","DragImage","Emoji","Fall","Fall2","GB","GBA1","GBA2","Glitch","Glitch2",
           "Hue","Interference","Lens","Lines","LSD","Magnitude",
           "Mirror"
   };
    public static  Uri selectedVideo;
    public static Uri selectedImage;
    public static Uri croppedVideo;
    /**
     * Both are 0 until assigned. Tape and VHS2 scale them on every bind to size their shaders'
     * resolution uniforms.
     */
    public static int sfvwidth;
    public static int sfvheight;
    public static int back;
    public static String edit;
    public static int from;
}
