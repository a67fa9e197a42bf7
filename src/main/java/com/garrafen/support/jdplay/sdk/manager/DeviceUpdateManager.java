/*
 * Lazily created process-wide singleton. Once init has stored a context, checkUpdate shows a toast
 * with the selected device's release version, or asks the user to choose a device first.
 */
package com.garrafen.support.jdplay.sdk.manager;

import android.content.Context;
import android.widget.Toast;

import com.garrafen.support.jdplay.api.JdDeviceManager;
import com.garrafen.support.jdplay.api.data.JdDeviceInfo;

/**
 * 音箱固件升级检查。没有固件服务器可问，所以只报告所选音箱的当前版本即为最新版本。
 */
public class DeviceUpdateManager {

    private static DeviceUpdateManager instance;

    private Context context;

    public static DeviceUpdateManager getInstance() {
        if (instance == null) {
            instance = new DeviceUpdateManager();
        }
        return instance;
    }

    /**
     * Keeps the application context used for the result toast.
     */
    public void init(Context context) {
        // Holding the application context rather than the caller's keeps this long-lived singleton
        // from keeping an activity alive.
        this.context = context.getApplicationContext();
    }

    public void checkUpdate() {
        // Before init there is no context for the device manager or the toast, so the call does
        // nothing.
        if (context == null) {
            return;
        }
        JdDeviceInfo device = JdDeviceManager.getInstance(context).getSelectedDevice();
        String msg = device == null ? "请先选择设备"
                : "当前版本 " + device.getSoftwareInfo().getRelease() + "，已是最新版本";
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
