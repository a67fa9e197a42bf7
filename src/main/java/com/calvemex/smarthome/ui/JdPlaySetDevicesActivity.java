/*
 * Device settings screen: it queries the device's power state on start and shows it as the switch
 * background. The switch toggles the state through an on/off presenter that calls back into this
 * activity, and the other rows open the details, alarm and mode screens. The powerOn flag is the
 * single local copy of the state: the status query sets it, and each toggle success inverts it.
 */
package com.calvemex.smarthome.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calvemex.smarthome.R;
import com.garrafen.support.jdplay.sdk.JdOnOffContract;
import com.garrafen.support.jdplay.sdk.JdOnOffPresenter;

/**
 * 设置主页面
 */
public class JdPlaySetDevicesActivity extends BaseMusicActivity implements View.OnClickListener, JdOnOffContract.View {
    private TextView mSwitchBt;
    private CheckBox mOnOffCb;
    private final String tag = JdPlaySetDevicesActivity.class.getSimpleName();
    /**
     * Assumed on until onDeviceStatus reports otherwise, so a click before that reply asks to
     * switch the device off.
     */
    private boolean powerOn = true;
    private JdOnOffPresenter mJdOnOffPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jdplay_control_set);
        initView();
    }


    private void initView() {
        findViewById(R.id.tv_play_set_switch).setOnClickListener(this);
        mSwitchBt = (TextView) findViewById(R.id.tv_play_set_onoroff);
        mOnOffCb = (CheckBox) findViewById(R.id.device_onoff);
        mSwitchBt.setOnClickListener(this);
        mOnOffCb.setOnClickListener(this);
        findViewById(R.id.tv_play_set_alarm).setOnClickListener(this);
        findViewById(R.id.tv_play_set_details).setOnClickListener(this);
        mJdOnOffPresenter = new JdOnOffPresenter(this, this);
        mJdOnOffPresenter.queryDeviceStatus();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.device_onoff:
                // Requests the opposite of the current state; powerOn itself changes only when the
                // success callback arrives.
                mJdOnOffPresenter.powerOnOrOff(!powerOn);

                break;
            case R.id.tv_play_set_details://设备详情
                startActivity(new Intent(this, JdPlayGetDeviceDetailsActivity.class));
                break;
            case R.id.tv_play_set_alarm:
                startActivity(new Intent(this, JdPlayAlarmActivity.class));
                break;
            case R.id.tv_play_set_switch:
                startActivity(new Intent(this, JdPlaySettingModeActivity.class));
                break;
        }
    }


    @Override
    public void onDeviceStatus(boolean on) {
        // Written before posting, so the Runnable reads the latest value when it runs on the UI
        // thread.
        powerOn = on;
        Log.d("sssss", "onDeviceStatus: ....." + on);
        //主线程中执行
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mOnOffCb.setBackgroundResource(powerOn ? R.mipmap.bg_switch_on : R.mipmap.bg_switch_off);
            }
        });
    }

    @Override
    public void onSwitchOnOrOffSuccess() {
        //将状态反转
        powerOn = !powerOn;
        //主线程中执行
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mOnOffCb.setBackgroundResource(powerOn ? R.mipmap.bg_switch_on : R.mipmap.bg_switch_off);
            }
        });

    }

    @Override
    public void onOperationFail(int errCode, String errMsg) {
        // A failure leaves powerOn and the switch background unchanged.
        hideWaitDialog();
        showToast(errMsg + "  errCode:" + errCode);
    }
}
