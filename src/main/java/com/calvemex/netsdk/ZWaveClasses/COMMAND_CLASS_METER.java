/*
 * Holds the Z-Wave Meter command class ID, the get byte, and three lookup tables that map a scale
 * code to a unit label for electric, gas and water meters.
 */
package com.calvemex.netsdk.ZWaveClasses;

import android.util.SparseArray;

/**
 * Z-Wave COMMAND_CLASS_METER
 * <p>Title: Z-Wave类-计量表</p>
 */
public final class COMMAND_CLASS_METER {

    public static final int ID = 0x32;
    /** 根据情况，meter get值会有不同，需根据具体情况判断 **/
    public static final byte METER_GET = 0x01;
    /** 计量表的单位 * */
    public static final SparseArray<String> electricMeterScale = new SparseArray<>();
    /** 计量表的单位 * */
    public static final SparseArray<String> gasMeterScale = new SparseArray<>();
    /** 计量表的单位 * */
    public static final SparseArray<String> waterMeterScale = new SparseArray<>();
    static {
        electricMeterScale.put(0,"kWh");
        electricMeterScale.put(1,"kVAh");
        electricMeterScale.put(2,"W");
        electricMeterScale.put(3,"Pulse count");
        electricMeterScale.put(4,"V");
        electricMeterScale.put(5,"A");
        electricMeterScale.put(6,"Power Factor");

        // Gas has no entry for code 2, so gasMeterScale.get(2) returns null, while
        // waterMeterScale.get(2) gives "US gallons".
        gasMeterScale.put(0,"Cubic meters");
        gasMeterScale.put(1,"Cubic feet");
        gasMeterScale.put(3,"Pulse count");

        waterMeterScale.put(0,"Cubic meters");
        waterMeterScale.put(1,"Cubic feet");
        waterMeterScale.put(2,"US gallons");
        waterMeterScale.put(3,"Pulse count");

    }

}
