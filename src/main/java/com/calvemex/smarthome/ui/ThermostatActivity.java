package com.calvemex.smarthome.ui;

/**
 * 温控器详情页（当前温度）
 */
public class ThermostatActivity extends BaseDeviceActivity {
}
