/*
 * Shows a live, filtered camera preview, records it to an mp4, and lets the user pick a filter
 * from a horizontal list or pick a video already on the device. onResume calls openCamera, which
 * configures the camera, builds an EZFilter render pipeline into the SurfaceFitView and, 500 ms
 * later, swaps in the filter at index fpos and reveals the view. onPause stops any recording and
 * releases the camera. The pipeline, mCurrentRender, fhelper and fpos are shared by the filter
 * list, the delayed applier and the touch handler. Static Constant fields carry the recorded path,
 * the picked video and the view size to other screens.
 */
package com.garrero.glitchvideomaker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.garlavik.ezfilter.EZFilter;
import cn.garlavik.ezfilter.core.FBORender;
import cn.garlavik.ezfilter.core.FilterRender;
import cn.garlavik.ezfilter.core.ISupportTakePhoto;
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
import java.util.List;

import render.NCamera;

import util.Constant;
import util.FilterAdapter;
import util.FilterHelper;
import util.Helper;
import util.RecyclerTouchListener;

public class CameraVideoActivity extends Activity
{
    // camera variables for render...
    private SurfaceFitView mRenderView;

    // 以下都是render必要的变量
    private Camera mCamera;
    /**
     * Id passed to Camera.open; switchCamera cycles it through 0..getNumberOfCameras()-1, and
     * onResume reopens whichever id is current.
     */
    private int mCurrentCameraId = 0;
    /**
     * Rebuilt by every openCamera call and null until the first onResume, so capture and the
     * filter list depend on the camera having been opened.
     */
    private RenderPipeline mRenderPipeline;
    /**
     * Filter attached to the pipeline right now; every swap removes it before adding the
     * replacement, so the pipeline holds one filter taken from this field.
     */
    private FilterRender mCurrentRender;
    /**
     * Set in openCamera only when the pipeline's start render supports taking photos.
     */
    private ISupportTakePhoto mSupportTakePhoto;
    RecyclerView rcv;
    ArrayList<String> alfiltername=new ArrayList<>();
    ImageView ivscamera,ivcapture,ivfilter,ivgallery,ivrec;
    ImageView backy;
    /**
     * Extra degrees beyond the 45-degree half step that a reading must move before
     * roundOrientation picks a new quadrant.
     */
    private static final int ORIENTATION_HYSTERESIS = 5;
    private MyOrientationEventListener mOrientationEventListener;
    /**
     * Last rounded device orientation, a multiple of 90 from 0 to 270, starting at 0.
     */
    private int mOrientation;

