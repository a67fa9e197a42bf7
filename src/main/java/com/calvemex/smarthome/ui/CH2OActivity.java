package com.calvemex.smarthome.ui;

/**
 * 甲醛传感器详情页
 */
public class CH2OActivity extends BaseDeviceActivity {
}
