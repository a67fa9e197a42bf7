/*
 * Returns the open or closed text for a sensor, reading the door-window event value when the type
 * is Notification and the switch value otherwise.
 */
package com.calvemex.smarthome.ui;

import com.calvemex.netsdk.database.bean.DeviceInfo;

/**
 * 门窗传感器详情页，"type"为SENSOR_BINARY或Notification
 */
public class SensorActivity extends BaseDeviceActivity {

    @Override
    protected String state(DeviceInfo device) {
        boolean open = "Notification".equals(getIntent().getStringExtra("type"))
                ? device.getDoorWindowEventValue() : device.getSwitchValue();
        return open ? "开" : "关";
    }
}
