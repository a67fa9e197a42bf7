/*
 * Reports whether setting the BT name succeeded. Any non-empty reply calls onBTNameSet whatever
 * its content, and only an empty reply calls onFail. The reply is not trimmed, so "  " counts as
 * success.
 */
package com.garrafen.support.jdplay.request.operate;

import android.text.TextUtils;

import com.garrafen.support.jdplay.request.AbsBaseJdPlayRequest;

public class ReqSetBTName extends AbsBaseJdPlayRequest {

    public interface Callback extends ICallBack {
        void onBTNameSet();
    }

    private Callback setBTNameCallback;

    @Override
    protected void onResponse(int code, int msgId, String response) {
        if (TextUtils.isEmpty(response)) {
            setBTNameCallback.onFail();
        } else {
            setBTNameCallback.onBTNameSet();
        }
    }

    protected ReqSetBTName(Callback callback) {
        super(callback);
        setBTNameCallback = callback;
    }

}
