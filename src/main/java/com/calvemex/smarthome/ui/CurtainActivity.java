/*
 * Shows the curtain's level as a percent. Each button changes the shared deviceInfo and then calls
 * control() to send it, so the value set in onClick decides the command.
 */
package com.calvemex.smarthome.ui;

import android.view.View;

import com.calvemex.netsdk.database.bean.DeviceInfo;
import com.calvemex.smarthome.R;

/**
 * 窗帘详情页：打开、暂停、关闭
 */
public class CurtainActivity extends BaseDeviceActivity implements View.OnClickListener {

    @Override
    protected String state(DeviceInfo device) {
        // A level of 40 shows as "40%".
        return device.getMultilevelValue() + "%";
    }

    @Override
    protected void initControl() {
        findViewById(R.id.layout_curtain).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_open).setOnClickListener(this);
        findViewById(R.id.btn_stop).setOnClickListener(this);
        findViewById(R.id.btn_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // 与设备列表相同：开为true，关为false，暂停为-1
        if (view.getId() == R.id.btn_open) {
            deviceInfo.setSwitchValue(true);
        } else if (view.getId() == R.id.btn_close) {
            deviceInfo.setSwitchValue(false);
        } else {
            // Any other id, which here is the stop button, sets the raw value instead of the
            // switch.
            deviceInfo.setValue(-1);
        }
        control();
    }
}
