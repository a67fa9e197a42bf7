/*
 * Holds the Z-Wave Thermostat Fan Mode command class ID, its set and get bytes, and two lookup
 * tables. One gives a display label for the off bit and the other for each fan mode code from 0 to
 * 7.
 */
package com.calvemex.netsdk.ZWaveClasses;

import android.util.SparseArray;

/**
 * Z-Wave COMMAND_CLASS_THERMOSTAT_FAN_MODE
 * <p>Title: Z-Wave类-风速模式</p>
 */
public final class COMMAND_CLASS_THERMOSTAT_FAN_MODE {
    public static final int ID = 0x44;
    public static final byte THERMOSTAT_FAN_MODE_SET = 0x01;
    public static final byte THERMOSTAT_FAN_MODE_GET = 0x02;
    /** 风扇开关状态 **/
    public static final SparseArray<String> OFF_BIT = new SparseArray<>();
    /** 风扇档位Map **/
    public static final SparseArray<String> Fan_Mode = new SparseArray<>();

    static {
        // The mapping is inverted relative to the values: bit 0 reads "ON" and bit 1 reads "OFF".
        OFF_BIT.put(0,"ON");
        OFF_BIT.put(1,"OFF");
        // Codes 0 to 5 carry Chinese speed labels and 6 and 7 carry English ones. Codes outside 0
        // to 7 look up null.
        Fan_Mode.put(0,"自动/自动低");
        Fan_Mode.put(1,"低");
        Fan_Mode.put(2,"自动高");
        Fan_Mode.put(3,"高");
        Fan_Mode.put(4,"自动中");
        Fan_Mode.put(5,"中");
        Fan_Mode.put(6,"Circulation");
        Fan_Mode.put(7,"Humidity Circulation");
    }
}
