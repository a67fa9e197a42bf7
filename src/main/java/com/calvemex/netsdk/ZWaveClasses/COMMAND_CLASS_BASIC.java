/*
 * Holds the Z-Wave Basic command class ID with its set and get command bytes.
 */
package com.calvemex.netsdk.ZWaveClasses;

/**
 * Z-Wave COMMAND_CLASS_BASIC
 * <p>Title: Z-Wave设备命令基类</p>
 */
public final class COMMAND_CLASS_BASIC {

    public static final int ID = 0x20;
    /** 为了改变状态，会传递一个目标值 **/
    public static final byte BASIC_SET = 0x01;
    /** 请求当前值 **/
    public static final byte BASIC_GET  = 0x02;

}
