package com.calvemex.smarthome.ui;

/**
 * 空气开关详情页：与开关相同的通断控制
 */
public class AirBreakSwitchActivity extends SwitchActivity {
}
