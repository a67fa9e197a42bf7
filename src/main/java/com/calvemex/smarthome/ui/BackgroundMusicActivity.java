/*
 * Control panel for a background music device, with power, play or pause, previous, next and
 * volume controls. Each control writes a command value and an endpoint into the shared deviceInfo
 * and then passes it to EYOpenSDK.controlDevice. Endpoint 1 takes the button commands and endpoint
 * 3 takes volume. Power and play state are tracked only in local flags that start at fixed values,
 * not read from the device, so the images show this screen's own toggles.
 */
package com.calvemex.smarthome.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvemex.netsdk.EYOpenSDK;
import com.calvemex.netsdk.database.bean.DeviceInfo;
import com.calvemex.smarthome.R;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

/**
 * 背景音乐面板
 */

public class BackgroundMusicActivity extends BaseActivity {

    /**
     * One object shared by every control. Each handler overwrites its value and endpoint before
     * sending, so no command depends on what an earlier one left behind.
     */
    private DeviceInfo deviceInfo;

    private ImageView ivBack;
    private ImageView ivSet;
    private TextView device_name;
    private TextView tvValue;
    private TextView tv_status;
    private TextView tv_room;
    private DiscreteSeekBar seekBar;

    private ImageView iv_prev;
    private ImageView iv_play;
    private ImageView iv_next;
    private ImageView iv_bumusic_power;
    /**
     * Starts true, so the first power press sends 0 and shows the off image, whatever state the
     * device is really in.
     */
    private boolean onOff = true;
    /**
     * Starts false, so the first play press sends 1 and switches the image to pause.
     */
    private boolean isPlay = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_backgroudmusic);
        deviceInfo = (DeviceInfo) getIntent().getSerializableExtra("deviceBean");
        initView();
    }


    private void initView() {

        ivBack = (ImageView) findViewById(R.id.bgmusic_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ivSet = (ImageView) findViewById(R.id.bgmusic_iv);
        ivSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BackgroundMusicActivity.this, DeviceSetActivity.class);
                intent.putExtra("deviceBean", deviceInfo);
                startActivityForResult(intent, 0);
            }
        });

        iv_bumusic_power = (ImageView) findViewById(R.id.iv_bumusic_power);
        iv_bumusic_power.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles between sending 0, with the off image, and 255, with the on image, then
                // flips onOff so the next press sends the other value.
                if (onOff) {
                    deviceInfo.setValue(0);
                    // The endpoint is set again on every press because a volume change leaves
                    // deviceInfo pointing at endpoint 3.
                    deviceInfo.setEndpointId(1);
                    EYOpenSDK.getInstance().controlDevice(deviceInfo);
                    iv_bumusic_power.setBackgroundResource(R.mipmap.backgroundmusic_off);
                    onOff = false;
                } else {
                    deviceInfo.setValue(255);
                    deviceInfo.setEndpointId(1);
                    EYOpenSDK.getInstance().controlDevice(deviceInfo);
                    iv_bumusic_power.setBackgroundResource(R.mipmap.backgroundmusic_on);
                    onOff = true;
                }
            }
        });

        iv_prev = (ImageView) findViewById(R.id.iv_prev);
        iv_prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Previous sends value 6 and next sends value 7, both on endpoint 1. These are
                // one-shot commands, so no local flag changes.
                deviceInfo.setValue(6);
                deviceInfo.setEndpointId(1);
                EYOpenSDK.getInstance().controlDevice(deviceInfo);
            }
        });

        iv_play = (ImageView) findViewById(R.id.iv_play);
        iv_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends 2 when isPlay is true and 1 when it is false, and swaps the image so it
                // shows the action the next press will take.
                if (isPlay) {
                    deviceInfo.setValue(2);
                    deviceInfo.setEndpointId(1);
                    EYOpenSDK.getInstance().controlDevice(deviceInfo);
                    iv_play.setBackgroundResource(R.mipmap.background_play);
                    isPlay = false;
                } else {
                    deviceInfo.setValue(1);
                    deviceInfo.setEndpointId(1);
                    EYOpenSDK.getInstance().controlDevice(deviceInfo);
                    iv_play.setBackgroundResource(R.mipmap.background_pause);
                    isPlay = true;
                }
            }
        });

        iv_next = (ImageView) findViewById(R.id.iv_next);
        iv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deviceInfo.setValue(7);
                deviceInfo.setEndpointId(1);
                EYOpenSDK.getInstance().controlDevice(deviceInfo);
            }
        });

        seekBar = (DiscreteSeekBar) findViewById(R.id.discreteSeekBar_bgmusic);
        // The stored multilevel value must be an integer string; a null or non-numeric value makes
        // parseInt throw and stops the screen from opening.
        seekBar.setProgress(Integer.parseInt(deviceInfo.getMultilevelValue()));
        seekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
                // 进度换算为音量等级后下发到音量端点
                deviceInfo.setValue(seekBar.getProgress()*15/100);
                // Volume goes to endpoint 3; the button handlers set endpoint 1 again before their
                // own commands.
                deviceInfo.setEndpointId(3);
                EYOpenSDK.getInstance().controlDevice(deviceInfo);
            }
        });

        device_name = (TextView) findViewById(R.id.device_name);
        device_name.setText(deviceInfo.getName());

        tv_status = (TextView) findViewById(R.id.tv_bgmusic_status);
        tv_status.setText(deviceInfo.isOnline() ? "在线" : "离线");

        tv_room = (TextView) findViewById(R.id.tv_bgmusic_room);
        tv_room.setText(deviceInfo.getRoomName());

    }

    /**
     * The only launch from this screen is DeviceSetActivity with request code 0, so any RESULT_OK
     * from it closes this panel.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            finish();
        }
    }

}
