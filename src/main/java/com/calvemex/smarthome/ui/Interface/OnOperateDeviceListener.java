/*
 * Callback interface with two hooks, each handed the device an operation targets.
 */
package com.calvemex.smarthome.ui.Interface;

import com.calvemex.netsdk.database.bean.DeviceInfo;

public interface OnOperateDeviceListener {
    void onOperateDevice(DeviceInfo deviceInfo);
    void onOperateCenterScene(DeviceInfo deviceInfo);
}
