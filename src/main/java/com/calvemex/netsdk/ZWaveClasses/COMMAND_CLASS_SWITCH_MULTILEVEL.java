/*
 * Holds the Z-Wave Multilevel Switch command class ID with its get, set and stop-level-change
 * command bytes.
 */
package com.calvemex.netsdk.ZWaveClasses;

/**
 * Z-Wave COMMAND_CLASS_SWITCH_MULTILEVEL
 * <p>Title: Z-Wave类-多级开关</p>
 */
public final class COMMAND_CLASS_SWITCH_MULTILEVEL {

    public static final int ID = 0x26;

    public static final byte SWITCH_MULTILEVEL_GET = 0x02;
    public static final byte SWITCH_MULTILEVEL_SET = 0x01;
    public static final byte SWITCH_MULTILEVEL_STOP_LEVEL_CHANGE = 0x05;
}
