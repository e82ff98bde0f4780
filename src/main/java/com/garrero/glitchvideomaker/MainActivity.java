/*
 * Shows the home layout and asks for camera, microphone and storage permissions under request code
 * 1. Two click handlers each start one of two activities.
 */
package com.garrero.glitchvideomaker;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Home screen: opens the camera screen or the list of saved videos.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Asked on every creation; the user's answer does not stop either button from starting its
        // screen.
        requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
    }

    /**
     * Public with a single View parameter, the signature a layout onClick attribute needs.
     */
    public void create(View v) {
        startActivity(new Intent(this, CameraVideoActivity.class));
    }

    public void myCreation(View v) {
        startActivity(new Intent(this, MyCreation.class));
    }
}
