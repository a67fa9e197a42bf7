/*
 * Holds one device row of TB_Device through ORMLite, together with extra data used only in memory,
 * and turns the raw integer value into display text. Fields marked @DatabaseField are columns;
 * minValue, maxValue, action, updateType, phone, time and unitCode are not, so they are lost when
 * a row is saved and loaded again. The sensor, luminance, PM2.5 and CO2 value methods divide value
 * by 10 to the power decimalPlace before they compare or format it, so decimalPlace should be set
 * first. The matching action methods ignore value and instead compare the minValue and maxValue
 * pair exactly. The switch methods read protocol, so protocol must be set before value is read or
 * written as on or off.
 */
package com.calvemex.netsdk.database.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.text.DecimalFormat;

/**
 * 设备信息的导航类
 *
 */
@DatabaseTable(tableName="TB_Device")
public class DeviceInfo implements Serializable{
	
	
	/**
	 * ORMLite generates this key on create; a new object holds 0 unless setId is called. It is
	 * separate from nodeid.
	 */
	@DatabaseField(generatedId=true)
	private int   id;                      // 子设备ID 主键
	
	@DatabaseField(columnName="nodeid")

	private int   nodeid;                  // 节点ID 即设备ID
	
	@DatabaseField(columnName="gatewayId")
	private String gatewayId;             //网关Id

	@DatabaseField(columnName="vid")
	private int   vid;                     //厂商ID
	
	@DatabaseField(columnName="pid")
	private int   pid;                     //产品ID
	
	@DatabaseField(columnName="ver")
	private int   ver;                     //版本
	
	@DatabaseField(columnName="generic")
	private int   generic;                 //类型

	@DatabaseField(columnName="specific")
	private int   specific;                 //具体类型
	
	@DatabaseField(columnName="sensorflag")
	private int   sensorflag;               //设备差别用的  门锁传感器，灯。。

	@DatabaseField(columnName="endpointId")
	private int   endpointId;               //节点端口
	
	@DatabaseField(columnName="name")
	private String name;                     //名称

	@DatabaseField(columnName="deviceType")
	private int    deviceType;               //设备类型
	
	@DatabaseField(columnName="commandClass")
	private int     commandClass;           //命令类 
	
	@DatabaseField(columnName="categoryId")
	private int     categoryId;
	
	/**
	 * Held as a byte, so a key above 127 reads back as a negative number.
	 */
	@DatabaseField(columnName="commandKey_set")
	private byte    commandKey_set;          //命令状态设置Key

	@DatabaseField(columnName="commandKey_get")
	private byte    commandKey_get;          //命令状态获取key

	@DatabaseField(columnName="attr")
	private int     attr;                    //属性

	@DatabaseField(columnName="protocol")
	private byte    protocol;
 
	@DatabaseField(columnName="type")
	private byte    type;
 
	@DatabaseField(columnName="value")
	private int     value;
	
	@DatabaseField(columnName="vtype")
	private int     vtype;
	
	@DatabaseField(columnName="roomId")
	private int     roomId;
	
	/**
	 * The empty-string concatenation still gives the constant 默认, which ORMLite puts in the table
	 * definition as the column default.
	 */
	@DatabaseField(columnName="roomName",defaultValue=""+"默认")
	private String  roomName;

	@DatabaseField(columnName = "keyNumber")
	private int keyNumber;                   //遥控器 按键个数
	
	@DatabaseField(columnName="doorLockKeyValue")
	private int     doorLockKeyValue;        //门锁钥匙的值

	@DatabaseField(columnName = "iconResource")
	private int   iconResource;             //图片资源

	/**
	 * canBeNull=false makes the column NOT NULL, and the empty-string default fills rows created
	 * without a unit.
	 */
	@DatabaseField(columnName = "unit",canBeNull = false,defaultValue = "")
	private String unit ;                     //显示单位

	/**
	 * The power of ten that value is divided by for display; the default of 0 shows value
	 * unscaled. It has a setter but no getter here.
	 */
	@DatabaseField(columnName = "decimalPlace")
	private int    decimalPlace;              //小数位

	@DatabaseField(columnName="batteryIn")
	private boolean batteryIn;                //是否支持电量

	@DatabaseField(columnName = "batteryLevel")
	private int    batteryLevel;              //电池电量

	/**
	 * Starts as true for a new object; setOnline takes a status code, not a boolean.
	 */
	@DatabaseField(columnName = "online")
	private boolean online = true;           //是否在线

	@DatabaseField(columnName = "sceneId")
	private String  sceneId;

	@DatabaseField(columnName = "sceneName")
	private String sceneName;

	@DatabaseField(columnName = "group")
	private int     group;                   //分组

