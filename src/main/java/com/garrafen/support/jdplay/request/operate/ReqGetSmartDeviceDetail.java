/*
 * Forwards the device's smart-device detail reply to a CallBack without parsing it.
 */
package com.garrafen.support.jdplay.request.operate;

import android.text.TextUtils;
import android.util.Log;

import com.garrafen.support.jdplay.request.AbsBaseJdPlayRequest;

public class ReqGetSmartDeviceDetail extends AbsBaseJdPlayRequest {

    public interface CallBack extends ICallBack {
        void onSmartDeviceDetail(String smartDeviceDetail);
    }

    private CallBack smartDeviceDetailCallback;

    @Override
    protected void onResponse(int code, int msgId, String response) {
        // trim() is used only for the emptiness test. onSmartDeviceDetail receives the original
        // untrimmed text, and an all-whitespace reply such as "  " goes to onFail.
        if (TextUtils.isEmpty(response.trim())) {
            Log.e("ReqGetSmartDeviceDetail","::onResponse>>>onFail");
            smartDeviceDetailCallback.onFail();
        } else {
            smartDeviceDetailCallback.onSmartDeviceDetail(response);
        }
    }

    protected ReqGetSmartDeviceDetail(CallBack callback) {
        super(callback);
        smartDeviceDetailCallback = callback;
    }
}
