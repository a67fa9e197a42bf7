/*
 * Reads a numeric on/off shutdown status from the device reply and reports it to a CallBack as a
 * boolean. Empty, whitespace-only and non-numeric replies all report onFail.
 */
package com.garrafen.support.jdplay.request.operate;

import android.text.TextUtils;
import android.util.Log;

import com.garrafen.support.jdplay.request.AbsBaseJdPlayRequest;

public class ReqShutdownDeviceStatus extends AbsBaseJdPlayRequest {

    public interface CallBack extends ICallBack {
        /**
         * @param on 设备返回1时为true
         */
        void onShutdownStatus(boolean on);
    }

    private CallBack shutdownStatusCallback;

    @Override
    protected void onResponse(int code, int msgId, String response) {
        if (TextUtils.isEmpty(response.trim())) {
            Log.e("ReqShutdownTime","::onResponse>>>onFail");
            shutdownStatusCallback.onFail();
        } else {
            // Only exactly 1 means on; any other number means off. A non-numeric reply is
            // reported as a failure.
            int i;
            try {
                // The reply is trimmed before parsing, so " 1 " counts as on, while "2" and "0"
                // both report false.
                i = Integer.parseInt(response.trim());
            } catch (NumberFormatException e) {
                Log.e("ReqShutdownTime","::onResponse>>>onFail");
                shutdownStatusCallback.onFail();
                return;
            }
            shutdownStatusCallback.onShutdownStatus(i == 1);
        }
    }

    protected ReqShutdownDeviceStatus(CallBack callback) {
        super(callback);
        shutdownStatusCallback = callback;
    }
}
