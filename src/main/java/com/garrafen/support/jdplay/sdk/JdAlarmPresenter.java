/*
 * Sets, updates, deletes and loads alarms on the device, reports each result to a view, and keeps
 * a local list of known alarms. Each operation sends one JdPlayRequest and handles the reply in an
 * anonymous callback. Successes adjust the local list and notify the view; timeouts, failures and
 * disconnects become onOperationFail with codes -2, -1 and -3 and messages resolved in the
 * constructor. After destroy clears the view, late replies are dropped and the local list stops
 * changing, because every update sits inside the view check.
 */
package com.garrafen.support.jdplay.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.garrafen.support.jdplay.R;
import com.garrafen.support.jdplay.entity.AlarmEntity;
import com.garrafen.support.jdplay.internal.JsonUtils;
import com.garrafen.support.jdplay.request.JdPlayRequest;
import com.garrafen.support.jdplay.request.JdplayStringCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * class: JdAlarmPresenter
 * <p>
 * 闹钟的设置、更新、删除与加载
 *
 */

public class JdAlarmPresenter implements JdAlarmContract.Presenter {


    private Context context;
    private final static String TAG = JdAlarmPresenter.class.getSimpleName();

    /**
     * Local cache matched by the id the device returns; successful set, update and delete replies
     * adjust it, and a successful load replaces it wholesale.
     */
    private List<AlarmEntity> alarms = new ArrayList<>();
    private JdAlarmContract.View view;
    private String timeOutMsg, failMsg, deviceOfflineMsg, noLoadMsg;

    public JdAlarmPresenter(Context context, JdAlarmContract.View view) {
        this.context = context;
        this.view = view;
        // Messages are resolved once here, so they follow the locale in effect when the presenter
        // is created.
        timeOutMsg = context.getResources().getString(R.string.ontime_out);
        failMsg = context.getResources().getString(R.string.onoperation_fail);
        deviceOfflineMsg = context.getResources().getString(R.string.on_device_off);
        noLoadMsg = context.getResources().getString(R.string.no_load);
    }

    /**
     * 设置开机闹钟
     *
     * @param alarmEntity json : AlarmEntity
     */
    @Override
    public void setPowerOnAlarm(AlarmEntity alarmEntity) {
        // Stamps type "2" on the caller's entity and then takes the same path as setAlarm;
        // setPowerOffAlarm does the same with "3".
        alarmEntity.setType("2");
        setAlarm(alarmEntity);
    }

    /**
     * 设置关机闹钟
     *
     * @param alarmEntity
     */
    @Override
    public void setPowerOffAlarm(AlarmEntity alarmEntity) {
        alarmEntity.setType("3");
        setAlarm(alarmEntity);
    }

    /**
     * 设置闹钟
     *
     * @param alarmEntity
     */
    @Override
    public void setAlarm(final AlarmEntity alarmEntity) {
        // alarmEntity is final because the callback captures it; this same object is given the new
        // id and added to the cache.
        JdPlayRequest request = new JdPlayRequest(1, 50, JsonUtils.objectToJson(alarmEntity), new JdplayStringCallback() {
            @Override
            public void onTimeOut() {
                if (view != null)
                    view.onOperationFail(-2, timeOutMsg);
            }

            @Override
            public void onFail() {
                if (view != null)
                    view.onOperationFail(-1, failMsg);
            }

            @Override
            public void onDeviceDisConnected() {
                if (view != null)
                    view.onOperationFail(-3, deviceOfflineMsg);
            }

            @Override
            public void onSuccess(String data) {
                if (view != null) {
                    // A non-empty reply is taken as the new alarm's id; an empty one is reported
                    // as a failure with code -1.
                    if (!TextUtils.isEmpty(data)) {
                        alarmEntity.setId(data);
                        alarms.add(alarmEntity);
                        view.onSetAlarmSuccess(alarmEntity);
                    } else {
                        view.onOperationFail(-1, failMsg);
                    }
                }
            }
        });
        request.send();
    }

