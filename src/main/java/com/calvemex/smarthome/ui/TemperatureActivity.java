package com.calvemex.smarthome.ui;

/**
 * 温度传感器详情页
 */
public class TemperatureActivity extends BaseDeviceActivity {
}
