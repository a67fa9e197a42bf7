/*
 * Passes the device's account-info reply to a CallBack as a raw string. An empty or
 * whitespace-only reply is logged and goes to onFail. Anything else goes to onAccountInfo
 * unchanged, with no trimming or parsing.
 */
package com.garrafen.support.jdplay.request.operate;

import android.text.TextUtils;
import android.util.Log;

import com.garrafen.support.jdplay.request.AbsBaseJdPlayRequest;

public class ReqGetAccountInfo extends AbsBaseJdPlayRequest {

    public interface CallBack extends ICallBack<String> {
        void onAccountInfo(String accountInfo);
    }

    private CallBack accountInfoCallback;

    @Override
    protected void onResponse(int code, int msgId, String response) {
        if (TextUtils.isEmpty(response.trim())) {
            Log.e("ReqAccountInfo","::onResponse>>>onFail");
            accountInfoCallback.onFail();
        } else {
            accountInfoCallback.onAccountInfo(response);
        }
    }

    protected ReqGetAccountInfo(CallBack callback) {
        super(callback);
        accountInfoCallback = callback;
    }
}