    /**
     * 更新闹钟
     *
     * @param alarmEntity
     */
    @Override
    public void updateAlarm(final AlarmEntity alarmEntity) {
        JdPlayRequest request = new JdPlayRequest(1, 51, JsonUtils.objectToJson(alarmEntity), new JdplayStringCallback() {
            @Override
            public void onTimeOut() {
                if (view != null)
                    view.onOperationFail(-2, timeOutMsg);
            }

            @Override
            public void onFail() {
                if (view != null)
                    view.onOperationFail(-1, failMsg);
            }

            @Override
            public void onDeviceDisConnected() {
                if (view != null)
                    view.onOperationFail(-3, deviceOfflineMsg);
            }

            @Override
            public void onSuccess(String data) {
                if (view != null) {
                    Log.d(TAG, "onSuccess result:" + data);
                    // Only the reply "1" counts as success; anything else, including null, is
                    // reported as a failure.
                    if ("1".equals(data)) {
                        AlarmEntity alarm = findAlarm(alarmEntity.getId());
                        if (alarm != null)
                            alarms.remove(alarm);
                        // The old entry with this id is removed and the new one appended, so an
                        // updated alarm moves to the end of the cache. If no entry matched, it is
                        // simply added.
                        alarms.add(alarmEntity);
                        view.onUpdateAlarmSuccess(alarmEntity);
                    } else {
                        view.onOperationFail(-1, failMsg);
                    }
                }
            }
        });
        request.send();
    }

    /**
     * 删除闹钟
     *
     * @param id
     */
    @Override
    public void deleteAlarm(final String id) {
        // The id string itself is the request body, whereas set and update send the entity as
        // JSON.
        JdPlayRequest request = new JdPlayRequest(1, 53, id, new JdplayStringCallback() {
            @Override
            public void onSuccess(String data) {
                if (view != null) {
                    if ("1".equals(data)) {
                        AlarmEntity alarm = findAlarm(id);
                        if (alarm != null)
                            alarms.remove(alarm);
                        view.onDeleteAlarmSuccess(id);
                    } else {
                        view.onOperationFail(-1, failMsg);
                    }
                }
            }

            @Override
            public void onTimeOut() {
                if (view != null)
                    view.onOperationFail(-2, timeOutMsg);
            }

            @Override
            public void onFail() {
                if (view != null)
                    view.onOperationFail(-1, failMsg);
            }

            @Override
            public void onDeviceDisConnected() {
                if (view != null)
                    view.onOperationFail(-3, deviceOfflineMsg);
            }
        });
        request.send();
    }

    /**
     * 加载闹钟
     */
    @Override
    public void loadAlarms() {
        if (view == null)
            return;
        // A non-empty cache is returned without contacting the device. An empty cache, including
        // one left empty by an earlier load, triggers a fresh request every time.
        if (alarms.size() != 0) {
            view.onLoadAlarmsSuccess(alarms);
        } else {
            JdPlayRequest request = new JdPlayRequest(1, 52, null, new JdplayStringCallback() {
                @Override
                public void onTimeOut() {
                    if (view != null)
                        view.onOperationFail(-2, timeOutMsg);
                }

                @Override
                public void onFail() {
                    if (view != null)
                        view.onOperationFail(-1, failMsg);
                }

                @Override
                public void onDeviceDisConnected() {
                    if (view != null)
                        view.onOperationFail(-3, deviceOfflineMsg);
                }

                @Override
                public void onSuccess(String data) {
                    if (view != null) {
                        try {
                            if (!TextUtils.isEmpty(data)) {
                                JSONObject object = new JSONObject(data);
                                // The reply must be a JSON object whose "alarms" field is a string
                                // holding an array. getString throws if the key is missing, and
                                // the catch below turns that into the no-load message.
                                String alarms = object.getString("alarms");
                                if (!TextUtils.isEmpty(alarms)) {
                                    List<AlarmEntity> list = JsonUtils.jsonToArrayList(alarms, AlarmEntity.class);
                                    if (list != null) {
                                        // Qualified with JdAlarmPresenter.this because the local
                                        // String named alarms shadows the field here.
                                        JdAlarmPresenter.this.alarms.clear();
                                        JdAlarmPresenter.this.alarms.addAll(list);
                                        view.onLoadAlarmsSuccess(JdAlarmPresenter.this.alarms);
                                        return;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Reached for empty data, an empty alarms field, a null parsed list or any
                        // parse exception; only a successful parse returns early above.
                        view.onOperationFail(-1, noLoadMsg);
                    }
                }
            });
            request.send();
        }
    }

    private AlarmEntity findAlarm(String id) {
        // Linear search returning the first entry whose id equals the given one, or null when none
        // does.
        for (AlarmEntity entity : alarms) {
            if (entity.getId().equals(id))
                return entity;
        }
        return null;
    }

    @Override
    public void destroy() {
        if (view != null) {
            // Only the view is released; the cache is kept, and callbacks that arrive later skip
            // all work because view is null.
            view = null;
        }
    }


}
