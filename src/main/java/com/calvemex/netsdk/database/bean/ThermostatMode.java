/*
 * Maps one thermostat mode or setpoint row of TB_ThermostatMode through ORMLite: the node,
 * gateway, endpoint, command class, mode, mode name and raw value. Its display logic follows
 * DeviceInfo, scaling value by decimalPlace into a label. For setpoint entries it derives unit
 * from a unit code. setUnitCode reads commandClass, so commandClass must be set first or unit
 * keeps its earlier value.
 */
package com.calvemex.netsdk.database.bean;

import com.calvemex.netsdk.ZWaveClasses.COMMAND_CLASS_THERMOSTAT_SETPOINT;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.text.DecimalFormat;

@DatabaseTable(tableName="TB_ThermostatMode")
public class ThermostatMode implements Serializable{


	/**
	 * A no-argument constructor for ORMLite, which needs one to build objects from rows.
	 */
	public ThermostatMode(){
		
	}
	
	
	/**
	 * ORMLite assigns this key on insert; a new object holds 0 until then.
	 */
	@DatabaseField(generatedId=true)
	private int    id;

	@DatabaseField(columnName = "protocol")
	private byte protocol;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public byte getProtocol() {
		return protocol;
	}

	public void setProtocol(byte protocol) {
		this.protocol = protocol;
	}

	@DatabaseField(columnName="nodeid")
	private int    nodeid;

	public int getNodeid() {
		return nodeid;
	}

	public void setNodeid(int nodeid) {
		this.nodeid = nodeid;
	}

	@DatabaseField(columnName="commandClass")
	private int    commandClass;

	public int getCommandClass() {
		return commandClass;
	}

	public void setCommandClass(int commandClass) {
		this.commandClass = commandClass;
	}

	@DatabaseField(columnName="mode")
	private int mode;

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	@DatabaseField(columnName="modeName")
	private String modeName;

	public String getModeName() {
		return modeName;
	}

	public void setModeName(String modeName) {
		this.modeName = modeName;
	}
	
	@DatabaseField(columnName="categoryId")
	private int categoryId;

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	@DatabaseField(columnName="commandKey_get")
	private int    commandKey_get;

	public int getCommandKey_get() {
		return commandKey_get;
	}

	public void setCommandKey_get(int commandKey_get) {
		this.commandKey_get = commandKey_get;
	}

	@DatabaseField(columnName="commandKey_set")
	private int    commandKey_set;

	public int getCommandKey_set() {
		return commandKey_set;
	}

	public void setCommandKey_set(int commandKey_set) {
		this.commandKey_set = commandKey_set;
	}

	@DatabaseField(columnName="gatewayId")
	private String gatewayId;

	public String getGatewayId() {
		return gatewayId;
	}

	public void setGatewayId(String gatewayId) {
		this.gatewayId = gatewayId;
	}

	@DatabaseField(columnName="endpoint")
	private int    endpoint;

	public int getEndpoint() {
		return endpoint;
	}

	public void setEndpoint(int endpoint) {
		this.endpoint = endpoint;
	}

	@DatabaseField(columnName = "value")
	private int value;

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	@DatabaseField(columnName = "decimalPlace")
	private int decimalPlace;

	public int getDecimalPlace() {
		return decimalPlace;
	}

	public void setDecimalPlace(int decimalPlace) {
		this.decimalPlace = decimalPlace;
	}


	/**
	 * The NOT NULL column relies on its empty-string default when a row is created without a unit.
	 */
	@DatabaseField(columnName = "unit",canBeNull = false,defaultValue = "")
	private String unit ;

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	@DatabaseField(columnName = "vtype")
	private int     vtype;

	public int getVtype() {
		return vtype;
	}

	public void setVtype(int vtype) {
		this.vtype = vtype;
	}


	//传感器值
	public String getValueLabel(){
		String value = null;
		// Same rule as DeviceInfo.getValueLabel: above 500000 gives 未知, and otherwise value is
		// divided by 10^decimalPlace with up to four decimals. For example, 215 with decimalPlace
		// 1 prints 21.5.
		if(this.value > 500000){
			value = "未知";
		}else{
			DecimalFormat decimalFormat = new DecimalFormat("#.####");
			float scale = (float)(this.value / Math.pow(10,this.decimalPlace));
			value = decimalFormat.format(scale);
		}
		return  value;
	}

	private int unitCode ;

	public void setUnitCode(int unitCode) {
		this.unitCode = unitCode;
		// Only command class 67 derives unit, looked up by unitCode in the setpoint class's Scale
		// table. For any other command class unit keeps its earlier value, and unitCode is stored
		// either way.
		if(commandClass ==  67){   //恒温器设定点命令类
			this.unit = COMMAND_CLASS_THERMOSTAT_SETPOINT.Scale.get(unitCode);
		}
	}

	public int getUnitCode() {
		return unitCode;
	}
}
