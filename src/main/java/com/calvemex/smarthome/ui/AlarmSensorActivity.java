/*
 * Detail screen for an alarm sensor: it shows the alarm state, online state, room and name taken
 * from the DeviceInfo in the launching intent, and places a device log fragment in the layout.
 * While started, it listens for report broadcasts. On each report it asks EYOpenSDK for the
 * current records of the same node, endpoint and gateway and refreshes the icon and text from
 * them. A settings button opens DeviceSetActivity, and a RESULT_OK from it closes this screen.
 */
package com.calvemex.smarthome.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvemex.netsdk.EYOpenSDK;
import com.calvemex.netsdk.database.bean.DeviceInfo;
import com.calvemex.smarthome.R;
import com.calvemex.smarthome.receiver.HomeBroadcastReceiver;

import java.util.ArrayList;
import java.util.List;

/**
 *  报警传感器详情页
 */

public class AlarmSensorActivity extends BaseActivity implements HomeBroadcastReceiver.IDeviceStatusListener {

    private final String TAG = getClass().getSimpleName();

    /**
     * Must be non-null: initView, the log fragment and the report handler all read from it without
     * checks.
     */
    private DeviceInfo deviceInfo;  //设备信息
    /**
     * The intent value decides which field drives the first display: "SENSOR_BINARY" uses the
     * switch value, "Notification" uses the gas alarm value. Any other string leaves the icon and
     * text as the layout defines them until a report arrives. A null value throws in initView,
     * because equals is called on it.
     */
    private String type;//传感器类型
    private ImageView ivBack;
    private ImageView ivSet;
    private TextView device_name;//设备名称
    private ImageView ivIcon;
    private TextView tv_info;
    private TextView tv_status;
    private TextView tv_room;
    /**
     * Created once in onCreate but registered in every onStart and unregistered in every onStop,
     * so it is only active while the screen is visible.
     */
    private HomeBroadcastReceiver homeBroadcastReceiver;//广播接受者
    /**
     * Reusable buffer refilled on each status report; it holds nothing between reports that
     * matters, because it is cleared first.
     */
    private List<DeviceInfo> listDevice;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_sensor);
        deviceInfo = (DeviceInfo) getIntent().getSerializableExtra("deviceBean");
        type = getIntent().getStringExtra("type");
        // initView runs before the receiver is created; no report can reach the views until
        // onStart registers the receiver.
        initView();
        homeBroadcastReceiver = new HomeBroadcastReceiver();
        listDevice = new ArrayList<>();
        // After a configuration change the fragment manager restores the fragment already in the
        // container, so a new log fragment is only created on the first launch.
        if (savedInstanceState == null) {
            changeFragment(DeviceLogFragment.newInstance(getShareUtil(AlarmSensorActivity.this).getUserId(),
                    getShareUtil(AlarmSensorActivity.this).getAccessToken(),deviceInfo));
        }
    }

    //日志页面
    private void changeFragment(Fragment targetFragment){
        // replace removes whatever fragment the container holds before adding the new one under
        // the tag "fragment", so calling this again swaps the log view instead of stacking
        // fragments.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.device_log_fragment, targetFragment, "fragment")
                .setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .commit();
    }

    private void initView() {

        ivBack = (ImageView) findViewById(R.id.alarm_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ivSet = (ImageView) findViewById(R.id.alarm_iv);
        ivSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AlarmSensorActivity.this, DeviceSetActivity.class);
                intent.putExtra("deviceBean", deviceInfo);
                startActivityForResult(intent, 0);
            }
        });

        ivIcon = (ImageView) findViewById(R.id.iv_alarm_icon);
        tv_info = (TextView) findViewById(R.id.tv_alarm_info);
        // The icon's selected state and the text come from the same boolean, so the two always
        // show the same alarm state at startup.
        if(type.equals("SENSOR_BINARY")){
            ivIcon.setSelected(deviceInfo.getSwitchValue());
            tv_info.setText(deviceInfo.getSwitchValue() ? "报警" : "正常");
        }else if(type.equals("Notification")){
            ivIcon.setSelected(deviceInfo.getGasAlarmValue());
            tv_info.setText(deviceInfo.getGasAlarmValue() ? "报警" : "正常");
        }

        tv_status = (TextView) findViewById(R.id.tv_alarm_status);
        tv_status.setText(deviceInfo.isOnline() ? "在线" : "离线");

        tv_room = (TextView) findViewById(R.id.tv_alarm_room);
        tv_room.setText(deviceInfo.getRoomName());

        device_name = (TextView) findViewById(R.id.device_name);
        device_name.setText(deviceInfo.getName());
    }

    /**
     * Only the DeviceSetActivity launch uses request code 0 here, so the code is not checked; any
     * RESULT_OK closes this screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            finish();
        }
    }

    /**
     * Registration here pairs with the unregister in onStop. Android throws
     * IllegalArgumentException when a receiver that is not registered gets unregistered, so the
     * two calls must stay in matching lifecycle methods.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // 注册homeBroadcastReceiver，并设置回调接口
        IntentFilter myIntentFilter = new IntentFilter();
        // Only broadcasts with this exact action string reach the receiver.
        myIntentFilter.addAction("com.calvemex.sdk.android.action.REPORT");
        registerReceiver(homeBroadcastReceiver, myIntentFilter);
        homeBroadcastReceiver.setDeviceStatusListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(homeBroadcastReceiver);
    }

    /**
     * The message text is not used; every report, whatever device it names, causes a fresh query
     * of this screen's node, endpoint and gateway.
     */
    @Override
    public void onDeviceStatusReport(String message) {
        Log.d(TAG, "onDeviceStatusReport");
        // Clearing first keeps records from an earlier report from being shown again alongside the
        // new ones.
        listDevice.clear();
        listDevice.addAll(EYOpenSDK.getInstance().getDeviceByNodeIdAndEndpoint(deviceInfo.getNodeid(), deviceInfo.getEndpointId(), deviceInfo.getGatewayId()));
        // Each matching record writes the same two views, so when several records match, the last
        // one in the list decides what is shown.
        for (int i = 0; i < listDevice.size(); i++) {
            // 按命令类和属性刷新报警状态
            switch (listDevice.get(i).getCommandClass()) {
                // Command class 113 with attribute 18 uses the gas alarm value. Class 48 with
                // attribute 1, 2, 3, 6, 10 or 12, and class 156 with attribute 1, 2 or 5, use the
                // switch value. Every other class and attribute pair leaves the display unchanged.
                case 113:
                    switch (listDevice.get(i).getAttr()){
                        case 18:
                            ivIcon.setSelected(listDevice.get(i).getGasAlarmValue());
                            tv_info.setText(listDevice.get(i).getGasAlarmValue() ? "报警" : "正常");
                            break;
                    }
                    break;
                case 48:
                    switch (listDevice.get(i).getAttr()){
                        case 12:
                            ivIcon.setSelected(listDevice.get(i).getSwitchValue());
                            tv_info.setText(listDevice.get(i).getSwitchValue() ? "报警" : "正常");
                            break;
                        case 6:
                            ivIcon.setSelected(listDevice.get(i).getSwitchValue());
                            tv_info.setText(listDevice.get(i).getSwitchValue() ? "报警" : "正常");
                            break;
                        case 1:
                            ivIcon.setSelected(listDevice.get(i).getSwitchValue());
                            tv_info.setText(listDevice.get(i).getSwitchValue() ? "报警" : "正常");
                            break;
                        case 3:
                            ivIcon.setSelected(listDevice.get(i).getSwitchValue());
                            tv_info.setText(listDevice.get(i).getSwitchValue() ? "报警" : "正常");
                            break;
                        case 2:
                            ivIcon.setSelected(listDevice.get(i).getSwitchValue());
                            tv_info.setText(listDevice.get(i).getSwitchValue() ? "报警" : "正常");
                            break;
                        case 10:
                            ivIcon.setSelected(listDevice.get(i).getSwitchValue());
                            tv_info.setText(listDevice.get(i).getSwitchValue() ? "报警" : "正常");
                            break;
                    }
                    break;
                case 156:
                    switch (listDevice.get(i).getAttr()){
                        case 1:
                            ivIcon.setSelected(listDevice.get(i).getSwitchValue());
                            tv_info.setText(listDevice.get(i).getSwitchValue() ? "报警" : "正常");
                            break;
                        case 2:
                            ivIcon.setSelected(listDevice.get(i).getSwitchValue());
                            tv_info.setText(listDevice.get(i).getSwitchValue() ? "报警" : "正常");
                            break;
                        case 5:
                            ivIcon.setSelected(listDevice.get(i).getSwitchValue());
                            tv_info.setText(listDevice.get(i).getSwitchValue() ? "报警" : "正常");
                            break;
                    }
                    break;
            }
        }
    }
}
