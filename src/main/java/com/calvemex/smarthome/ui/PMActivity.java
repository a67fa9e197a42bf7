/*
 * Device detail screen whose state text is the device's PM value.
 */
package com.calvemex.smarthome.ui;

import com.calvemex.netsdk.database.bean.DeviceInfo;

/**
 * PM2.5传感器详情页
 */
public class PMActivity extends BaseDeviceActivity {

    @Override
    protected String state(DeviceInfo device) {
        return device.getPMValue();
    }
}
