/*
 * Hands the device's BT name reply to a CallBack. An empty or whitespace-only reply reports
 * onFail. Any other reply is passed to onBTName untrimmed, so surrounding spaces are kept.
 */
package com.garrafen.support.jdplay.request.operate;

import android.text.TextUtils;
import android.util.Log;

import com.garrafen.support.jdplay.request.AbsBaseJdPlayRequest;

public class ReqBTName extends AbsBaseJdPlayRequest {

    public interface CallBack extends ICallBack<String> {
        void onBTName(String btName);
    }

    private CallBack btNameCallback;

    @Override
    protected void onResponse(int code, int msgId, String response) {
        if (TextUtils.isEmpty(response.trim())) {
            Log.e("ReqBTName","::onResponse>>>onFail");
            btNameCallback.onFail();
        } else {
            btNameCallback.onBTName(response);
        }
    }

    protected ReqBTName(CallBack callback) {
        super(callback);
        btNameCallback = callback;
    }
}
