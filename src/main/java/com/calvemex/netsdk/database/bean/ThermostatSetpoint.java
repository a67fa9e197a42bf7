/*
 * Holds one setpoint channel of a thermostat: node, endpoint, command class, a mode kept as text,
 * a category, and two command keys, one to read the value and one to write it. Each of these is
 * mapped to a column through ORMLite field annotations. There is no generated id field, and the
 * class carries only getters and setters with no logic of its own.
 */
package com.calvemex.netsdk.database.bean;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * 温控器通道状态表
 */

public class ThermostatSetpoint implements Serializable{

    /**节点Id*/
    @DatabaseField(columnName = "nodeid")
    private int nodeid;

    @DatabaseField(columnName = "endpoint")
    private int endpoint;

    @DatabaseField(columnName = "commandClass")
    private int commandClass;

    /**
     * Mode is text here, while ThermostatModeCurrent keeps its mode as an int.
     */
    @DatabaseField(columnName = "mode")
    private String mode;

    @DatabaseField(columnName = "categoryId")
    private int categoryId;

    /**
     * Stored per row next to commandKey_set, so reading and writing the same channel can use
     * different keys.
     */
    @DatabaseField(columnName = "commandKey_get")
    private int commandKey_get;

    @DatabaseField(columnName = "commandKey_set")
    private int commandKey_set;

    /**
     * An int here, whereas ThermostatModeCurrent and the DAO methods use a String gateway id.
     */
    @DatabaseField(columnName = "gatewayId")
    private int gatewayId;

    public int getNodeid() {
        return nodeid;
    }

    public void setNodeid(int nodeid) {
        this.nodeid = nodeid;
    }

    public int getCommandClass() {
        return commandClass;
    }

    public void setCommandClass(int commandClass) {
        this.commandClass = commandClass;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public int getCommandKey_get() {
        return commandKey_get;
    }

    public void setCommandKey_get(int commandKey_get) {
        this.commandKey_get = commandKey_get;
    }

    public int getCommandKey_set() {
        return commandKey_set;
    }

    public void setCommandKey_set(int commandKey_set) {
        this.commandKey_set = commandKey_set;
    }

    public int getGatewayId() {
        return gatewayId;
    }

    public void setGatewayId(int gatewayId) {
        this.gatewayId = gatewayId;
    }

    public int getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(int endpoint) {
        this.endpoint = endpoint;
    }
}
