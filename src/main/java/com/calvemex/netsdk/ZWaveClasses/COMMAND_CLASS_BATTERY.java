/*
 * Holds the Z-Wave Battery command class ID and the byte for its get command.
 */
package com.calvemex.netsdk.ZWaveClasses;

/**
 * Z-Wave COMMAND_CLASS_BATTERY
 * <p>Title: Z-Wave类-数据报告</p>
 */
public final class COMMAND_CLASS_BATTERY {

    public static final int ID = 0x80;
    public static final byte BATTERY_GET = 0x02;

}
