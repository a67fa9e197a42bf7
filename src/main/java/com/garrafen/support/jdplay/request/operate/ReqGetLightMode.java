/*
 * Reads the current light mode number from the device reply and passes it to a CallBack. An empty
 * or whitespace-only reply reports onFail instead.
 */
package com.garrafen.support.jdplay.request.operate;

import android.text.TextUtils;
import android.util.Log;

import com.garrafen.support.jdplay.request.AbsBaseJdPlayRequest;

public class ReqGetLightMode extends AbsBaseJdPlayRequest {

    public interface CallBack extends ICallBack {
        void onLightMode(int mode);
    }

    private CallBack lightModeCallback;

    @Override
    protected void onResponse(int code, int msgId, String response) {
        if (TextUtils.isEmpty(response.trim())) {
            Log.e("ReqGetLightBright","::onResponse>>>onFail");
            lightModeCallback.onFail();
        } else {
            // Defaults to 0 on a NumberFormatException, so the callback cannot tell a non-numeric
            // reply apart from a real mode 0.
            int mode = 0;
            try {
                mode = Integer.parseInt(response);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            lightModeCallback.onLightMode(mode);
        }
    }

    protected ReqGetLightMode(CallBack callback) {
        super(callback);
        lightModeCallback = callback;
    }
}
