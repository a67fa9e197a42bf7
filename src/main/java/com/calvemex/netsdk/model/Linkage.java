/*
 * Serializable linkage rule that carries its trigger list, device actions, scenes and thermostat
 * modes. Start and end times are packed as hour << 8 | minute, from "HH:mm" strings or raw ints,
 * and unpacked again into labels. The weekday list frequency and the bitmask loop are kept in
 * step: setFrequency builds loop from the list, and setLoop builds the list from loop. getId
 * creates a random UUID the first time it finds the id empty.
 */
package com.calvemex.netsdk.model;

import android.text.TextUtils;

import com.calvemex.netsdk.database.bean.DeviceInfo;
import com.calvemex.netsdk.database.bean.ThermostatMode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * 联动
 */

public class Linkage implements Serializable {

    /**
     * 联动id
     */
    private String id;

    /**
     * 联动图标
     */
    private int image;

    /**
     * 联动名称
     */
    private String name;
    /**
     * 联动开始执行类型
     */
    private int operationType;

    /**
     * 执行频率，每个元素对应 loop 中的一位
     */
    private List<Integer> frequency;
    /**
     * 触发开始时间（hour << 8 | minute）
     */
    private int beginTime;

    /**
     * 触发结束时间（hour << 8 | minute）
     */
    private int endTime;

    /**
     * 执行器件列表
     */
    private List<DeviceInfo> actionList;

    /**
     * 联动推送方式
     */
    private int pushType;

    /**
     * 联动推送音频
     */
    private String pushAnims;

    /**
     * 触发器列表
     */
    private List<TriggerAction> triggerActionList;

    /**
     *联动状态，是否激活
     */
    private boolean isActivated;
    /**
     * Bitmask mirror of frequency: bit i is set when day i is in the list. It is rebuilt by
     * setFrequency and set directly by setLoop.
     */
    private int loop;

    /**
     * 联动要执行的场景列表
     */
    private List<Scene> sceneList;

    private List<ThermostatMode> modeList;


    public String getId() {
        // The generated UUID is stored, so later calls return the same id. An unset id is
        // therefore fixed by the first getId call.
        if (TextUtils.isEmpty(id)) id = UUID.randomUUID().toString();
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOperationType() {
        return operationType;
    }

    public void setOperationType(int operationType) {
        this.operationType = operationType;
    }


    public List<Integer> getFrequency() {
        return frequency;
    }

    /**
     * Adds 1 << day for each entry and keeps the low 8 bits; for example [0, 2, 6] gives 1 + 4 +
     * 64 = 69. A null list throws NullPointerException, after loop is reset and frequency is
     * assigned.
     */
    public void setFrequency(List<Integer> frequency) {
        loop = 0;
        this.frequency = frequency;
        for (int i = 0; i < frequency.size(); i++) {
            loop = loop + (1 << frequency.get(i));
        }
        loop = loop & 0xff;
    }

    public int getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(int beginTime) {
        this.beginTime = beginTime;
    }

    /**
     * Expects "HH:mm". For example, "07:30" gives 7 << 8 | 30 = 1822. A null string leaves
     * beginTime unchanged, a string without ":" throws ArrayIndexOutOfBoundsException, and
     * non-digits throw NumberFormatException.
     */
    public void setBeginTime(String beginTime) {
        if (beginTime == null) return;
        int hh = Integer.parseInt(beginTime.split(":")[0]);
        int mm = Integer.parseInt(beginTime.split(":")[1]);
        this.beginTime = (hh << 8 | mm);
    }

    /**
     * Reverses the packing: 1822 & 0xff = 30 and (1822 >> 8) & 0xff = 7, which gives "07:30".
     * Digits follow the default locale.
     */
    public String getBeginTimeLabel() {
        int mm = beginTime & 0xff;
        int hh = (beginTime >> 8) & 0xff;

        return String.format(Locale.getDefault(), "%02d:%02d", hh, mm);
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    /**
     * Same "HH:mm" packing as setBeginTime; "23:05" gives 23 << 8 | 5 = 5893.
     */
    public void setEndTime(String endTime) {
        if (endTime == null) return;
        int hh = Integer.parseInt(endTime.split(":")[0]);
        int mm = Integer.parseInt(endTime.split(":")[1]);
        this.endTime = (hh << 8 | mm);
    }

    /**
     * Low byte is the minute and the next byte is the hour, as in getBeginTimeLabel.
     */
    public String getEndTimeLabel() {
        int mm = endTime & 0xff;
        int hh = (endTime >> 8) & 0xff;

        return String.format(Locale.getDefault(), "%02d:%02d", hh, mm);
    }

    public List<DeviceInfo> getActionList() {
        return actionList;
    }

    public void setActionList(List<DeviceInfo> actionList) {
        this.actionList = actionList;
    }

    /**
     * Reads and writes the triggerActionList field under the shorter name.
     */
    public List<TriggerAction> getTriggerList() {
        return triggerActionList;
    }

    public void setTriggerList(List<TriggerAction> triggerList) {
        this.triggerActionList = triggerList;
    }

    /**
     * Rebuilds frequency from bits 0 to 6 only, while loop keeps every bit it was given. For
     * example, 69 gives [0, 2, 6], and with bit 7 set as well (197) the list is still [0, 2, 6].
     */
    public void setLoop(int loop) {
        this.loop = loop;
        this.frequency = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            if ((byte) ((loop >> i) & 0x01) == 0x01) {
                this.frequency.add(i);
            }
        }
    }

    public int getLoop() {
        return loop;
    }

    public List<ThermostatMode> getModeList() {
        return modeList;
    }

    public void setModeList(List<ThermostatMode> modeList) {
        this.modeList = modeList;
    }

    public boolean isActivated() {
        return isActivated;
    }

    public void setActivated(boolean activated) {
        isActivated = activated;
    }

    public int getPushType() {
        return pushType;
    }

    public void setPushType(int pushType) {
        this.pushType = pushType;
    }

    public String getPushAnims() {
        return pushAnims;
    }

    public void setPushAnims(String pushAnims) {
        this.pushAnims = pushAnims;
    }
}
