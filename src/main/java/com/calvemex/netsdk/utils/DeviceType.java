/*
 * Lists integer codes for individual device kinds as compile-time constants. They are a separate
 * code space from DeviceCategory: LIGHT is 0x11 here but 0x07 there, so the two must not be
 * compared directly.
 */
package com.calvemex.netsdk.utils;

public final class DeviceType {

    public static final int SWITCH = 0x01;
    public static final int CURTAIN = 0x02;
    public static final int TEMPERATURE_SENSOR = 0x03;
    public static final int HUMIDITY_SENSOR = 0x04;
    public static final int ILLUMINATIONS_SENSOR = 0x05;
    public static final int PM2_5_SENSOR = 0x06;
    public static final int CO2_SENSOR = 0x07;
    public static final int SMOKE_SENSOR = 0x08;
    public static final int GAS_CO_SENSOR = 0x09;
    public static final int DOOR_WINDOW_SENSOR = 0x0A;
    /**
     * Declared out of numeric order: WATER_SENSOR is 0x0C, while IR_MOTION_SENSOR, below it, is
     * 0x0B.
     */
    public static final int WATER_SENSOR = 0x0C;
    public static final int IR_MOTION_SENSOR = 0x0B;
    public static final int CENTRAL_AIR_CONDITION = 0x0D;
    public static final int HYDROPOWER_HEATING = 0x0E;
    public static final int IR_CONTROLLER = 0x0F;
    public static final int SCENE_PANNEL = 0x10;
    public static final int LIGHT = 0x11;
    public static final int DOORLOCK = 0x12;
    public static final int METER_ELECTRIC = 0x13;
    public static final int METER_WATER = 0x14;
    public static final int METER_GAS = 0x15;
    public static final int SECONDARY_GATEWAY = 0x16;
    public static final int BATTERY_LEVEL = 0x17;
    /**
     * No constant here uses 0x18 or 0x1D, and every value is distinct, so all of them can serve
     * together as switch case labels.
     */
    public static final int BACKGROUND_MUSIC = 0x19;
    public static final int REPEATER_SLAVE = 0x1A;
    public static final int FORMALDEHHDE_CH2O_LEVEL = 0x1B;
    public static final int AIR_BREAK_SWITCH = 0x1C;//空气开关
    public static final int IR_VIBRATION_SENSOR = 0x1E;//红外震动感应器
}
