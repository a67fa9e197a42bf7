/*
 * Menu screen that lists three kinds of camera to add. The first two entries both open
 * CaptureActivity and the third opens SweepActivity. Each of them starts the new screen on top of
 * this one, which stays on the back stack. The back image in the title bar closes this screen.
 */
package com.calvemex.smarthome.ui.cameraCommon;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calvemex.smarthome.R;
import com.calvemex.smarthome.ui.scan.main.CaptureActivity;
import com.calvemex.smarthome.ui.scan.main.SweepActivity;

public class AddCameraListActivity extends AppCompatActivity {
    private ImageView mClose;
    private LinearLayout smart_card_camera;
    private LinearLayout smart_card_camerayt;
    private LinearLayout p2p_cloud_camera;

    /**
     * Looks up a view from activity_add_camera_list, so it must be called after setContentView.
     */
    private void initTitleBar() {
        mClose = (ImageView) findViewById(R.id.activity_back);
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddCameraListActivity.this.finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_camera_list);
        initTitleBar();

        smart_card_camera = (LinearLayout) findViewById(R.id.ll_smart_card_camera);
        smart_card_camerayt = (LinearLayout) findViewById(R.id.ll_smart_card_camerayt);
        p2p_cloud_camera = (LinearLayout) findViewById(R.id.ll_p2p_cloud_camera);


        smart_card_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddCameraListActivity.this, CaptureActivity.class);
                AddCameraListActivity.this.startActivity(intent);
            }
        });
        // Opens the same screen as the entry above.
        smart_card_camerayt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddCameraListActivity.this, CaptureActivity.class);
                AddCameraListActivity.this.startActivity(intent);
            }
        });
        p2p_cloud_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(AddCameraListActivity.this, SweepActivity.class);
                AddCameraListActivity.this.startActivity(i);
            }
        });

    }
}
