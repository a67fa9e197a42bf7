/*
 * Hosts camera video playback by putting a single HomeTopCameraDetailFragment into main_container
 * of activity_ezplay.
 */
package com.calvemex.smarthome.ui.ysCamera;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.calvemex.smarthome.R;
import com.calvemex.smarthome.ui.cameraCommon.HomeTopCameraDetailFragment;

/**
 * 摄像机视频播放页面，目前只有一个fragment
 */
public class EZPlayActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ezplay);
        // After recreation the fragment manager restores the fragment added earlier, so adding it
        // again here would stack a second copy.
        if (savedInstanceState != null) return;
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        Fragment fragment = new HomeTopCameraDetailFragment();
        transaction.add(R.id.main_container, fragment);
        transaction.commit();
    }

}
