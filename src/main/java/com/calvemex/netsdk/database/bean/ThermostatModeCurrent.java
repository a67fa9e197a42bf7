/*
 * Maps one row of TB_ThermostatModeCurrent through ORMLite. Each row is a thermostat reading for a
 * node, endpoint and command class under a gateway, stored as a raw integer with a separate count
 * of decimal places. getValueLabel turns that integer into display text. setUnitCode fills the
 * stored unit text from the setpoint scale table, but only when the command class is 67. Because
 * setUnitCode reads commandClass, setCommandClass has to be called first or the unit is left as it
 * was.
 */
package com.calvemex.netsdk.database.bean;

import com.calvemex.netsdk.ZWaveClasses.COMMAND_CLASS_THERMOSTAT_SETPOINT;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.text.DecimalFormat;

/**
 * thermostatMode数据表
 */

@DatabaseTable(tableName = "TB_ThermostatModeCurrent")
public class ThermostatModeCurrent implements Serializable{

    /**
     * Filled in by ORMLite from the database when the row is created.
     */
    @DatabaseField(columnName = "id",generatedId = true)
    private int id;

    @DatabaseField(columnName = "nodeid")
    private int nodeid;

    @DatabaseField(columnName = "commandClass")
    private int commandClass;

    @DatabaseField(columnName = "endpoint")
    private int endpoint;

    @DatabaseField(columnName = "mode")
    private int mode;

    @DatabaseField(columnName = "decimalPlace")
    private int decimalPlace;

    /**
     * Declared not-null, so a null unit cannot be written to the table; the column default is used
     * when no value is given.
     */
    @DatabaseField(canBeNull = false,columnName = "unit",defaultValue = "")
    private String unit;

    @DatabaseField(columnName = "value")
    private int value;

    @DatabaseField(columnName = "gatewayId")
    private String gatewayId;

    /**
     * Has no column annotation, so it lives only in memory and is zero on rows read back from the
     * table.
     */
    private int unitCode;

    /**
     * 获取格式化后的值
     */
    public String getValueLabel(){
        String valueLabel = "";
        // Raw values above 500000 get a fixed text label in place of a number.
        if(getValue() > 500000){
            valueLabel = "未知";
        }else{
            DecimalFormat df = new DecimalFormat("#.####");
            // Scales by ten to the power of decimalPlace: value 2150 with decimalPlace 2 gives
            // 21.5. The pattern #.#### drops trailing zeros and keeps at most four fraction
            // digits, so 2000 with 2 prints 20.
            float f = (float) (getValue() / Math.pow(10, getDecimalPlace()));
            valueLabel = df.format(f);
        }
        return valueLabel;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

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

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getGatewayId() {
        return gatewayId;
    }

    public void setGatewayId(String gatewayId) {
        this.gatewayId = gatewayId;
    }

    public int getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(int endpoint) {
        this.endpoint = endpoint;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getDecimalPlace() {
        return decimalPlace;
    }

    public void setDecimalPlace(int decimalPlace) {
        this.decimalPlace = decimalPlace;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public int getUnitCode() {
        return unitCode;
    }

    public void setUnitCode(int unitCode) {
        this.unitCode = unitCode;

        // Only command class 67 resolves the unit from the scale table; for any other class the
        // unit field is not touched.
        if(commandClass == 67){
            this.unit = COMMAND_CLASS_THERMOSTAT_SETPOINT.Scale.get(unitCode);
        }
    }
}
