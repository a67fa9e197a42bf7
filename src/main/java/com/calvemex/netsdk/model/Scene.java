/*
 * Serializable scene model: its device actions and scene-panel devices, thermostat modes, and an
 * optional timer with its own id, time and repeat days. The timer time is held both as hour and
 * minute and as alarmtime, packed as hour << 8 | minute. The repeat days are held both as the
 * frequency list and the loop bitmask, and the setters and getters convert between the two forms.
 * type, set from a boolean, decides whether getTimingId may create a timer id. Ids are created
 * lazily as random UUIDs.
 */
package com.calvemex.netsdk.model;

import android.text.TextUtils;

import com.calvemex.netsdk.database.bean.DeviceInfo;
import com.calvemex.netsdk.database.bean.ThermostatMode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 场景
 */

public class Scene implements Serializable {
    public Scene() {
    }

    /**
     * 添加类型（1：新增，2：其他）
     */
    private int type;

    /**
     * 场景Id
     */
    private String sceneId;

    /**
     * 场景图标
     */
    private int image;

    /**
     * 场景名称
     */
    private String name;

    /**
     * 场景命令即关联的器件信息
     */
    private List<DeviceInfo> actionList;

    /**
     * 场景面板设备列表
     */
    private List<DeviceInfo> scenePanelList;

    private int loop;
    /**
     * -1 means not set; getAlarmtime then builds the value from hour and minute.
     */
    private int alarmtime = -1;
    private int minute;
    private int hour;
    private List<Integer> frequency;
    private boolean isActivate;
    private String timingId;

    /**
     * 定时是否被删除
     */
    private boolean isDeleteTiming;

    private List<ThermostatMode> modeList;

    public int getType() {
        return type;
    }

    /**
     * Maps true to 1 and false to 2. Only type 1 lets getTimingId create an id.
     */
    public void setType(boolean isAdd) {
        this.type = isAdd ? 1 : 2;
    }

    public String getSceneId() {
        // The generated UUID is stored, so the scene keeps one id after the first call.
        if (TextUtils.isEmpty(sceneId))
            sceneId = UUID.randomUUID().toString();
        return sceneId;
    }

    public void setSceneId(String id) {
        this.sceneId = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    /**
     * While type is 1, a new UUID is made once when the id is empty and then kept.
     */
    public String getTimingId() {
        if (type == 1 && TextUtils.isEmpty(timingId)) {
            timingId = UUID.randomUUID().toString();
        }
        return timingId;
    }

    /**
     * @param loop 每一位对应 frequency 中的一项
     */
    public void setLoop(int loop) {
        this.loop = loop;
        this.frequency = new ArrayList<>();
        // Decodes bits 0 to 7 into day indexes; for example, 129 (bits 0 and 7) gives [0, 7].
        for (int i = 0; i < 8; i++) {
            if ((byte) ((loop >> i) & 0x01) == 0x01) {
                this.frequency.add(i);
            }
        }
    }

    /**
     * @param alarmtime hour << 8 | minute
     */
    public void setAlarmtime(int alarmtime) {
        // Also splits the packed value into minute and hour. For example, 2590 gives minute 30 and
        // hour 10.
        this.alarmtime = alarmtime;
        this.minute = alarmtime & 0xff;
        this.hour = (alarmtime >> 8) & 0xff;
    }

    /**
     * @return 必须先设置 frequency 再调用此get方法
     */
    public int getLoop() {
        // ORs each day into the existing loop without clearing it or masking it, so bits set
        // earlier stay set. For example, loop 1 with frequency [3] returns 9. A null frequency
        // throws NullPointerException.
        for (int i = 0; i < frequency.size(); i++) {
            loop = loop | (1 << frequency.get(i));
        }
        return loop;
    }

    /**
     * @return hour << 8 | minute
     */
    public int getAlarmtime() {
        // Computed once and cached. After that, setHour and setMinute no longer change the result
        // until setAlarmtime is called. For example, hour 8 and minute 15 give 8 << 8 | 15 = 2063.
        if (alarmtime == -1) {
            alarmtime = hour << 8 | minute;
        }
        return alarmtime;
    }

    public boolean isActivate() {
        return isActivate;
    }

    public void setTimingId(String timingId) {
        this.timingId = timingId;
    }

    public void setActivate(boolean activate) {
        isActivate = activate;
    }

    public List<DeviceInfo> getActionList() {
        return actionList;
    }

    public void setActionList(List<DeviceInfo> actionList) {
        this.actionList = actionList;
    }

    public List<DeviceInfo> getScenePanelList() {
        // Never returns null, but when unset it returns a new empty list each time, so items added
        // to that list are not kept by the scene.
        return scenePanelList != null ? scenePanelList : new ArrayList<DeviceInfo>();
    }

    public void setScenePanelList(List<DeviceInfo> scenePanelList) {
        this.scenePanelList = scenePanelList;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public int getMinute() {
        return minute;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public List<Integer> getFrequency() {
        return frequency;
    }

    /**
     * Rebuilds the loop from the given days and keeps bits 0 to 7. For example, [1, 5] gives
     * 2 | 32 = 34.
     */
    public void setFrequency(List<Integer> frequency) {
        this.frequency = frequency;
        this.loop = 0;
        // A null list throws NullPointerException here, after the field has been assigned and loop
        // set to 0.
        for (int i = 0; i < frequency.size(); i++) {
            this.loop = loop | (1 << frequency.get(i));
        }
        this.loop = loop & 0xff;
    }

    public boolean isDeleteTiming() {
        return isDeleteTiming;
    }

    public void setDeleteTiming(boolean deleteTiming) {
        isDeleteTiming = deleteTiming;
    }

    public List<ThermostatMode> getModeList() {
        return modeList;
    }

    public void setModeList(List<ThermostatMode> modeList) {
        this.modeList = modeList;
    }

}
