/*
 * Defines integer codes for device categories and a static SparseArray that maps each code to its
 * Chinese display label. The static block fills that array once, when the class loads.
 */
package com.calvemex.netsdk.utils;

import android.util.SparseArray;

public final class DeviceCategory {

    /**
     * -1 stands for all categories and sits outside the positive codes, so it cannot collide with
     * a real category; SparseArray accepts negative keys.
     */
    public static final int ALL = -1;
    public static final int SWITCH = 0x01;
    public static final int CURTAIN = 0x02;
    public static final int ENVIRONMENT = 0x03;
    public static final int SAFETY = 0x04;
    public static final int THERMOSTAT = 0x05;
    public static final int SCENE_PANEL = 0x06;
    public static final int LIGHT = 0x07;
    public static final int DOOR_LOCK = 0x08;
    public static final int METER = 0x09;
    public static final int GATEWAY = 0x0A;
    public static final int BATTERY = 0x0B;
    public static final int MUSIC = 0x0C;
    public static final int AIR_BREAK_SWITCH = 0x0D;//空气开关

    //手机设备分类
    public static final SparseArray<String> category = new SparseArray<>();

    static {
        // category.get(code) returns null for any code not put here, for example 0x0E.
        category.put(ALL, "全部");
        category.put(SWITCH, "开关");
        category.put(CURTAIN, "窗帘");
        category.put(ENVIRONMENT, "环境传感");
        category.put(SAFETY, "安全传感");
        category.put(THERMOSTAT, "恒温器");
        category.put(SCENE_PANEL, "场景面板");
        category.put(LIGHT, "调光开关");
        category.put(DOOR_LOCK, "门锁");
        category.put(METER, "计量表");
        category.put(GATEWAY, "网关");
        category.put(BATTERY, "电池");
        category.put(MUSIC, "背景音乐");
        category.put(AIR_BREAK_SWITCH, "空气开关");
    }
}
