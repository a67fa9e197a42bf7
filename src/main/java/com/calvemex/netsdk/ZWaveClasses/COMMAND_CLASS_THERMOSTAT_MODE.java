/*
 * Holds the Z-Wave Thermostat Mode command class ID, its set and get bytes, and the mode codes
 * 0x00 to 0x0A. A Mode table, keyed by those same constants, gives each code a display label.
 */
package com.calvemex.netsdk.ZWaveClasses;

import android.util.SparseArray;

/**
 * Z-Wave COMMAND_CLASS_THERMOSTAT_MODE
 * <p>Title: ZWave类-地暖模式</p>
 */
public final class COMMAND_CLASS_THERMOSTAT_MODE {
    public static final int ID = 0x40;
    public static final byte THERMOSTAT_MODE_SET = 0x01;
    public static final byte THERMOSTAT_MODE_GET = 0x02;
    /**
     * These are ints, not bytes, so they can be used directly as SparseArray keys in Mode below.
     */
    public static final int OFF = 0x00;
    public static final int HEAT = 0x01;
    public static final int COOL = 0x02;
    public static final int AUTO = 0x03;
    public static final int AUXILIARY_HEAT = 0x04;
    public static final int RESUME = 0x05;
    public static final int FAN_ONLY = 0x06;
    public static final int FURNACE = 0x07;
    public static final int DRY_AIR = 0x08;
    public static final int MOIST_AIR = 0x09;
    public static final int AUTO_CHANGEOVER = 0x0A;

    /** Thermostat mode names */
    public static final SparseArray<String> Mode = new SparseArray<>();
    static {
        // Because each key is the matching constant, Mode.get(COOL) returns the cooling label, and
        // a code above 0x0A returns null.
        Mode.put(OFF,"关");
        Mode.put(HEAT,"制热");
        Mode.put(COOL,"制冷");
        Mode.put(AUTO,"自动");
        Mode.put(AUXILIARY_HEAT,"Auxiliary Heat");
        // The labels mix Chinese and English, so callers that display them get both scripts.
        Mode.put(RESUME,"恢复到当前");//Resume (on recovery use value from before power outage)
        Mode.put(FAN_ONLY,"风扇");
        Mode.put(FURNACE,"Furnace");
        Mode.put(DRY_AIR,"除湿");
        Mode.put(MOIST_AIR,"加湿");
        Mode.put(AUTO_CHANGEOVER,"Auto Changeover");
    }
}
