/*
 * Holds one battery reading for a device: the gateway id, the node id on that gateway and its
 * battery level. ORMLite maps each field to a column of TB_Battery, and plain getters and setters
 * read and write them.
 */
package com.calvemex.netsdk.database.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * The table has no generated id, so rows are told apart only by the gateway and node pair.
 */
@DatabaseTable(tableName="TB_Battery")
public class Battery implements Serializable{

    @DatabaseField(columnName = "gatewayId")
    private String gatewayId;       //网关id

    @DatabaseField(columnName = "nodeId")
    private int nodeId;             //节点id

    @DatabaseField(columnName = "batteryLevel")
    private int batteryLevel;       //电池电量

    public String getGatewayId() {
        return gatewayId;
    }

    public void setGatewayId(String gatewayId) {
        this.gatewayId = gatewayId;
    }

    public int getNodeId() {
        return nodeId;
    }

    public void setNodeId(int nodeId) {
        this.nodeId = nodeId;
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(int batteryLevel) {
        this.batteryLevel = batteryLevel;
    }
}
