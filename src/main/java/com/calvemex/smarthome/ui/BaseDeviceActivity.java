/*
 * Builds a device detail screen around one DeviceInfo taken from the start intent. onCreate binds
 * the name, room, online and state views, lets subclasses add controls through initControl, and
 * adds a log fragment. While the screen is started, a receiver delivers REPORT and DEVICE_CONTROL
 * broadcasts. A report re-reads the device from the SDK and redraws, while a control result closes
 * the loading dialog and may show a toast. Subclasses override state, initControl, showControl and
 * extraName, and call control after changing deviceInfo.
 */
package com.calvemex.smarthome.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calvemex.netsdk.EYOpenSDK;
import com.calvemex.netsdk.database.bean.DeviceInfo;
import com.calvemex.smarthome.R;
import com.calvemex.smarthome.receiver.HomeBroadcastReceiver;
import com.calvemex.smarthome.util.Constant;

/**
 * 设备详情页的基类（与AlarmSensorActivity同式）：设备名称、房间、状态与在线标记，随网关上报刷新；
 * 设备日志；设置图标进入DeviceSetActivity。子类给出状态文字，并接上自己的控制。
 */
public abstract class BaseDeviceActivity extends BaseActivity implements HomeBroadcastReceiver.IDeviceStatusListener,
        HomeBroadcastReceiver.IDeviceControl {

    /**
     * Replaced by a fresh object on each accepted status report, so any reference a subclass kept
     * earlier goes stale.
     */
    protected DeviceInfo deviceInfo;  //设备信息
    private TextView device_name;
    private TextView tv_state;
    private TextView tv_status;
    private TextView tv_room;
    private HomeBroadcastReceiver homeBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device);
        // Callers must supply this extra because showDevice below uses it at once; the key comes
        // from extraName so that a subclass can read another one.
        deviceInfo = (DeviceInfo) getIntent().getSerializableExtra(extraName());
        // Created here but registered only in onStart, which is also where its listeners are set.
        homeBroadcastReceiver = new HomeBroadcastReceiver();
        findViewById(R.id.device_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.device_set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BaseDeviceActivity.this, DeviceSetActivity.class);
                intent.putExtra("deviceBean", deviceInfo);
                startActivityForResult(intent, 0);
            }
        });
        device_name = (TextView) findViewById(R.id.device_name);
        tv_state = (TextView) findViewById(R.id.tv_device_state);
        tv_status = (TextView) findViewById(R.id.tv_device_status);
        tv_room = (TextView) findViewById(R.id.tv_device_room);
        // initControl runs before showDevice so that the controls exist when showDevice calls
        // showControl.
        initControl();
        showDevice();
        // On recreation the fragment manager restores the log fragment itself, so the fragment is
        // added only on the first create.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.device_log_fragment, DeviceLogFragment.newInstance(getShareUtil(this).getUserId(),
                            getShareUtil(this).getAccessToken(), deviceInfo), "fragment")
                    .setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .commit();
        }
    }

    /** 携带设备的extra名（场景面板用"device"） */
    protected String extraName() {
        return "deviceBean";
    }

    /** 设备的状态文字；默认为数值加单位 */
    protected String state(DeviceInfo device) {
        // A null unit adds nothing; for example, value label "23" with unit "%" gives "23%", and
        // with a null unit gives "23".
        return device.getValueLabel() + (device.getUnit() == null ? "" : device.getUnit());
    }

    /** 显示并接上本设备的控制；只显示状态的设备没有 */
    protected void initControl() {
    }

    /** 控制显示随设备状态刷新 */
    protected void showControl() {
    }

    private void showDevice() {
        device_name.setText(deviceInfo.getName());
        tv_room.setText(deviceInfo.getRoomName());
        tv_status.setText(deviceInfo.isOnline() ? "在线" : "离线");
        tv_state.setText(state(deviceInfo));
        showControl();
    }

    /** 按当前deviceInfo下发控制，离线时只提示 */
    protected void control() {
        // An offline device gets a toast and no command, and no loading dialog is shown.
        if (!deviceInfo.isOnline()) {
            showToast("设备离线");
            return;
        }
        EYOpenSDK.getInstance().controlDevice(deviceInfo);
        // The dialog shown after sending is closed by the next REPORT or DEVICE_CONTROL broadcast.
        showLoadingDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from DeviceSetActivity closes this screen; any other result returns here
        // unchanged.
        if (Activity.RESULT_OK == resultCode) {
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.calvemex.sdk.android.action.REPORT");
        myIntentFilter.addAction("com.calvemex.sdk.android.action.DEVICE_CONTROL");
        // Registering in onStart and unregistering in onStop limits updates to the visible period
        // and pairs each register with exactly one unregister.
        registerReceiver(homeBroadcastReceiver, myIntentFilter);
        homeBroadcastReceiver.setDeviceStatusListener(this);
        homeBroadcastReceiver.setDeviceControlListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(homeBroadcastReceiver);
    }

    @Override
    public void onDeviceStatusReport(String message) {
        // Any report closes the loading dialog, even one about another device, because the message
        // is not examined.
        dismissLoadingDialog();
        // The device is looked up again by its node, endpoint, command class, attribute and
        // gateway, instead of being parsed from the message.
        DeviceInfo device = EYOpenSDK.getInstance().getDevice(deviceInfo.getNodeid(), deviceInfo.getEndpointId(),
                deviceInfo.getCommandClass(), deviceInfo.getAttr(), deviceInfo.getGatewayId());
        // A looked-up device without a name is treated as not found, and the old deviceInfo is
        // kept.
        if (device.getName() != null) {
            deviceInfo = device;
            showDevice();
        }
    }

    @Override
    public void onDeviceControl(String result) {
        dismissLoadingDialog();
        // isDigitsOnly is true for an empty string, which is why emptiness is checked too before
        // parseInt; for example, "0" looks up the message for code 0, while text with a sign or
        // letters is ignored.
        if (TextUtils.isDigitsOnly(result) && !TextUtils.isEmpty(result)) {
            String msg = Constant.DeviceControlResult.get(Integer.parseInt(result));
            // A code with no message, or with an empty one, shows no toast.
            if (!TextUtils.isEmpty(msg)) {
                showToast(msg);
            }
        }
    }
}
