/*
 * Turns a device reply with an "alarms" field into a list of AlarmEntity and hands it to a
 * CallBackAlarms. Only an empty reply reports onFail. Any exception while parsing, such as a
 * missing "alarms" key, is delivered as onAlarmsLoaded(null).
 */
package com.garrafen.support.jdplay.request.operate;

import android.text.TextUtils;

import com.garrafen.support.jdplay.entity.AlarmEntity;
import com.garrafen.support.jdplay.internal.JsonUtils;
import com.garrafen.support.jdplay.request.AbsBaseJdPlayRequest;

import java.util.List;

import org.json.JSONObject;

public class ReqAlarmQuery extends AbsBaseJdPlayRequest {

    public interface CallBackAlarms extends ICallBack {
        /**
         * @param alarms 闹钟列表，解析失败时为null
         */
        void onAlarmsLoaded(List<AlarmEntity> alarms);
    }

    private CallBackAlarms alarmQueryCallback;

    @Override
    protected void onResponse(int code, int msgId, String response) {
        if (TextUtils.isEmpty(response)) {
            alarmQueryCallback.onFail();
        } else {
            List<AlarmEntity> alarms;
            try {
                JSONObject object = new JSONObject(response);

                if (object == null) alarmQueryCallback.onAlarmsLoaded(null);
                // getString throws if "alarms" is absent. Otherwise the field's text goes to
                // JsonUtils.jsonToArrayList with AlarmEntity.class as the element type.
                alarms = JsonUtils.jsonToArrayList(object.getString("alarms"), AlarmEntity.class);
                alarmQueryCallback.onAlarmsLoaded(alarms);
            } catch (Exception e) {
                e.printStackTrace();
                alarmQueryCallback.onAlarmsLoaded(null);
            }
        }
    }

    protected ReqAlarmQuery(CallBackAlarms callback) {
        super(callback);
        alarmQueryCallback = callback;
    }
}
