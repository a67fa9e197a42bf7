/*
 * Serializable value holder for one linkage trigger condition. It has a plain getter and setter
 * per field, with no range or consistency checks.
 */
package com.calvemex.netsdk.model;

import java.io.Serializable;

/**
 * 联动触发条件: a device value that starts the linkage when it lies between minValue and maxValue.
 */
public class TriggerAction implements Serializable {

    private int protocol;
    private int address;        // nodeid << 8 | endpoint
    private int cmd;            // command class
    private int vtype;
    /**
     * Neither setMinValue nor setMaxValue checks that minValue stays at most maxValue, and both
     * are 0 until they are set.
     */
    private int minValue;
    private int maxValue;
    private int deviceType;
    private int attr;
    private String name;
    private String room;

    public int getProtocol() {
        return protocol;
    }

    public void setProtocol(int protocol) {
        this.protocol = protocol;
    }

    public int getAddress() {
        return address;
    }

    /**
     * Takes the packed value as it is. For example, node 5 with endpoint 1 gives 5 << 8 | 1 =
     * 1281; nothing here splits or validates it.
     */
    public void setAddress(int address) {
        this.address = address;
    }

    public int getCmd() {
        return cmd;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public int getVtype() {
        return vtype;
    }

    public void setVtype(int vtype) {
        this.vtype = vtype;
    }

    public int getMinValue() {
        return minValue;
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getAttr() {
        return attr;
    }

    public void setAttr(int attr) {
        this.attr = attr;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }
}
