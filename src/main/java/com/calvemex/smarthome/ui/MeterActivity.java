package com.calvemex.smarthome.ui;

/**
 * 计量插座详情页（电量）
 */
public class MeterActivity extends BaseDeviceActivity {
}
