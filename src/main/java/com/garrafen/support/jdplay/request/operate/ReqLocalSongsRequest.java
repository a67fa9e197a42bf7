/*
 * Delivers the raw local-songs reply string to a CallBackLocalSongs. handleResponse filters
 * incoming replies so that only those containing keyword reach the base class handling. Other
 * replies return false without touching the callback.
 */
package com.garrafen.support.jdplay.request.operate;

import android.text.TextUtils;

import com.garrafen.support.jdplay.request.AbsBaseJdPlayRequest;

public class ReqLocalSongsRequest extends AbsBaseJdPlayRequest {

    public interface CallBackLocalSongs extends ICallBack<String> {
        void onLocalSongs(String songs);
    }

    private String keyword;

    // 只处理包含关键字的响应
    @Override
    protected boolean handleResponse(int code, int msgId, String response, int length) {
        boolean success = false;
        if (response.contains(keyword)) {
            // The base class result is returned as is; a reply without keyword always returns
            // false.
            success = super.handleResponse(code, msgId, response, length);
        }
        return success;
    }

    private CallBackLocalSongs localSongsCallback;

    @Override
    protected void onResponse(int code, int msgId, String response) {
        if (TextUtils.isEmpty(response)) {
            localSongsCallback.onFail();
            return;
        }

        localSongsCallback.onLocalSongs(response);
    }

    protected ReqLocalSongsRequest(CallBackLocalSongs callback) {
        super(callback);
        localSongsCallback = callback;
    }

}
