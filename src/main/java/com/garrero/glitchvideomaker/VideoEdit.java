/*
 * Plays the video in Constant.selectedVideo through a filter pipeline into a SurfaceFitView and
 * records the filtered output on request. Tapping a row of the horizontal filter list swaps the
 * one active filter: the old render is removed, FilterHelper builds the new one, and the new one
 * is added. Touches on the preview pass their coordinates to FilterHelper. FilterAdapter.fselected
 * holds the highlighted row. Stopping a recording writes the file's path and video mode into
 * Constant and then opens Play, which reads those fields.
 */
package com.garrero.glitchvideomaker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garlavik.ezfilter.EZFilter;
import cn.garlavik.ezfilter.core.FilterRender;
import cn.garlavik.ezfilter.core.RenderPipeline;
import cn.garlavik.ezfilter.environment.FitViewHelper;
import cn.garlavik.ezfilter.environment.SurfaceFitView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import util.Constant;
import util.FilterAdapter;
import util.FilterHelper;
import util.Helper;
import util.RecyclerTouchListener;

public class VideoEdit extends Activity {
    Context context;
    SurfaceFitView mRenderView;
    /**
     * The only filter render chained into the pipeline at any time. It is always removed before
     * its replacement is added, so effects never stack.
     */
    FilterRender mCurrentRender;
    RenderPipeline mRenderPipeline;
    ImageView ivcapture, ivfilter;
    RecyclerView rcv;
    ImageView back;
    LinearLayout btm;
    /**
     * Output file of the most recent recording; stopRecording hands it to Play through
     * Constant.edit.
     */
    String path;
    FilterAdapter adapter;
    ArrayList<String> alfiltername = new ArrayList<>();
    int width, height;
    ImageView ivmore;
    TextView header;
    /**
     * Position of the last filter row tapped.
     */
    int fpos;
    FilterHelper fhelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_edit);
        context = this;

        mRenderView = findViewById(R.id.gprender_view);
        rcv = findViewById(R.id.rcvgpfilter);
        ivcapture = findViewById(R.id.gpcapture);
        ivfilter = findViewById(R.id.gpchange_filter);

        width = getResources().getDisplayMetrics().widthPixels;
        height = getResources().getDisplayMetrics().heightPixels;

        //        ******************************** header initialization
        back = findViewById(R.id.backy);
        btm = findViewById(R.id.btm);

        // Makes the bottom bar full screen width (1080/1080) and 180/1920 of the screen height,
        // which is 180 px on a 1920-high screen and 120 px on a 1280-high one.
        LinearLayout.LayoutParams bottomParams = new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels *1080/1080, getResources().getDisplayMetrics().heightPixels * 180/1920);
        btm.setLayoutParams(bottomParams);

        // img of header
        RelativeLayout.LayoutParams iconParams  = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 80/1080, getResources().getDisplayMetrics().heightPixels * 80/1920);
        back.setLayoutParams(iconParams);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Capture and filter buttons share one size, 120/1080 of the width by 150/1920 of the
        // height, centred in the bar.
        LinearLayout.LayoutParams buttonParams  = new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 120/1080, getResources().getDisplayMetrics().heightPixels * 150/1920);
        buttonParams.gravity = Gravity.CENTER;
        ivcapture.setLayoutParams(buttonParams);
        ivfilter.setLayoutParams(buttonParams);

        //        ******************************** header initialization end
        init();
    }

    private void init() {
        // Resets the highlight to row 0 so the list matches filter 0, which is added a few steps
        // below.
        FilterAdapter.fselected = 0;
        mRenderView.setScaleType(FitViewHelper.ScaleType.FIT_CENTER);
        mRenderView.setRenderMode(SurfaceFitView.RENDERMODE_CONTINUOUSLY);
        // The pipeline is built with recording set up and a first timestamped output path;
        // startRecording gives it a fresh path before every recording.
        mRenderPipeline = EZFilter.input(Constant.selectedVideo)
                .enableRecord(Helper.getVideoPath(context)+"/glitch-"+System.currentTimeMillis()+".mp4", true, true)
                .into(mRenderView);
        mRenderPipeline.removeFilterRender(mCurrentRender);
        // The view size is stored in Constant before each selectFilter call, here and again in
        // FilterClickListener.
        Constant.sfvwidth = mRenderView.getWidth();
        Constant.sfvheight = mRenderView.getHeight();
        fhelper = new FilterHelper(context);
        mCurrentRender = fhelper.selectFilter(0);
        // The first filter, the one the list highlights, is in the chain from the start.
        mRenderPipeline.addFilterRender(mCurrentRender);

        rcv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        rcv.setItemAnimator(new DefaultItemAnimator());
        // Copies the names from Constant.nfilter; a row's position is the same index passed to
        // selectFilter.
        alfiltername = new ArrayList(Arrays.asList(Constant.nfilter));
        adapter = new FilterAdapter(context, alfiltername);
        rcv.setAdapter(adapter);
        // The list starts hidden, and filter() toggles it.
        rcv.setVisibility(View.GONE);
        rcv.addOnItemTouchListener(new RecyclerTouchListener(context, rcv, new FilterClickListener()));
        mRenderView.setOnTouchListener(new FilterTouchListener());
    }

    class FilterClickListener implements RecyclerTouchListener.ClickListener {

        @Override
        public void onClick(View view, int position) {
            // Marks the tapped row and refreshes the list so the highlight moves, then swaps the
            // render. It removes the old one before building and adding the new one, so exactly
            // one filter stays in the chain.
            fpos = position;
            FilterAdapter.fselected = position;
            adapter.notifyDataSetChanged();
            mRenderPipeline.removeFilterRender(mCurrentRender);
            // On a tap the stored size comes from the pipeline, while init stores the view's size.
            Constant.sfvwidth = mRenderPipeline.getWidth();
            Constant.sfvheight = mRenderPipeline.getHeight();
            mCurrentRender = fhelper.selectFilter(position);
            mRenderPipeline.addFilterRender(mCurrentRender);
        }

        @Override
        public void onLongClick(View view, int position) {

        }
    }

    class FilterTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Every touch event, including down, move and up, sends its point to FilterHelper.
            // Returning true consumes the event, so the view receives the whole gesture.
            fhelper.setTouch(event.getX(), event.getY());
            return true;
        }
    }

    /**
     * Toggles on the pipeline's own recording state rather than on a separate flag, so the icon
     * and the recorder cannot drift apart after a failed start.
     */
    public void capture(View v)
    {
        if (mRenderPipeline.isRecording()) {
            stopRecording();
            ivcapture.setImageResource(R.drawable.record_unpress);
            Helper.show(context,"Video Save Successfully...");
        } else {
            startRecording();
            // The button shows stop only when the recorder did start.
            if (mRenderPipeline.isRecording()) {
                ivcapture.setImageResource(R.drawable.stop_unpress);
            }
        }
    }

    public void filter(View view) {
        if(rcv.getVisibility()==View.VISIBLE) {
            rcv.setVisibility(View.GONE);
        }
        else{
            rcv.setVisibility(View.VISIBLE);
        }
    }

    //for Video
    private void startRecording() {
        try {
            // Names each recording glitch-<current millis>.mp4 in the video folder, so successive
            // recordings do not overwrite each other.
            path = Helper.getVideoPath(context)+"/glitch-"+System.currentTimeMillis()+".mp4";
            if (mRenderPipeline != null) {
                mRenderPipeline.setRecordOutputPath(path);
                mRenderPipeline.enableRecordAudio(true);
                mRenderPipeline.enableRecordVideo(true);
                mRenderPipeline.startRecording();
            }
        } catch (Exception e) {
            // Exceptions are only logged; capture leaves the icon as it was.
            Helper.showLog("EEE",e.toString());
        }
    }

    private void stopRecording() {
        try {
            if (mRenderPipeline != null) {
                mRenderPipeline.stopRecording();
                // from = 1 puts Play into video mode, and edit gives it the file just written.
                Constant.from = 1;
                Constant.back = 0;
                Constant.edit = path;
                // The Handler is made on the UI thread, since this runs from the capture click.
                // Play opens 2000 ms after stopRecording returns, and this screen then finishes.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent i = new Intent(VideoEdit.this, Play.class);
                        startActivity(i);
                        finish();
                    }
                }, 2000);
            }
        } catch (Exception e) {
            // A failure here is only logged, and Play is not opened.
            Helper.showLog("EEE",e.toString());
        }
    }

    /**
     * Compresses the bitmap to JPEG at quality 100 in memory, then writes the bytes to
     * glitch-<millis>.jpg in the image folder. I/O failures are swallowed, and both streams are
     * closed in finally whether or not the write succeeded.
     */
    private void saveBitmap(Bitmap bitmap) {
        FileOutputStream fos = null;
        ByteArrayOutputStream baos = null;
        try {
            File file = new File(Helper.getImagePath(context)+"/glitch-"+System.currentTimeMillis()+".jpg");
            if (!file.exists()) {
                file.createNewFile();
            }
            baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            fos = new FileOutputStream(file);
            fos.write(baos.toByteArray());
        } catch (FileNotFoundException e) {
            // ignored
        } catch (IOException e) {
            // ignored
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    // ignored
                }
            }
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    // ignored
                }
            }
        }
    }

    public void back(View v)
    {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity; MainActivity is then started explicitly so
        // the user always lands there.
        super.onBackPressed();
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }
}
