/*
 * Reads a light brightness value from the device reply and hands it to a CallBack as an int. An
 * empty or whitespace-only reply reports onFail.
 */
package com.garrafen.support.jdplay.request.operate;

import android.text.TextUtils;
import android.util.Log;

import com.garrafen.support.jdplay.request.AbsBaseJdPlayRequest;

public class ReqGetLightBright extends AbsBaseJdPlayRequest {

    public interface CallBack extends ICallBack {
        void onLightBright(int bright);
    }

    private CallBack lightBrightCallback;

    @Override
    protected void onResponse(int code, int msgId, String response) {
        if (TextUtils.isEmpty(response.trim())) {
            Log.e("ReqGetLightBright","::onResponse>>>onFail");
            lightBrightCallback.onFail();
        } else {
            // Stays 0 when the reply is not a plain integer, so "abc" or " 40" (with a leading
            // space) is delivered as brightness 0 rather than as a failure.
            int brightness = 0;
            try {
                brightness = Integer.parseInt(response);
            }catch (NumberFormatException e){
                e.printStackTrace();
            }
            lightBrightCallback.onLightBright(brightness);
        }
    }

    protected ReqGetLightBright(CallBack callback) {
        super(callback);
        lightBrightCallback = callback;
    }

}
