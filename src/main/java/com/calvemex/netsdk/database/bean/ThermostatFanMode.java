/*
 * Holds one thermostat fan-mode entry: the node, gateway and endpoint it belongs to, its command
 * class and category, a mode key and name, and the command keys used to get and set it. The fields
 * carry ORMLite column annotations, but the class has neither a @DatabaseTable annotation nor an
 * id field, unlike the other beans in this package.
 */
package com.calvemex.netsdk.database.bean;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * 恒温器风扇模式导航类
 *
 *
 */
public class ThermostatFanMode implements Serializable{


	/**
	 * A no-argument constructor, which ORMLite needs so it can create objects when it reads rows.
	 */
	public ThermostatFanMode(){
		
	}

	@DatabaseField(columnName="categoryId")
	private int categoryId;

	public int getNodeid() {
		return nodeid;
	}

	public void setNodeid(int nodeid) {
		this.nodeid = nodeid;
	}

	@DatabaseField(columnName="nodeid")

	private int    nodeid;
	
	@DatabaseField(columnName="modeKey")
	private int    modeKey;
	
	@DatabaseField(columnName="modeName")
	private String modeName;
	
	
	/**
	 * The command keys are ints here, whereas DeviceInfo stores its command keys as bytes.
	 */
	@DatabaseField(columnName="commandKey_get")
	private int    commandKey_get;       
	
	
	@DatabaseField(columnName="commandKey_set")
	private int    commandKey_set;
	
	@DatabaseField(columnName="endpoint")
	private int    endpoint;
	
	@DatabaseField(columnName="commandClass")
	private int    commandClass;
	
	@DatabaseField(columnName="gatewayId")
	private String gatewayId;

	public int getCommandClass() {
		return commandClass;
	}

	public void setCommandClass(int commandClass) {
		this.commandClass = commandClass;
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

	
	
	
}
