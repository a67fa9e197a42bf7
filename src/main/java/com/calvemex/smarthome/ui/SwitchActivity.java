/*
 * Switch detail screen whose state text and checkbox both mirror the device's switch value. A tap
 * writes the requested value into the shared device object and sends it through control(), while
 * the box itself is reverted; showControl later sets it from the device object.
 */
package com.calvemex.smarthome.ui;

import android.view.View;
import android.widget.CheckBox;

import com.calvemex.netsdk.database.bean.DeviceInfo;
import com.calvemex.smarthome.R;

/**
 * 开关详情页：开关切换
 */
public class SwitchActivity extends BaseDeviceActivity {

    private CheckBox cbSwitch;

    @Override
    protected String state(DeviceInfo device) {
        return device.getSwitchValue() ? "开" : "关";
    }

    @Override
    protected void initControl() {
        cbSwitch = (CheckBox) findViewById(R.id.cb_switch);
        cbSwitch.setVisibility(View.VISIBLE);
        cbSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // By the time the click arrives, isChecked already holds the toggled, requested
                // state.
                boolean on = cbSwitch.isChecked();
                // 界面保持设备当前状态，直到网关上报新值
                cbSwitch.setChecked(!on);
                deviceInfo.setSwitchValue(on);
                control();
            }
        });
    }

    @Override
    protected void showControl() {
        cbSwitch.setChecked(deviceInfo.getSwitchValue());
    }
}
