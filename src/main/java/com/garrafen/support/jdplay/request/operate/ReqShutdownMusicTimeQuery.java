/*
 * Parses a JSON reply holding a shutdown time and a completeStop flag and passes both to a
 * CallBack. An empty or whitespace-only reply, or text that is not a JSON object, reports onFail.
 */
package com.garrafen.support.jdplay.request.operate;

import android.text.TextUtils;
import android.util.Log;

import com.garrafen.support.jdplay.request.AbsBaseJdPlayRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ReqShutdownMusicTimeQuery extends AbsBaseJdPlayRequest {

    public interface CallBack extends ICallBack {
        void onShutdownTime(long time, boolean completeStop);
    }

    private CallBack shutdownTimeCallback;

    @Override
    protected void onResponse(int code, int msgId, String response) {
        if (TextUtils.isEmpty(response.trim())) {
            Log.e("ReqShutdownTime","::onResponse>>>onFail");
            shutdownTimeCallback.onFail();
        } else {
            try {
                JSONObject object = new JSONObject(response);
                // optLong and optBoolean do not throw here. A missing or unparseable "time" gives
                // 0 and a missing or non-boolean "completeStop" gives false, so {} is delivered as
                // (0, false).
                long time = object.optLong("time");
                boolean stop = object.optBoolean("completeStop");
                shutdownTimeCallback.onShutdownTime(time, stop);
            } catch (JSONException e) {
                e.printStackTrace();
                shutdownTimeCallback.onFail();
            }
        }
    }

    protected ReqShutdownMusicTimeQuery(CallBack callback) {
        super(callback);
        shutdownTimeCallback = callback;
    }
}
