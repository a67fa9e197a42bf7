/*
 * Shows someone present when the switch value is true, nobody otherwise.
 */
package com.calvemex.smarthome.ui;

import com.calvemex.netsdk.database.bean.DeviceInfo;

/**
 * 人体红外传感器详情页
 */
public class InfraredActivity extends BaseDeviceActivity {

    @Override
    protected String state(DeviceInfo device) {
        return device.getSwitchValue() ? "有人" : "无人";
    }
}