	@DatabaseField(columnName = "pType")
	private int     pType;                   //用于区分类型

	@DatabaseField(columnName = "supportAttribute")
	private String  supportAttribute;        //支持的属性

	private int    minValue;

	/**
	 * The upper bound paired with minValue; it is likewise kept only in memory.
	 */
	private int   maxValue;

	public int getpType() {
		return pType;
	}

	public void setpType(int pType) {
		this.pType = pType;
	}

	public int getGroup() {
		return group;
	}

	public void setGroup(int group) {
		this.group = group;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	/**
	 * Kept only in memory, like updateType, phone and time.
	 */
	private String  action;                    //动作

	public int getUpdateType() {
		return updateType;
	}

	public void setUpdateType(int updateType) {
		this.updateType = updateType;
	}

	private int     updateType;              //更新类型

	private String  phone;                   //手机号码

	private String  time;                    //时间
	
	@DatabaseField(columnName = "sameAttribute")
	private boolean sameAttribute;

	/**
	 * Kept only in memory; unlike ThermostatMode.setUnitCode, setting it here leaves unit
	 * untouched.
	 */
	private int  unitCode ;
	
	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	

	public String getGatewayId() {
		return gatewayId;
	}

	public void setGatewayId(String gatewayId) {
		this.gatewayId = gatewayId;
	}

	public int getRoomId() {
		return roomId;
	}

	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}

