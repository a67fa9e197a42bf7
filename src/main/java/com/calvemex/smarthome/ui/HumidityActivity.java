package com.calvemex.smarthome.ui;

/**
 * 湿度传感器详情页
 */
public class HumidityActivity extends BaseDeviceActivity {
}
