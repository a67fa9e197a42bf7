/*
 * Uses the device's CO2 reading, unchanged, as the screen's state text.
 */
package com.calvemex.smarthome.ui;

import com.calvemex.netsdk.database.bean.DeviceInfo;

/**
 * 二氧化碳传感器详情页
 */
public class CO2Activity extends BaseDeviceActivity {

    @Override
    protected String state(DeviceInfo device) {
        return device.getCO2Value();
    }
}
