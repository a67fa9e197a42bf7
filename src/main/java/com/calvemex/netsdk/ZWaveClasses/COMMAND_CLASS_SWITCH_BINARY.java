/*
 * Holds the Z-Wave Binary Switch command class ID with its get and set command bytes.
 */
package com.calvemex.netsdk.ZWaveClasses;

/**
 * Z-Wave COMMAND_CLASS_SWITCH_BINARY
 * <p>Title: Z-Wave类-二进制开关</p>
 */
public final class COMMAND_CLASS_SWITCH_BINARY {

    public static final int ID = 0x25;

    public static final byte SWITCH_BINARY_GET = 0x02;
    public static final byte SWITCH_BINARY_SET = 0x01;

}
