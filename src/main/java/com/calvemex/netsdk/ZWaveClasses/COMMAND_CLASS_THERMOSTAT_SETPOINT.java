/*
 * Holds the Z-Wave Thermostat Setpoint command class ID, its set and get bytes, and two setpoint
 * types, heating 0x01 and cooling 0x02. It also has labels for those types and for temperature
 * scale codes.
 */
package com.calvemex.netsdk.ZWaveClasses;

import android.util.SparseArray;

/** Z-Wave COMMAND_CLASS_THERMOSTAT_SETPOINT
 * <p>Title: ZWave类-温度变化</p>
 */
public final class COMMAND_CLASS_THERMOSTAT_SETPOINT {

    public static final int ID = 0x43;

    public static final int HEATING = 0x01;
    public static final int COOLING = 0x02;

    public static final byte THERMOSTAT_SETPOINT_SET = 0x01;
    public static final byte THERMOSTAT_SETPOINT_GET = 0x02;

    /**
     * Keyed by HEATING and COOLING, so any other setpoint type looks up null.
     */
    public static final SparseArray<String> SetpointType = new SparseArray<>();
    public static final SparseArray<String> Scale = new SparseArray<>();

    static {
        SetpointType.put(HEATING,"制热");
        SetpointType.put(COOLING,"制冷");
        /** Scale */
        Scale.put(0,"℃");
        // Scale code 0 is Celsius and 1 is Fahrenheit, the same as the Temperature table in the
        // multilevel sensor class.
        Scale.put(1,"℉");
    }

}