    /**
     * Snaps a raw 0..359 reading to the nearest multiple of 90, but only once it is at least 50
     * degrees from the previous value; with history 0, a reading of 48 keeps 0, while 50 gives
     * ((50+45)/90*90)%360 = 90.
     */
    private int roundOrientation(int orientation, int orientationHistory) {
        boolean changeOrientation = false;
        if (orientationHistory == OrientationEventListener.ORIENTATION_UNKNOWN) {
            changeOrientation = true;
        } else {
            int dist = Math.abs(orientation - orientationHistory);
            // Circular distance, so readings of 350 and 0 count as 10 apart rather than 350.
            dist = Math.min(dist, 360 - dist);
            changeOrientation = (dist >= 45 + ORIENTATION_HYSTERESIS);
        }
        if (changeOrientation) {
            // Integer division rounds down, and the modulo wraps the top case, e.g. 350 gives
            // (395/90)*90 = 360, then 0.
            return ((orientation + 45) / 90 * 90) % 360;
        }
        return orientationHistory;
    }
    FilterAdapter adapter;
    Context context;
    LinearLayout ltop,lbottom;
    int height,width;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_video);
        context=this;
        mRenderView=findViewById(R.id.cvrender_view);
        rcv=findViewById(R.id.cvrcvfilter);
        ivscamera=findViewById(R.id.cvswitch_camera);
        ivcapture=findViewById(R.id.cvcapture);
        ivfilter=findViewById(R.id.cvchange_filter);
        ivgallery=findViewById(R.id.ivvgallery);
        ltop=findViewById(R.id.linearvtop);
        lbottom=findViewById(R.id.linearvbottom);
        ivrec=findViewById(R.id.ivrec);
        width=getResources().getDisplayMetrics().widthPixels;
        height=getResources().getDisplayMetrics().heightPixels;
        backy=findViewById(R.id.backy);
        // Sizes are scaled from a 1080x1920 design to the real screen; on a 720x1280 screen the
        // bottom bar is 720 wide and 1280*180/1920 = 120 tall.
        RelativeLayout.LayoutParams bottomParams=new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels*1080/1080,getResources().getDisplayMetrics().heightPixels*180/1920);
        lbottom.setLayoutParams(bottomParams);
        // One params object is shared by the back and switch icons, so both get the same 80x80
        // design size.
        RelativeLayout.LayoutParams iconParams=new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels*80/1080,getResources().getDisplayMetrics().heightPixels*80/1920);
        backy.setLayoutParams(iconParams);
        ivscamera.setLayoutParams(iconParams);
        backy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        LinearLayout.LayoutParams buttonParams=new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels*120/1080,getResources().getDisplayMetrics().heightPixels*150/1920);
        buttonParams.gravity=Gravity.CENTER;
        ivgallery.setLayoutParams(buttonParams);
        ivfilter.setLayoutParams(buttonParams);
        ivcapture.setLayoutParams(buttonParams);
        // Both calls use the views found above, so they must follow the findViewById calls.
        forUI();
        init();
    }

    private void forUI() {
        // All four paddings use width, so the top bar's inset is square on any aspect ratio.
        ltop.setPadding(width*20/1080,width*20/1080,width*20/1080,width*20/1080);
        RelativeLayout.LayoutParams paramr=new RelativeLayout.LayoutParams(width*86/1080,height*30/1920);
        paramr.addRule(RelativeLayout.CENTER_HORIZONTAL);
        paramr.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        paramr.setMargins(0,height*10/1920,0,0);
        ivrec.setLayoutParams(paramr);

    }
    /**
     * Resets the selection to index 0, both here and in the adapter's static field, so the
     * highlighted item and the filter applied after the camera opens match.
     */
    private void init() {
        fpos=0;
        FilterAdapter.fselected=0;
        mRenderView.setScaleType(FitViewHelper.ScaleType.CENTER_CROP);
        mRenderView.setRenderMode(SurfaceFitView.RENDERMODE_CONTINUOUSLY);
        mOrientationEventListener = new MyOrientationEventListener(this);
        rcv.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false));
        rcv.setItemAnimator(new DefaultItemAnimator());
        // List position equals the index later passed to fhelper.selectFilter.
        alfiltername=new ArrayList<>(Arrays.asList(Constant.nfilter));
        adapter=new FilterAdapter(context,alfiltername);
        rcv.setAdapter(adapter);
        // Hidden until the filter button toggles it.
        rcv.setVisibility(View.GONE);
        rcv.addOnItemTouchListener(new RecyclerTouchListener(context, rcv, new FilterItemClickListener()));
        // The touch handler uses fhelper, which exists only after openCamera has run.
        mRenderView.setOnTouchListener(new FilterTouchListener());
    }
    //............Switch Camera..

    public void switchCamera(View view)
    {
        switchCamera();
    }

    /**
     * Toggles recording from the button; onPause also calls it with null, since the view is not
     * used.
     */
    public void capture(View v)
    {
        if (mRenderPipeline.isRecording())
        {
            stopRecording();
            ivcapture.setImageResource(R.drawable.click_presed);
            ivrec.setVisibility(View.GONE);
        }else
        {
            // The pipeline is checked again below because startRecording logs and swallows any
            // failure.
            startRecording();
            // The button shows recording only when the recorder did start.
            if (mRenderPipeline.isRecording()) {
                ivcapture.setImageResource(R.drawable.click_presed00);
                ivrec.setVisibility(View.VISIBLE);
            }

        }

    }
    /**
     * Request code matched in onActivityResult.
     */
    int REQUEST_VIDEO=102;
    public void vimage(View view)
    {
        try {
            // The camera is released before the picker opens, and onResume reopens it when this
            // screen returns.
            releaseCamera();
            Intent intent = new Intent();
            intent.setType("video/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, "Select Video"), REQUEST_VIDEO);
        }catch (Exception e)
        {
            Helper.showLog("EEE",e.toString());
        }
    }

    public void filter(View v)
    {
        if (rcv.getVisibility()==View.VISIBLE)
        {
            rcv.setVisibility(View.GONE);
        }else {

            rcv.setVisibility(View.VISIBLE);
        }

    }


  /**
   * Besides the default back handling, it opens MainActivity and finishes this screen.
   */
  @Override
  public void onBackPressed() {
      super.onBackPressed();
      Intent in=new Intent(CameraVideoActivity.this,MainActivity.class);
      startActivity(in);
      finish();

  }

    /**
     * Compresses the whole bitmap to JPEG at quality 100 in memory, then writes it to a
     * timestamped file in the image folder; every I/O failure is ignored, so an error leaves no
     * file or a partial one.
     */
    private void saveBitmap(Bitmap bitmap) {
        File file = new File(Helper.getImagePath(context)+"/glitch-"+System.currentTimeMillis()+".jpg");
        try {
            if (!file.exists()) {
                file.createNewFile();
            }

            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);

            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);

                fos.write(outputStream.toByteArray());
            } catch (FileNotFoundException e) {
            } catch (IOException e) {
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                    }
                }
                try {
                    outputStream.close();
                } catch (IOException e) {
                }
            }


        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        }
    }

    //..................Camera start recording..
    String path;
    /**
     * Each start gets a fresh timestamped path, kept in path so stopRecording can pass the same
     * file to Play.
     */
    private void startRecording()
    {
        try
        {
            path=Helper.getVideoPath(context)+"/glitch-"+System.currentTimeMillis()+".mp4";
            if (mRenderPipeline != null)
            {
                mRenderPipeline.setRecordOutputPath(path);
                mRenderPipeline.enableRecordAudio(true);
                mRenderPipeline.enableRecordVideo(true);
                mRenderPipeline.startRecording();
            }
        }catch (Exception e)
        {
            Helper.showLog("EEE",e.toString());
        }

    }

    /**
     * After stopping, it hands the finished file to Play through Constant.edit along with the from
     * and back flags.
     */
    private void stopRecording()
    {
        try
        {
            if (mRenderPipeline != null)
            {
                mRenderPipeline.stopRecording();
                Constant.from=1;
                Constant.back=0;
                Constant.edit=path;
                startActivity(new Intent(context,Play.class));
            }
        }catch (Exception e)
        {
            Helper.showLog("EEE",e.toString());
        }

    }
