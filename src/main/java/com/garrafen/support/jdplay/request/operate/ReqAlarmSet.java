/*
 * Reports the result of setting an alarm. A reply that parses to an integer greater than zero is
 * passed to onAlarmSet as the original string, while an empty reply or a value of zero or below
 * gives onFail.
 */
package com.garrafen.support.jdplay.request.operate;

import android.text.TextUtils;

import com.garrafen.support.jdplay.request.AbsBaseJdPlayRequest;

public class ReqAlarmSet extends AbsBaseJdPlayRequest {

    public interface Callback extends ICallBack<String> {
        void onAlarmSet(String alarm);
    }

    private Callback alarmSetCallback;

    @Override
    protected void onResponse(int code, int msgId, String response) {
        if (TextUtils.isEmpty(response)) {
            alarmSetCallback.onFail();
        } else {
            if (Integer.parseInt(response) > 0)
                alarmSetCallback.onAlarmSet(response);
            else
                alarmSetCallback.onFail();
        }
    }

    protected ReqAlarmSet(Callback callback) {
        super(callback);
        alarmSetCallback = callback;
    }

}
