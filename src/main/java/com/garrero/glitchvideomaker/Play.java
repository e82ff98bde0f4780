/*
 * Shows one saved file, either an image or a video, whose path and mode another screen leaves in
 * the static Constant fields before opening it. init reads those fields and picks a branch: mode 0
 * decodes the file and scales it to fit the image view, and any other mode plays it in a VideoView
 * with a media controller that starts as soon as the player is prepared. The public methods that
 * take a View delete or share the same path. Leaving, by any route, always opens MainActivity and
 * finishes this screen.
 */
package com.garrero.glitchvideomaker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;

import util.Constant;
import util.Helper;

public class Play extends Activity {

    Context context;
    LinearLayout limage, lvideo;
    ImageView ivmain;
    Button ividelete, ivishare;
    VideoView vv;
    ImageView backy, ivvdelete, ivvshare;
    TextView header;
    /**
     * from selects the layout: 0 means image, any other value means video; both values are copied
     * from Constant in init.
     */
    int from, back;
    /**
     * Absolute path of the shown file; display, delete and share all use it.
     */
    String path;
    int width, height;
    ImageView ivmore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);
        context = this;

        limage = findViewById(R.id.linearimage);
        lvideo = findViewById(R.id.linearvideo);
        ivmain = findViewById(R.id.ivmain);
        ividelete = findViewById(R.id.ividelete);
        ivishare = findViewById(R.id.ivishare);
        vv = findViewById(R.id.vvmain);
        ivvdelete = findViewById(R.id.ivvdelete);
        ivvshare = findViewById(R.id.ivvshare);

        width = getResources().getDisplayMetrics().widthPixels;
        height = getResources().getDisplayMetrics().heightPixels;

        //        ******************************** header initialization

        // img of header

        backy = findViewById(R.id.backy);
        backy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Scales an 80 px icon from a 1080x1920 reference to the real screen. The multiply comes
        // before the integer divide, so on a 720x1280 screen 720*80/1080 gives 53 and 1280*80/1920
        // gives 53.
        RelativeLayout.LayoutParams iconParams  = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 80/1080, getResources().getDisplayMetrics().heightPixels * 80/1920);
        ivvdelete.setLayoutParams(iconParams);
        ivvshare.setLayoutParams(iconParams);
        backy.setLayoutParams(iconParams);

        //        ******************************** header initialization end
        init();
    }

    private void init() {
        // These fields must be set before this activity starts; VideoEdit.stopRecording sets from
        // to 1 and edit to the new recording's path.
        from = Constant.from;
        back = Constant.back;
        path = Constant.edit;
        if (from == 0) {
            initImage();
        } else {
            initVideo();
        }
    }

    private void initImage() {
        limage.setVisibility(View.VISIBLE);
        lvideo.setVisibility(View.GONE);
        // The resize is posted to ivmain's queue so it runs after the view has been laid out;
        // called directly here, getWidth and getHeight would still report 0.
        final Bitmap bitmap = BitmapFactory.decodeFile(path);
        ivmain.post(new Runnable() {
            @Override
            public void run() {
                // If the decode failed the bitmap is null and the view is left empty.
                if (bitmap != null) {
                    ivmain.setImageBitmap(sjbitmapResize(bitmap,ivmain.getWidth(),ivmain.getHeight()));
                }
            }
        });
    }

    private void initVideo() {
        lvideo.setVisibility(View.VISIBLE);
        limage.setVisibility(View.GONE);
        // Playback is not started here; VideoPreparedListener starts it once the player is ready.
        vv.setVideoPath(path);
        vv.requestFocus();
        setListeners();
        MediaController mc = new MediaController(context);
        mc.setAnchorView(vv);
        vv.setMediaController(mc);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR2){
            builder.detectFileUriExposure();
        }
    }

    private void setListeners() {
        vv.setOnPreparedListener(new VideoPreparedListener());
        vv.setOnCompletionListener(new VideoCompletionListener());
    }

    class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
        public void onPrepared(MediaPlayer mediaplayer) {
            // Starts playback as soon as the file is prepared, so the video plays without a tap.
            mediaplayer.start();
            mediaplayer.setOnVideoSizeChangedListener(new VideoSizeChangedListener());
        }
        class VideoSizeChangedListener implements MediaPlayer.OnVideoSizeChangedListener {
            public void onVideoSizeChanged(MediaPlayer mediaplayer, int width, int height) {
                // Each reported size change calls start again, which keeps the player running
                // after the surface resizes.
                mediaplayer.start();
            }
        }
    }

    class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
        public void onCompletion(MediaPlayer mediaplayer) {}
    }

    /**
     * Has three outcomes: a missing file gets a message, a failed delete gets an error message,
     * and a successful delete gets a message and a return to MainActivity. The same messages
     * appear in image mode.
     */
    public void delete(View view)
    {
        File fdelete = new File(path);
        if (!fdelete.exists())
        {
            Helper.show(context,"Sorry,Glitch not Exist");
        }
        else
        {
            if (fdelete.delete())
            {
                Helper.show(context,"video Deleted successfully...");
                onBackPressed();
            }
            else
            {
                Helper.show(context,"Error while deleting glitch");
            }
        }
    }

    public void shareimage(View view) {
        Helper.shareImageFromPath(context,path);
    }

    /**
     * Passes null because delete never reads its View argument.
     */
    public void vDelete(View v)
    {
        delete(null);
    }

    public void videoshare(View v)
    {
        // Builds a file-scheme URI by prefixing the raw path, not by going through a content
        // provider.
        Helper.shareVideo(context,Uri.parse("file:///" + path));
    }

    //    ****************************************  method to resize image to fit the given bounds with aspect ratio
    public static Bitmap sjbitmapResize(Bitmap mainBitmap, int layoutwidth , int layoutheight) {
        int imagewidth = mainBitmap.getWidth();
        int imageheight = mainBitmap.getHeight();

        int newwidth, newheight;

        if (imagewidth >= imageheight) {
            newwidth = layoutwidth;
            // Integer division truncates, so the result can be a pixel smaller than the exact
            // ratio.
            newheight = newwidth * imageheight / imagewidth;

            if (newheight > layoutheight) {
                newwidth = layoutheight * newwidth / newheight;
                newheight = layoutheight;
            }
        }
        else
        {
            newheight = layoutheight;
            // Tall images mirror the wide case: 1080x1920 in a 1000x400 box gives height 400 and
            // width 400*1080/1920 = 225, which fits, so no second step is needed.
            newwidth = newheight * imagewidth / imageheight;

            if (newwidth > layoutwidth) {
                newheight = newheight * layoutwidth / newwidth;
                newwidth = layoutwidth;
            }
        }

        // The filter flag set to true gives bilinear smoothing while scaling.
        return Bitmap.createScaledBitmap(mainBitmap, newwidth, newheight, true);
    }

    public void back(View v)
    {
        onBackPressed();
    }

    /**
     * Does not call super, so the back stack is never popped; MainActivity is opened explicitly
     * whichever screen led here.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }
}