//...........................................................Change Camera..
    private void setCameraParameters() {
    Camera.Parameters parameters = mCamera.getParameters();

    // In portrait, the preview is rotated by the sensor's mounting angle. The front camera is
    // mirrored, so its angle is subtracted from 360. For example, a sensor at 270 gives 360-270 =
    // 90, and one at 0 gives 0.
    if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
        // Camera info gives the facing and sensor angle of the current id, used for the rotation
        // below.
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(mCurrentCameraId, info);
        parameters.set("orientation", "portrait");
        int rotation = 90;
        int degrees = 0;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // The front camera stores a 270 rotation hint, the back camera 90.
            rotation = 270;
            degrees = (info.orientation + degrees) % 360;
            degrees = (360 - degrees) % 360;
        } else {
            // For the back camera the display angle equals the sensor angle, e.g. 90 stays 90.
            degrees = (info.orientation - degrees + 360) % 360;
        }
        parameters.set("rotation", rotation);
        mCamera.setDisplayOrientation(degrees);
        mRenderView.setRotate90Degrees(0);
    } else {
        // In landscape, the camera's display orientation stays at 0 and the render view itself is
        // told to rotate.
        parameters.set("orientation", "landscape");
        mCamera.setDisplayOrientation(0);
        mRenderView.setRotate90Degrees(1);
    }

    // 1280x720 is requested where the camera supports it; else the camera's own size stays.
    Camera.Size hd = mCamera.new Size(1280, 720);
    if (parameters.getSupportedPreviewSizes().contains(hd)) {
        parameters.setPreviewSize(1280, 720);
    }
    if (parameters.getSupportedPictureSizes().contains(hd)) {
        parameters.setPictureSize(1280, 720);
    }
    parameters.setJpegQuality(100);
    List<String> flashModes = parameters.getSupportedFlashModes();
    if (flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_AUTO)) {
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
    }
    List<String> focusModes = parameters.getSupportedFocusModes();
    if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
    }

    // Every setting is applied in one call; openCamera then reads the preview size back from the
    // camera.
    mCamera.setParameters(parameters);
}

    private void switchCamera() {
    // With two cameras the id goes 0, 1, 0, and so on.
    mCurrentCameraId = (mCurrentCameraId + 1) % Camera.getNumberOfCameras();

    // The current camera is released first, since Camera.open throws if the camera is still held.
    releaseCamera();
    openCamera(mCurrentCameraId);
}
    /**
     * Rebuilds the whole pipeline for camera id; any pipeline from an earlier open is simply
     * replaced by the new one.
     */
    private void openCamera(int id) {
        mCamera = Camera.open(id);
        setCameraParameters();
        // The initial record path is a placeholder; startRecording sets a new one before each
        // recording.
        mRenderPipeline = EZFilter.input(mCamera, mCamera.getParameters().getPreviewSize())
                .addFilter(mCurrentRender)
                .enableRecord(Helper.getVideoPath(context)+"/glitch-"+System.currentTimeMillis()+".mp4", true, true)
                .into(mRenderView);
        Constant.sfvwidth=mRenderPipeline.getWidth();
        Constant.sfvheight=mRenderPipeline.getHeight();
        // The view stays hidden until DelayedFilterApplier has put in the selected filter.
        mRenderView.setVisibility(View.INVISIBLE);
        fhelper=new FilterHelper(context);
        mRenderPipeline.removeFilterRender(mCurrentRender);
        // NCamera is the interim filter until the delayed swap.
        mCurrentRender = new NCamera();
        mRenderPipeline.addFilterRender(mCurrentRender);
        Handler handle = new Handler();
        // In 500 ms the filter at fpos replaces NCamera, built with the view's measured size, and
        // the view is shown.
        handle.postDelayed(new DelayedFilterApplier(),500);
        FBORender startRender = mRenderPipeline.getStartPointRender();
        if (startRender instanceof ISupportTakePhoto) {
            mSupportTakePhoto = (ISupportTakePhoto) startRender;
        }

    }
    /**
     * The null check lets this run twice, e.g. from vimage and then onPause, without touching a
     * released camera.
     */
    private void releaseCamera() {
    if (mCamera != null) {
        mCamera.stopPreview();
        mCamera.release();
        mCamera = null;
    }
}
    // ..........................Handle video Returned Data
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_VIDEO && resultCode == RESULT_OK) {
            // The chosen video's Uri reaches VideoEdit through a static field rather than the
            // intent.
            Constant.selectedVideo = data.getData();
            startActivity(new Intent(context,VideoEdit.class));
        }
    }
    //...........................resume..Activity
    @Override
    protected void onResume() {
        super.onResume();
        mOrientationEventListener.enable();
        // The camera is opened on every resume, which pairs with the release in onPause.
        openCamera(mCurrentCameraId);

    }
    //..............Pause
    @Override
    protected void onPause() {
        super.onPause();
        mOrientationEventListener.disable();
        // A recording ends with the camera: it is finished and shown in Play, as the button would.
        if (mRenderPipeline != null && mRenderPipeline.isRecording()) {
            // Goes through capture so that stopping also resets the button, hides the indicator
            // and opens Play.
            capture(null);
        }
        releaseCamera();
    }
