/*
 * Splits the speaker's alarm feature into a Presenter that takes requests and a View that gets
 * results. The View has a success method for loading, setting, updating and deleting, and
 * onOperationFail with a code and message.
 */
package com.garrafen.support.jdplay.sdk;

import com.garrafen.support.jdplay.entity.AlarmEntity;

import java.util.List;

/**
 * 闹钟的设置、更新、删除与加载
 */
public interface JdAlarmContract {

    interface View {
        void onLoadAlarmsSuccess(List<AlarmEntity> alarms);

        void onSetAlarmSuccess(AlarmEntity alarmEntity);

        void onUpdateAlarmSuccess(AlarmEntity alarmEntity);

        void onDeleteAlarmSuccess(String alarmId);

        void onOperationFail(int errCode, String errMsg);
    }

    interface Presenter {
        /**
         * The View has no method named for power-on or power-off alarms.
         */
        void setPowerOnAlarm(AlarmEntity alarmEntity);

        void setPowerOffAlarm(AlarmEntity alarmEntity);

        void setAlarm(AlarmEntity alarmEntity);

        void updateAlarm(AlarmEntity alarmEntity);

        void deleteAlarm(String id);

        void loadAlarms();

        void destroy();
    }
}
