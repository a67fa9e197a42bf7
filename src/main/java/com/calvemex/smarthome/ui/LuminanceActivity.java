/*
 * Uses the device's luminance reading, unchanged, as the state text.
 */
package com.calvemex.smarthome.ui;

import com.calvemex.netsdk.database.bean.DeviceInfo;

/**
 * 光照传感器详情页
 */
public class LuminanceActivity extends BaseDeviceActivity {

    @Override
    protected String state(DeviceInfo device) {
        return device.getLuminanceValue();
    }
}
