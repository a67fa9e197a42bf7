/*
 * Declares two Z-Wave operations, a control command and a value read, each described by a
 * ZwaveDeviceController.
 */
package com.calvemex.netsdk.Interface;

import com.calvemex.netsdk.model.ZwaveDeviceController;

public interface IDeviceOperation {
    void controlZwaveDevice(ZwaveDeviceController control);
    void getZwaveDeviceValue(ZwaveDeviceController control);
}
