/*
 * Holds the Z-Wave Configuration command class ID and the command byte for setting a parameter
 * value.
 */
package com.calvemex.netsdk.ZWaveClasses;

/**
 * Z-Wave COMMAND_CLASS_CONFIGURATION
 * <p>Title: Z-Wave类-配置</p>
 */
public final class COMMAND_CLASS_CONFIGURATION {

    public static final int ID = 0x70;
    /** 设置配置参数值 **/
    public static final byte CONFIGURATION_SET = 0x04;


}
