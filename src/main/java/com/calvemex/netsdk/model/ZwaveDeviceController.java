/*
 * Mutable Z-Wave control command: node, endpoint, command class, command id and value are set
 * through setters. Only the command class and the value can be read back here.
 */
package com.calvemex.netsdk.model;

/**
 * Z-Wave 器件控制命令
 */

public class ZwaveDeviceController extends BaseOperation {

    private int nodeid;
    private int endpoint;
    private int addr;
    private int commandClass;
    private int commandid;
    private int value;
    private int cmd;


    public void setNodeid(int nodeid) {
        this.nodeid = nodeid;
    }

    public void setEndpoint(int endpoint) {
        this.endpoint = endpoint;
    }

    public int getCommandClass() {
        return commandClass;
    }

    public void setCommandClass(int commandClass) {
        this.commandClass = commandClass;
    }

    public void setCommandId(int commandid) {
        this.commandid = commandid;
    }

    public int getValue() {
        return this.value;
    }

    public void setValue(byte value) {
        // The byte is widened with sign extension, so (byte) 0xC8 is stored as -56. Values 128 to
        // 255 become negative ints.
        this.value = value;
    }
}
