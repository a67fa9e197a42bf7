/*
 * One device command inside a scene. It packs node id and endpoint into one address, and command
 * class and command key into one command. The address and command can be read, while protocol,
 * type, vtype and value can be set and read.
 */
package com.calvemex.netsdk.model;

/**
 * 场景动作
 */

public class SceneAction {



    private int nodeId;
    private int endpoint;
    private int commandClass;
    private int commandkey;
    private int decimalPlace;
    private int value;
    private int vtype;

    /**
     * protocol starts at 1 and type at 0x13 unless a setter changes them.
     */
    private int protocol = 1;

    private int type = 0x13;


    public int getProtocol() {
        return protocol;
    }

    public void setProtocol(int protocol) {
        this.protocol = protocol;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getAddress() {
        // With nodeId 5 and endpoint 1, this gives 0x0501 = 1281. An endpoint of 256 or more would
        // spill into the node byte.
        return nodeId << 8 | endpoint;
    }

    public int getCommand() {
        // The command class goes in the high byte, for example 0x25 with key 1, which gives 0x2501
        // = 9473.
        return commandClass << 8 | commandkey;
    }

    public int getVtype() {
        return vtype;
    }

    public void setVtype(int vtype) {
        this.vtype = vtype;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