	public String getRoomName() {
		return roomName;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	public byte getCommandKey_set() {
		return commandKey_set;
	}

	public void setCommandKey_set(byte commandKey_set) {
		this.commandKey_set = commandKey_set;
	}

	public byte getCommandKey_get() {
		return commandKey_get;
	}

	public void setCommandKey_get(byte commandKey_get) {
		this.commandKey_get = commandKey_get;
	}

	public int getVtype() {
		return vtype;
	}

	public void setVtype(int vtype) {
		this.vtype = vtype;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}
	
	public boolean isSameAttribute() {
		return sameAttribute;
	}

	public void setSameAttribute(boolean sameAttribute) {
		this.sameAttribute = sameAttribute;
	}

	public int getKeyNumber() {
		return keyNumber;
	}

	public void setKeyNumber(int keyNumber) {
		this.keyNumber = keyNumber;
	}
	
	
	
	public String getSupportAttribute() {
		return supportAttribute;
	}

	public void setSupportAttribute(String supportAttribute) {
		this.supportAttribute = supportAttribute;
	}

	public int getDoorLockKeyValue() {
		return doorLockKeyValue;
	}

	public void setDoorLockKeyValue(int doorLockKeyValue) {
		this.doorLockKeyValue = doorLockKeyValue;
	}

	public boolean getDoorWindowEventValue(){
		boolean is = false;
		// Returns true only when value is 22; 23 and every other value give false.
		if(this.value == 22){
			is = true;
		}else if(this.value == 23){
			is = false;
		}
		return is;
	}

	public boolean getGasAlarmValue(){
		boolean is = false;
		// Returns true only for a raw value of 2, with no decimalPlace scaling; 0 and every other
		// value give false.
		if(this.value == 2){
			is = true;
		}else if(this.value == 0){
			is = false;
		}
		return is;
	}

	public int getUnitCode() {
		return unitCode;
	}

	public void setUnitCode(int unitCode) {
		this.unitCode = unitCode;
	}

	public boolean isOnline() {
		return online;
	}

	public void setOnline(int online) {
		// Only the status code 3 marks the device online; any other int, 1 included, marks it
		// offline.
		this.online = online == 3;
	}

	public boolean isBatteryIn() {
		return batteryIn;
	}

	public void setBatteryIn(boolean batteryIn) {
		this.batteryIn = batteryIn;
	}

	public void setBatteryLevel(int batteryLevel) {
		this.batteryLevel = batteryLevel;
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

	public int getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}

	public int getVid() {
		return vid;
	}

	public void setVid(int vid) {
		this.vid = vid;
	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public int getVer() {
		return ver;
	}

	public void setVer(int ver) {
		this.ver = ver;
	}

	public int getGeneric() {
		return generic;
	}

	public void setGeneric(int generic) {
		this.generic = generic;
	}

	public int getSensorflag() {
		return sensorflag;
	}

	public void setSensorflag(int sensorflag) {
		this.sensorflag = sensorflag;
	}
	
	public int getSpecific() {
		return specific;
	}

	public void setSpecific(int specific) {
		this.specific = specific;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}


	public int getEndpointId() {
		return endpointId;
	}

	public void setEndpointId(int endpointId) {
		this.endpointId = endpointId;
	}

	public int getIconResource() {
		return iconResource;
	}

	public void setIconResource(int iconResource) {
		this.iconResource = iconResource;
	}
	
	public int getCommandClass() {
		return commandClass;
	}

	public void setCommandClass(int commandClass) {
		this.commandClass = commandClass;
	}
	
	
	
	public int getAttr() {
		return attr;
	}

	public void setAttr(int attr) {
		this.attr = attr;
	}

	public byte getProtocol() {
		return protocol;
	}

	public void setProtocol(byte protocol) {
		this.protocol = protocol;
	}

	public byte getType() {
		return type;
	}

	public void setType(byte type) {
		this.type = type;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public void setDecimalPlace(int decimalPlace){
		this.decimalPlace = decimalPlace;
	}

	//传感器值
	public String getValueLabel(){
		String value = null;
		// Values above 500000 are shown as 未知 and are not scaled. Other values are divided by
		// 10^decimalPlace and formatted with at most four decimals and no trailing zeros. For
		// example, 2356 with decimalPlace 2 gives 23.56, and 2500 gives 25.
		if(this.value > 500000){
			value = "未知";
		}else{
			DecimalFormat decimalFormat = new DecimalFormat("#.####");
			// The double quotient is narrowed to float before formatting; with the four-decimal
			// pattern, 2356 at two places still prints as 23.56.
			float scale = (float)(this.value / Math.pow(10,this.decimalPlace));
			value = decimalFormat.format(scale);
		}
		return  value;
	}

	//光照强度
	public String getLuminanceValue(){
		String luminanceValue;
		// The bands are half-open on the scaled value: [0,300), [300,600), [600,900) and
		// [900,1200). Negative values and values of 1200 or more fall to 未知. For example, value
		// 4500 with decimalPlace 1 scales to 450 and lands in the second band.
		if(value / Math.pow(10,this.decimalPlace) >= 0 && value / Math.pow(10,this.decimalPlace) < 300){
			luminanceValue = "黑暗";
		}else if(value / Math.pow(10,this.decimalPlace) >= 300 && value / Math.pow(10,this.decimalPlace) < 600){
			luminanceValue = "阴暗";
		}else if(value / Math.pow(10,this.decimalPlace) >= 600 && value / Math.pow(10,this.decimalPlace) < 900){
			luminanceValue = "适宜";
		}else if(value / Math.pow(10,this.decimalPlace) >= 900 && value / Math.pow(10,this.decimalPlace) < 1200){
			luminanceValue = "明亮";
		}else{
			luminanceValue = "未知";
		}

		return luminanceValue;
	}

	public String getLuminanceAction(){
		String luminanceAction ;
		// Compares the minValue and maxValue pair exactly against the same band edges as
		// getLuminanceValue. Any other range, such as 0 to 400, returns an empty string, not 未知.
		if(minValue == 0 && maxValue == 300){
			luminanceAction = "黑暗";
		}else if(minValue == 300 && maxValue == 600){
			luminanceAction = "阴暗";
		}else if(minValue == 600 && maxValue == 900){
			luminanceAction = "适宜";
		}else if(minValue == 900 && maxValue == 1200){
			luminanceAction = "明亮";
		}else{
			luminanceAction = "";
		}
		return luminanceAction;
	}

	//PM2.5
	public String getPMValue(){
		String pmValue;
		// The PM2.5 bands are [0,35), [35,75), [75,115), [115,150), [150,250) and [250,300) on the
		// scaled value; 300 or more, or a negative value, gives 未知. For example, value 1200 with
		// decimalPlace 1 is 120, which is the fourth band.
		if(value / Math.pow(10,this.decimalPlace) >= 0 && value / Math.pow(10,this.decimalPlace) < 35){
			pmValue = "优";
		}else if(value / Math.pow(10,this.decimalPlace) >= 35 && value / Math.pow(10,this.decimalPlace) < 75){
			pmValue = "良";
		}else if(value / Math.pow(10,this.decimalPlace) >= 75 && value / Math.pow(10,this.decimalPlace) < 115){
			pmValue = "轻度污染";
		}else if(value / Math.pow(10,this.decimalPlace) >= 115 && value / Math.pow(10,this.decimalPlace) < 150){
			pmValue = "中度污染";
		}else if(value / Math.pow(10,this.decimalPlace) >= 150 && value / Math.pow(10,this.decimalPlace) < 250){
			pmValue = "重度污染";
		}else if(value / Math.pow(10,this.decimalPlace) >= 250 && value / Math.pow(10,this.decimalPlace) < 300){
			pmValue = "严重污染";
		}else{
			pmValue = "未知";
		}

		return pmValue;
	}

	public String getPMAction(){
		String pmAction;
		// Matches the exact min and max pair against the PM2.5 band edges; any pair that does not
		// match returns an empty string.
		if(minValue == 0 && maxValue == 35){
			pmAction = "优";
		}else if(minValue == 35 && maxValue == 75){
			pmAction = "良";
		}else if(minValue == 75 && maxValue == 115){
			pmAction = "轻度污染";
		}else if(minValue == 115 && maxValue == 150){
			pmAction = "中度污染";
		}else if(minValue == 150 && maxValue == 250){
			pmAction = "重度污染";
		}else if(minValue == 250 && maxValue == 300){
			pmAction = "严重污染";
		}else{
			pmAction = "";
		}
		return pmAction;
	}

	//CO2
	public String getCO2Value(){
		String CO2Value;
		// The CO2 bands are [0,450), [450,750), [750,1000), [1000,1500), [1500,2000) and
		// [2000,2400) on the scaled value. For example, value 800 with decimalPlace 0 falls in the
		// third band, and 2400 or more gives 未知.
		if(value / Math.pow(10,this.decimalPlace) >= 0 && value / Math.pow(10,this.decimalPlace) < 450){
			CO2Value = "清新";
		}else if(value / Math.pow(10,this.decimalPlace) >= 450 && value / Math.pow(10,this.decimalPlace) < 750){
			CO2Value = "优秀";
		}else if(value / Math.pow(10,this.decimalPlace) >= 750 && value / Math.pow(10,this.decimalPlace) < 1000){
			CO2Value = "良好";
		}else if(value / Math.pow(10,this.decimalPlace) >= 1000 && value / Math.pow(10,this.decimalPlace) < 1500){
			CO2Value = "浑浊";
		}else if(value / Math.pow(10,this.decimalPlace) >= 1500 && value / Math.pow(10,this.decimalPlace) < 2000){
			CO2Value = "污浊";
		}else if(value / Math.pow(10,this.decimalPlace) >= 2000 && value / Math.pow(10,this.decimalPlace) < 2400){
			CO2Value = "缺氧";
		}else{
			CO2Value = "未知";
		}

		return CO2Value;
	}

	public String getCO2Action(){
		String CO2Action;
		// Matches the exact min and max pair against the CO2 band edges; any other range returns
		// an empty string.
		if(minValue == 0 && maxValue == 450){
			CO2Action = "清新";
		}else if(minValue == 450 && maxValue == 750){
			CO2Action = "优秀";
		}else if(minValue == 750 && maxValue == 1000){
			CO2Action = "良好";
		}else if(minValue == 1000 && maxValue == 1500){
			CO2Action = "浑浊";
		}else if(minValue == 1500 && maxValue == 2000){
			CO2Action = "污浊";
		}else if(minValue == 2000 && maxValue == 2400){
			CO2Action = "缺氧";
		}else{
			CO2Action = "";
		}
		return CO2Action;
	}

	//温湿传感器
	public String getTemperatureAction(){
		// Builds the range text straight from the bounds; minValue 18 and maxValue 26 give 18℃ ~
		// 26℃.
		return minValue + "℃" + " ~ " + maxValue + "℃";
	}

	//多级
	public String getMultilevelValue(){
		// A raw 99 is reported as 100, and the field itself is overwritten, so later getValue
		// calls also return 100.
		if(value == 99){
			value = 100;
		}
		return String.valueOf(value);
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public boolean getSwitchValue(){
		boolean switcher = false;
		// On means 255 under protocol 1 and 1 under protocol 2. Value 0 and any other protocol
		// read as off; for example, protocol 2 with value 255 is off.
		if(value != 0){
			if(protocol == 1 && value == 255){
				switcher = true;
			}else if(protocol == 2 && value == 1){
                switcher = true;
            }
		}
		return switcher;
	}

	public void setSwitchValue(boolean switcher){
		// The inverse of getSwitchValue: true writes the protocol's on value, and false always
		// writes 0. Passing true with a protocol other than 1 or 2 leaves value unchanged.
		if(switcher){
			if(protocol == 1){
				value = 255;
			}else if(protocol == 2){
				value = 1;
			}
		}else{
			value = 0;
		}
		
	}

	/**
	 * 门锁状态
	 *
	 * @return  boolean
	 *  false : 锁
	 */
	public boolean getDoorLockStatus(){
		// Every value except 255 returns true, so 255 is the only value reported as locked, as the
		// Javadoc describes.
		return value != 255;
	}

	public int getBatteryLevel() {
		return batteryLevel;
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

	public String getSceneId() {
		return sceneId;
	}

	public void setSceneId(String sceneId) {
		this.sceneId = sceneId;
	}

	public String getSceneName() {
		return sceneName;
	}

	public void setSceneName(String sceneName) {
		this.sceneName = sceneName;
	}
}
