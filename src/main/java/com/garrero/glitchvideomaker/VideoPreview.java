/*
 * Plays one video file whose path arrives in the "selvideo" intent extra, with a media controller.
 * The share button sends the file through an ACTION_SEND chooser, and the delete button asks for
 * confirmation first. init must run first because it fills the view fields that the rest of
 * onCreate uses. Backing out, and a successful delete, both return to MyCreation.
 */
package com.garrero.glitchvideomaker;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import java.io.File;

public class VideoPreview extends Activity {

    Context cn=this;
    VideoView videoView;
    ImageView btnshare ,btndelete, btnback;
    MediaController mediaControls;
    /**
     * Path from the "selvideo" extra. Playback, share and delete each build a File from it.
     */
    String selvideo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_preview);
        // Runs before any view field is touched, because the layout params and listeners below
        // need the views it finds.
        init();

        // Each button gets its own params object, so the vertical-centre rule applies to the back
        // button alone.
        RelativeLayout.LayoutParams layoutParams = MyUtils.getParams(80, 80, cn);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        btnback.setLayoutParams(layoutParams);

        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        layoutParams = MyUtils.getParams(80, 80, cn);
        btnshare.setLayoutParams(layoutParams);

        layoutParams = MyUtils.getParams(80, 80, cn);
        btndelete.setLayoutParams(layoutParams);

        selvideo=getIntent().getStringExtra("selvideo");
        // If the extra is missing, selvideo is null and new File(null) throws a
        // NullPointerException.
        File f=new File(selvideo);
        // mediaControls is null on a fresh create, so one controller is made and anchored to the
        // video view.
        if (mediaControls == null) {

            // create an object of media controller class
            mediaControls = new MediaController(VideoPreview.this);
            mediaControls.setAnchorView(videoView);
        }
        // set the media controller for video view
        videoView.setMediaController(mediaControls);
        //set the uri for the video view
        videoView.setVideoURI(Uri.fromFile(f));
        // start a video
        videoView.start();
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {

            }
        });
        // Returning false leaves the error to the VideoView's default handling.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                return false;
            }
        });

        //when the user taps on share button
        btnshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                try{
                    Intent i = new Intent(android.content.Intent.ACTION_SEND);
                    i.setType("video/mp4");
                    i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(selvideo)));
                    StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
                    startActivity(Intent.createChooser(i, "Share Video"));
                }
                catch (Exception e)
                {
                    // Failures are only logged, and the screen stays as it was.
                    Log.e("Err",e.toString());
                }

            }
        });
        // when the user taps on delete btn
        btndelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete happens only from the dialog's positive button, never directly from this
                // tap.
                AlertDialog diaBox = AskOption(0);
                diaBox.show();
            }
        });

    }

    /**
     * Builds the dialog without showing it; the caller calls show.
     */
    private AlertDialog AskOption(int position)
    {
        AlertDialog myQuittingDialogBox =new AlertDialog.Builder(cn)
                // set title and message
                .setTitle("Delete")
                .setMessage("Are you sure You want to delete?")
                .setPositiveButton("Delete", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {

                        dialog.dismiss();

                        File f=new File(selvideo);
                       // When the file is missing or cannot be deleted, nothing happens and the
                       // dialog simply closes.
                       if(f.exists() && f.delete())
                       {
                           MyUtils.Toast(cn,"Video Delete Successfully...");
                           // After a successful delete the same back path runs and opens
                           // MyCreation.
                           onBackPressed();
                       }

                    }
                })
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                })
                .create();
        return myQuittingDialogBox;
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity, and MyCreation is then started explicitly, whatever screen
        // opened this one.
        super.onBackPressed();
        Intent i = new Intent(cn, MyCreation.class);
        startActivity(i);
        finish();
    }

    /**
     * Binds the four view fields; onCreate relies on them being set before it uses them.
     */
    void init(){
        videoView = findViewById(R.id.videoView);
        btnshare = findViewById(R.id.btnshare);
        btndelete = findViewById(R.id.btndelete);
        btnback = findViewById(R.id.btnback);
    }

}
