/*
 * Holds the Z-Wave Association command class ID together with its command bytes for adding a node
 * to a group, reading a group and removing a node.
 */
package com.calvemex.netsdk.ZWaveClasses;

/**
 * Z-Wave COMMAND_CLASS_ASSOCIATION
 * <p>Title: Z-Wave类-通用</p>
 */
public class COMMAND_CLASS_ASSOCIATION {

    public static final int ID = 0x85;
    /** 将节点添加到组的V1 * */
    public static final byte ASSOCIATION_SET = 0x01;
    public static final byte ASSOCIATION_GET = 0x02;
    /** 从组中删除节点的V1 * */
    public static final byte ASSOCIATION_REMOVE = 0x04;

}