//.....................distroy..
@Override
protected void onDestroy() {
    super.onDestroy();
}
    /**
     * Same remove-then-add swap as DelayedFilterApplier, but the sizes come from the pipeline
     * instead of the view.
     */
    class FilterItemClickListener implements RecyclerTouchListener.ClickListener
    {
        @Override
        public void onClick(View view , final int position)
        {
           // fpos is kept so the next openCamera reapplies this filter.
           fpos=position;
            FilterAdapter.fselected=position;
            // Redraws the list so the highlight follows fselected.
            adapter.notifyDataSetChanged();
            mRenderPipeline.removeFilterRender(mCurrentRender);

            Constant.sfvwidth=mRenderPipeline.getWidth();
            Constant.sfvheight=mRenderPipeline.getHeight();
            mCurrentRender = fhelper.selectFilter(position);
            mRenderPipeline.addFilterRender(mCurrentRender);
        }
        @Override
        public void onLongClick(View view, int position) {
        }
    }
    FilterHelper fhelper;
    int fpos;
    class DelayedFilterApplier implements Runnable
    {

        @Override
        public void run()
        {
            mRenderPipeline.removeFilterRender(mCurrentRender);
            // Here the view's measured size is used, whereas the click handler uses the pipeline
            // size.
            Constant.sfvwidth=mRenderView.getWidth();
            Constant.sfvheight=mRenderView.getHeight();
            mCurrentRender = fhelper.selectFilter(fpos);
            mRenderPipeline.addFilterRender(mCurrentRender);
            mRenderView.setVisibility(View.VISIBLE);
        }
    }
    class FilterTouchListener implements View.OnTouchListener
    {
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {

            // Every touch position goes to fhelper; returning true consumes all events on the
            // render view.
            fhelper.setTouch(event.getX(),event.getY());
            return true;
        }
    }

    private class MyOrientationEventListener
            extends OrientationEventListener {
        MyOrientationEventListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            // Unknown readings are skipped, so mOrientation keeps its last rounded value.
            if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) return;
            mOrientation = roundOrientation(orientation, mOrientation);
        }
    }

}
