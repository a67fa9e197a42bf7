/*
 * Turns the gateway's JSON responses into stored device records and into short JSON or status
 * strings for callers. parseDeviceInfo walks a node's endpoints and their command classes. For
 * each recognised capability it builds one DeviceInfo, and for thermostat classes it also builds
 * ThermostatMode and ThermostatModeCurrent rows, then writes them through the DAOs given to the
 * constructor. parseZwaveDeviceReport decodes the packed address and value-type fields of a live
 * report and updates stored values. The remaining methods mostly pick fields out of the "devinfo"
 * object, and some of them also delete or update rows. The three DAOs are the only state the
 * methods share.
 */
package com.calvemex.netsdk.utils;

import com.calvemex.netsdk.ZWaveClasses.COMMAND_CLASS_METER;
import com.calvemex.netsdk.ZWaveClasses.COMMAND_CLASS_SENSOR_MULTILEVEL;
import com.calvemex.netsdk.ZWaveClasses.COMMAND_CLASS_THERMOSTAT_FAN_MODE;
import com.calvemex.netsdk.ZWaveClasses.COMMAND_CLASS_THERMOSTAT_MODE;
import com.calvemex.netsdk.ZWaveClasses.COMMAND_CLASS_THERMOSTAT_SETPOINT;
import com.calvemex.netsdk.database.bean.DeviceInfo;
import com.calvemex.netsdk.database.bean.ThermostatMode;
import com.calvemex.netsdk.database.bean.ThermostatModeCurrent;
import com.calvemex.netsdk.database.dao.DeviceDao;
import com.calvemex.netsdk.database.dao.ThermostatModeCurrentDao;
import com.calvemex.netsdk.database.dao.ThermostatModeDao;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no parse state between calls; each method reads only its arguments and writes through the
 * three DAOs.
 */
public class JsonParser {

	/**
	 * Receives the DeviceInfo rows built by parseDeviceInfo and parseRFDeviceInfo, plus the
	 * battery, status, online and delete updates from the other methods.
	 */
	private DeviceDao deviceDao;
	/**
	 * Stores one ThermostatMode row per supported mode, setpoint type or fan mode, and takes
	 * setpoint value updates from parseZwaveDeviceReport.
	 */
	private ThermostatModeDao modeDao;
	/**
	 * Stores one ThermostatModeCurrent row per thermostat property and receives current-value
	 * updates for classes 64, 67 and 68.
	 */
	private ThermostatModeCurrentDao modeCurrentDao;

	/**
	 * The DAOs are kept as given and called directly by each method that persists, so they must be
	 * ready before the first parse call.
	 */
	public JsonParser(DeviceDao deviceDao, ThermostatModeDao thermostatModeDao, ThermostatModeCurrentDao thermostatModeCurrentDao) {
		this.deviceDao = deviceDao;
		this.modeDao = thermostatModeDao;
		this.modeCurrentDao = thermostatModeCurrentDao;
	}

	/**
	 * Builds the device list for one node from its info response. The top level must carry
	 * "protocal" and "devinfo". devinfo carries nodeid, vid, type, pid, ver and sensorflag, plus
	 * an "endpoint" array whose items hold epid, generic, specific and a "cclass" array of objects
	 * with "cls" and often "property". optJSONObject and optJSONArray return null for a missing
	 * key, so those parts must be present. Node-level fields are copied into every entry; endpoint
	 * fields vary per entry.
	 */
	public List<DeviceInfo> parseDeviceInfo(JSONObject rspJSONObject, String gatewayId) {
		List<DeviceInfo> listDevice = new ArrayList<>();
		List<ThermostatMode> listThermostatMode = new ArrayList<>();
		List<ThermostatModeCurrent> listThermostatModeCurrent = new ArrayList<>();
		// Association group passed to insertList. It stays 1 unless a class 133 property supplies
		// one, and the last group read across all endpoints wins.
		int group = 1;
		// The key is spelled "protocal" in the messages. The value is narrowed to a byte, so only
		// its low 8 bits survive; for example, 257 becomes 1.
		byte protocol = (byte) rspJSONObject.optInt("protocal");
		JSONObject jsDevInfo = rspJSONObject.optJSONObject("devinfo");
		// Node-level values read once here are copied into every entry built for this node,
		// whatever endpoint it comes from.
		int nodeid = jsDevInfo.optInt("nodeid");
		int vendorid = jsDevInfo.optInt("vid");
		int dType  = jsDevInfo.optInt("type");
		int productId = jsDevInfo.optInt("pid");
		int version = jsDevInfo.optInt("ver");
		int sensorFlag = jsDevInfo.optInt("sensorflag");
		JSONArray ja_endpoint = jsDevInfo.optJSONArray("endpoint");
		// Endpoints are read in array order. The three fixed-type checks below run before any
		// command class of an endpoint, and each ends the whole endpoint loop when it matches.
		for(int i = 0; i < ja_endpoint.length(); i++) {
			JSONObject jo_endpoint = ja_endpoint.optJSONObject(i);
			int endpoint = jo_endpoint.optInt("epid");
			int generic = jo_endpoint.optInt("generic");
			int specific = jo_endpoint.optInt("specific");
			jo_endpoint.optString("name");
			JSONArray ja_commandclass = jo_endpoint.optJSONArray("cclass");
			// Generic 2 with specific 7 stops processing at this endpoint. The break leaves the
			// endpoint loop, so neither this endpoint's command classes nor any later endpoint are
			// read.
			if (generic == 2 && specific == 7) {
				DeviceInfo deviceInfo = new DeviceInfo();
				deviceInfo.setProtocol(protocol);
				deviceInfo.setGeneric(generic);
				deviceInfo.setSpecific(specific);
				deviceInfo.setVid(vendorid);
				deviceInfo.setPid(productId);
				deviceInfo.setNodeid(nodeid);
				deviceInfo.setName("网关");
				deviceInfo.setVer(version);
				deviceInfo.setSensorflag(sensorFlag);
				deviceInfo.setEndpointId(endpoint);
				deviceInfo.setDeviceType(22);
				deviceInfo.setCategoryId(10);
				break;
			}
			// Generic 15 with specific 1 adds a single entry with fixed type and category codes
			// and ends the endpoint loop, so a node matching here gets no per-class entries.
			if (generic == 15 && specific == 1) {
				DeviceInfo deviceInfo = new DeviceInfo();
				deviceInfo.setProtocol(protocol);
				deviceInfo.setGeneric(generic);
				deviceInfo.setSpecific(specific);
				deviceInfo.setVid(vendorid);
				deviceInfo.setPid(productId);
				deviceInfo.setNodeid(nodeid);
				deviceInfo.setName("中继器");
				deviceInfo.setVer(version);
				deviceInfo.setSensorflag(sensorFlag);
				deviceInfo.setEndpointId(endpoint);
				deviceInfo.setCategoryId(10);
				deviceInfo.setDeviceType(26);
				listDevice.add(deviceInfo);
				break;
			}
			// This check uses only node-level vendor, product and type, so it matches at whichever
			// endpoint is reached first; one entry is added and the endpoint loop ends.
			if (vendorid == 0x0215 && productId == 0x1001 && dType == 0x1005) {
				DeviceInfo deviceInfo = new DeviceInfo();
				deviceInfo.setProtocol(protocol);
				deviceInfo.setGeneric(generic);
				deviceInfo.setSpecific(specific);
				deviceInfo.setVid(vendorid);
				deviceInfo.setPid(productId);
				deviceInfo.setNodeid(nodeid);
				deviceInfo.setName("背景音乐");
				deviceInfo.setVer(version);
				deviceInfo.setSensorflag(sensorFlag);
				deviceInfo.setEndpointId(endpoint);
				deviceInfo.setCategoryId(12);
				deviceInfo.setDeviceType(25);
				listDevice.add(deviceInfo);
				break;
			}
			// Each command class can add zero or more entries. Several branches below scan or
			// prune listDevice, so their outcome depends on the order in which classes and
			// endpoints arrive.
			for(int j = 0; j < ja_commandclass.length(); j++) {
				JSONObject jo_commandclass = ja_commandclass.optJSONObject(j);
				int commandclass = jo_commandclass.optInt("cls");
				// protocol is fixed for the whole call, so when it is not 1 every class is skipped
				// and only the three node-type checks above can add entries.
				if (protocol != 1) {
					continue;
				}
				// Class codes follow the Z-Wave command class numbering labelled on each case.
				// Unlisted classes fall to default and add nothing.
				switch (commandclass) {
					case 37: { // switch binary
						// Endpoints whose generic is 64 or 17 get no switch entry here. This break
						// leaves only the inner switch, so the next class of the endpoint is still
						// read.
						if (generic == 64 || generic == 17) {
							break;
						}
						DeviceInfo deviceInfo = new DeviceInfo();
						deviceInfo.setProtocol(protocol);
						deviceInfo.setGeneric(generic);
						deviceInfo.setSpecific(specific);
						deviceInfo.setVid(vendorid);
						deviceInfo.setPid(productId);
						deviceInfo.setNodeid(nodeid);
						deviceInfo.setName("开关");
						deviceInfo.setAttr(0);
						deviceInfo.setVer(version);
						deviceInfo.setSensorflag(sensorFlag);
						deviceInfo.setEndpointId(endpoint);
						deviceInfo.setCommandClass(37);
						deviceInfo.setDeviceType(1);
						deviceInfo.setCategoryId(1);
						// Get key 2 and set key 1 are stored with the entry; the same pair is used
						// by the other controllable classes below.
						deviceInfo.setCommandKey_get((byte) 2);
						deviceInfo.setCommandKey_set((byte) 1);

						// For vendor 0x030b product 0x0c, the name is rebuilt from the endpoint
						// number and the category becomes 13. The meter case applies the same
						// category override for this product.
						if (vendorid == 0x030b && productId == 0x0c) {
							String path = "";
							// Endpoints 0 to 8 map to a fixed label. Any other endpoint keeps the
							// empty string, so the formatted name has nothing in its %s slot.
							switch (endpoint) {
								case 0x00:
									path = "总";
									break;
								case 1:
									path = "一";
									break;
								case 2:
									path = "二";
									break;
								case 3:
									path = "三";
									break;
								case 4:
									path = "四";
									break;
								case 5:
									path = "五";
									break;
								case 6:
									path = "六";
									break;
								case 7:
									path = "七";
									break;
								case 8:
									path = "八";
									break;
							}
							// Endpoint 0 and numbered endpoints use different name patterns; for
							// example, endpoint 3 takes the second pattern with the label for 3.
							if (endpoint == 0x00) {
								deviceInfo.setName(String.format("空气开关%s路", path));
							} else {
								deviceInfo.setName(String.format("空气开关线路%s", path));
							}
							deviceInfo.setCategoryId(13);
						}
						listDevice.add(deviceInfo);
					}
					break;
					case 38: { // switch multilevel
						DeviceInfo deviceInfo = new DeviceInfo();
						deviceInfo.setProtocol(protocol);
						deviceInfo.setGeneric(generic);
						deviceInfo.setSpecific(specific);
						deviceInfo.setVid(vendorid);
						deviceInfo.setPid(productId);
						deviceInfo.setNodeid(nodeid);
						deviceInfo.setName("窗帘电机");
						deviceInfo.setVer(version);
						deviceInfo.setAttr(0);
						deviceInfo.setSensorflag(sensorFlag);
						deviceInfo.setEndpointId(endpoint);
						deviceInfo.setCommandClass(38);
						// Here & and | act as non-short-circuit boolean operators, giving the same
						// result as && and ||. Generic 0x11 with specific 5 or 7 gives type 2 and
						// category 2. Generic 0x11 with specific 1 gives type 17, category 7 and a
						// different name. Any other pair keeps the default name and sets no type
						// or category.
						if (generic == 0x11 & (specific == 7 | specific == 5)) {
							deviceInfo.setDeviceType(2);
							deviceInfo.setCategoryId(2);
							deviceInfo.setName("窗帘电机");
						} else if (generic == 0x11 & specific == 0x01) {
							deviceInfo.setDeviceType(17);
							deviceInfo.setCategoryId(7);
							deviceInfo.setName("调光灯");
						}
						deviceInfo.setCommandKey_get((byte) 2);
						deviceInfo.setCommandKey_set((byte) 1);
						listDevice.add(deviceInfo);
					}
					break;
					case 48: { // sensor binary
						// Each property object carries a "type". One class entry can produce
						// several sensor entries, one per recognised type, each with attr set to
						// that type.
						JSONArray jaAlarm = jo_commandclass.optJSONArray("property");
						for (int k = 0; k < jaAlarm.length(); k++) {
							JSONObject joAlarm = jaAlarm.optJSONObject(k);
							int atype = joAlarm.optInt("type");
							switch (atype) {
								case -1: {
									DeviceInfo hdi = new DeviceInfo();
									hdi.setProtocol(protocol);
									hdi.setGeneric(generic);
									hdi.setSpecific(specific);
									hdi.setVid(vendorid);
									hdi.setPid(productId);
									hdi.setNodeid(nodeid);
									hdi.setName("First");
									hdi.setVer(version);
									hdi.setSensorflag(sensorFlag);
									hdi.setEndpointId(endpoint);
									hdi.setAttr(atype);
									hdi.setCommandClass(48);
									hdi.setDeviceType(12543);
									hdi.setCommandKey_get((byte) 2);
								}
								break;
								case 2: {
									DeviceInfo smokeInfo = new DeviceInfo();
									smokeInfo.setProtocol(protocol);
									smokeInfo.setGeneric(generic);
									smokeInfo.setSpecific(specific);
									smokeInfo.setVid(vendorid);
									smokeInfo.setPid(productId);
									smokeInfo.setNodeid(nodeid);
									smokeInfo.setName("烟雾");
									smokeInfo.setVer(version);
									smokeInfo.setSensorflag(sensorFlag);
									smokeInfo.setEndpointId(endpoint);
									smokeInfo.setAttr(atype);
									smokeInfo.setCommandClass(48);
									smokeInfo.setDeviceType(8);
									smokeInfo.setCategoryId(4);
									smokeInfo.setCommandKey_get((byte) 2);
									// skip when a notification smoke sensor is already listed
									boolean isNotificationSmokeIn = false;
									// This scans every entry listed so far for the node, across
									// all endpoints, for class 113 with attr 1. Paired with the
									// removal in the class 113 smoke branch, one smoke entry
									// remains whichever class comes first. If 48 comes before 113,
									// this branch adds its entry and 113 later removes it. If 113
									// comes before 48, this scan finds the entry and skips.
									for (int n = 0; n < listDevice.size(); n++) {
										DeviceInfo tmp_info = listDevice.get(n);
										if (tmp_info.getCommandClass() == 113 && tmp_info.getAttr() == 1) {
											isNotificationSmokeIn = true;
										}
									}
									if (!isNotificationSmokeIn) {
										listDevice.add(smokeInfo);
									}
								}
								break;
								case 3: {
									DeviceInfo gasInfo = new DeviceInfo();
									gasInfo.setProtocol(protocol);
									gasInfo.setGeneric(generic);
									gasInfo.setSpecific(specific);
									gasInfo.setVid(vendorid);
									gasInfo.setPid(productId);
									gasInfo.setNodeid(nodeid);
									gasInfo.setName("燃气");
									gasInfo.setVer(version);
									gasInfo.setSensorflag(sensorFlag);
									gasInfo.setEndpointId(endpoint);
									gasInfo.setAttr(atype);
									gasInfo.setCommandClass(48);
									gasInfo.setDeviceType(9);
									gasInfo.setCategoryId(4);
									gasInfo.setCommandKey_get((byte) 2);
									listDevice.add(gasInfo);
								}
								break;
								case 4: {
									DeviceInfo co2Info = new DeviceInfo();
									co2Info.setProtocol(protocol);
									co2Info.setGeneric(generic);
									co2Info.setSpecific(specific);
									co2Info.setVid(vendorid);
									co2Info.setPid(productId);
									co2Info.setNodeid(nodeid);
									co2Info.setName("二氧化碳");
									co2Info.setVer(version);
									co2Info.setSensorflag(sensorFlag);
									co2Info.setEndpointId(endpoint);
									co2Info.setAttr(atype);
									co2Info.setCommandClass(48);
									co2Info.setDeviceType(7);
									co2Info.setCategoryId(4);
									co2Info.setCommandKey_get((byte) 2);
									listDevice.add(co2Info);
								}
								break;
								case 5: {
									DeviceInfo fecInfo = new DeviceInfo();
									fecInfo.setProtocol(protocol);
									fecInfo.setGeneric(generic);
									fecInfo.setSpecific(specific);
									fecInfo.setVid(vendorid);
									fecInfo.setPid(productId);
									fecInfo.setNodeid(nodeid);
									fecInfo.setName("Heat");
									fecInfo.setVer(version);
									fecInfo.setAttr(atype);
									fecInfo.setSensorflag(sensorFlag);
									fecInfo.setEndpointId(endpoint);
									fecInfo.setCommandClass(48);
									fecInfo.setDeviceType(12293);
									fecInfo.setCommandKey_get((byte) 2);
								}
								break;
								case 6: {
									DeviceInfo waterInfo = new DeviceInfo();
									waterInfo.setProtocol(protocol);
									waterInfo.setGeneric(generic);
									waterInfo.setSpecific(specific);
									waterInfo.setVid(vendorid);
									waterInfo.setPid(productId);
									waterInfo.setNodeid(nodeid);
									waterInfo.setName("水浸");
									waterInfo.setVer(version);
									waterInfo.setSensorflag(sensorFlag);
									waterInfo.setAttr(atype);
									waterInfo.setEndpointId(endpoint);
									waterInfo.setCommandClass(48);
									waterInfo.setDeviceType(12);
									waterInfo.setCategoryId(4);
									waterInfo.setCommandKey_get((byte) 2);
									// skip when a notification leak sensor is already listed
									boolean isNotificationWaterLeakIn = false;
									// Same pairing as smoke: a class 113 entry with attr 5 blocks
									// this one, and the class 113 leak branch removes class 48
									// entries with attr 6. Either arrival order therefore ends
									// with the notification entry only.
									for (int x = 0; x < listDevice.size(); x++) {
										DeviceInfo tmp_info = listDevice.get(x);
										if (tmp_info.getCommandClass() == 113 && tmp_info.getAttr() == 0x05) {
											isNotificationWaterLeakIn = true;
										}
									}
									if (!isNotificationWaterLeakIn) {
										listDevice.add(waterInfo);
									}
								}
								break;
								case 7: {
									DeviceInfo fecInfo = new DeviceInfo();
									fecInfo.setProtocol(protocol);
									fecInfo.setGeneric(generic);
									fecInfo.setSpecific(specific);
									fecInfo.setVid(vendorid);
									fecInfo.setPid(productId);
									fecInfo.setNodeid(nodeid);
									fecInfo.setName("Freeze");
									fecInfo.setVer(version);
									fecInfo.setSensorflag(sensorFlag);
									fecInfo.setEndpointId(endpoint);
									fecInfo.setAttr(atype);
									fecInfo.setCommandClass(48);
									fecInfo.setDeviceType(12295);
									fecInfo.setCommandKey_get((byte) 2);
								}
								break;
								case 8: {
									DeviceInfo tmpInfo = new DeviceInfo();
									tmpInfo.setProtocol(protocol);
									tmpInfo.setGeneric(generic);
									tmpInfo.setSpecific(specific);
									tmpInfo.setVid(vendorid);
									tmpInfo.setPid(productId);
									tmpInfo.setNodeid(nodeid);
									tmpInfo.setName("Tamper");
									tmpInfo.setVer(version);
									tmpInfo.setSensorflag(sensorFlag);
									tmpInfo.setEndpointId(endpoint);
									tmpInfo.setAttr(atype);
									tmpInfo.setCommandClass(48);
									tmpInfo.setDeviceType(12296);
									tmpInfo.setCommandKey_get((byte) 2);
								}
								break;
								case 9: {
									DeviceInfo fecInfo = new DeviceInfo();
									fecInfo.setProtocol(protocol);
									fecInfo.setGeneric(generic);
									fecInfo.setSpecific(specific);
									fecInfo.setVid(vendorid);
									fecInfo.setPid(productId);
									fecInfo.setNodeid(nodeid);
									fecInfo.setName("Aux");
									fecInfo.setVer(version);
									fecInfo.setSensorflag(sensorFlag);
									fecInfo.setEndpointId(endpoint);
									fecInfo.setAttr(atype);
									fecInfo.setCommandClass(48);
									fecInfo.setDeviceType(12297);
									fecInfo.setCommandKey_get((byte) 2);
								}
								break;
								case 10: {
									// Door/window is checked before anything is built: any entry
									// already listed with attr 6 stops this one, whatever its
									// class. The class 113 door branch uses attr 6 and removes
									// attr 10 entries, so either order ends with that notification
									// entry when both appear.
									boolean isNotificationDoorWindowIn = false;
									for (int x = 0; x < listDevice.size(); x++) {
										DeviceInfo tmp_info = listDevice.get(x);
										if(tmp_info.getAttr()==0x06){
											isNotificationDoorWindowIn = true;
										}
									}
									if (!isNotificationDoorWindowIn){
										DeviceInfo fecInfo = new DeviceInfo();
										fecInfo.setProtocol(protocol);
										fecInfo.setGeneric(generic);
										fecInfo.setSpecific(specific);
										fecInfo.setVid(vendorid);
										fecInfo.setPid(productId);
										fecInfo.setNodeid(nodeid);
										fecInfo.setName("门磁");
										fecInfo.setVer(version);
										fecInfo.setSensorflag(sensorFlag);
										fecInfo.setEndpointId(endpoint);
										fecInfo.setAttr(atype);
										fecInfo.setCommandClass(48);
										fecInfo.setDeviceType(10);
										fecInfo.setCategoryId(4);
										fecInfo.setCommandKey_get((byte) 2);
										listDevice.add(fecInfo);
									}
								}
								break;
								case 11: {
									DeviceInfo fecInfo = new DeviceInfo();
									fecInfo.setProtocol(protocol);
									fecInfo.setGeneric(generic);
									fecInfo.setSpecific(specific);
									fecInfo.setVid(vendorid);
									fecInfo.setPid(productId);
									fecInfo.setNodeid(nodeid);
									fecInfo.setName("Tilt");
									fecInfo.setVer(version);
									fecInfo.setSensorflag(sensorFlag);
									fecInfo.setEndpointId(endpoint);
									fecInfo.setAttr(atype);
									fecInfo.setCommandClass(48);
									fecInfo.setDeviceType(12299);
									fecInfo.setCommandKey_get((byte) 2);
								}
								break;
								case 12: {
									DeviceInfo motionInfo = new DeviceInfo();
									motionInfo.setProtocol(protocol);
									motionInfo.setGeneric(generic);
									motionInfo.setSpecific(specific);
									motionInfo.setVid(vendorid);
									motionInfo.setPid(productId);
									motionInfo.setNodeid(nodeid);
									// The node-level type field is stored only on this motion
									// entry, not on the other entries.
									motionInfo.setpType(dType);
									// Vendor 0x0111, product 0x01 and type 0x2000 get device type
									// 30, their own name, and vtype set to atype shifted left 8
									// bits; for example, 12 becomes 3072. Other products get type
									// 11 and the motion name, with vtype unset.
									if (productId == 0x01 && vendorid == 0x0111 && dType == 0x2000) {
										motionInfo.setDeviceType(30);
										motionInfo.setName("震动");
										motionInfo.setVtype(atype << 8);
									}else{
										motionInfo.setDeviceType(11);
										motionInfo.setName("移动侦测");
									}
									motionInfo.setVer(version);
									motionInfo.setSensorflag(sensorFlag);
									motionInfo.setEndpointId(endpoint);
									motionInfo.setAttr(atype);
									motionInfo.setCommandClass(48);
									motionInfo.setCategoryId(4);
									motionInfo.setCommandKey_get((byte) 2);
									listDevice.add(motionInfo);
								}
								break;
								case 13: {
									DeviceInfo fecInfo = new DeviceInfo();
									fecInfo.setProtocol(protocol);
									fecInfo.setGeneric(generic);
									fecInfo.setSpecific(specific);
									fecInfo.setVid(vendorid);
									fecInfo.setPid(productId);
									fecInfo.setNodeid(nodeid);
									fecInfo.setName("Glass Break");
									fecInfo.setVer(version);
									fecInfo.setSensorflag(sensorFlag);
									fecInfo.setEndpointId(endpoint);
									fecInfo.setAttr(atype);
									fecInfo.setCommandClass(48);
									fecInfo.setDeviceType(12301);
									fecInfo.setCommandKey_get((byte) 2);
								}
								break;
								default:
									break;
							}
						}
						break;
					}
					case 64: { // thermostat mode
						// Each property yields one ThermostatMode per value in its "mode" array,
						// named via COMMAND_CLASS_THERMOSTAT_MODE.Mode.get, plus one
						// ThermostatModeCurrent and one DeviceInfo. For example, mode [0,1,2]
						// gives three mode rows, one current row and one device entry.
						JSONArray jaProperty = jo_commandclass.optJSONArray("property");
						for (int k = 0; k < jaProperty.length(); k++) {
							JSONObject joProperty = jaProperty.optJSONObject(k);
							JSONArray jaMode = joProperty.optJSONArray("mode");
							for (int n = 0; n < jaMode.length(); n++) {
								int modeType = jaMode.optInt(n);
								ThermostatMode tmpMode = new ThermostatMode();
								tmpMode.setProtocol(protocol);
								tmpMode.setNodeid(nodeid);
								tmpMode.setEndpoint(endpoint);
								tmpMode.setMode(modeType);
								tmpMode.setModeName(COMMAND_CLASS_THERMOSTAT_MODE.Mode.get(modeType));
								tmpMode.setCategoryId(5);
								tmpMode.setCommandClass(64);
								tmpMode.setCommandKey_get(2);
								tmpMode.setCommandKey_set(1);
								tmpMode.setGatewayId(gatewayId);
								listThermostatMode.add(tmpMode);
							}
							ThermostatModeCurrent tmpModeCurrent = new ThermostatModeCurrent();
							tmpModeCurrent.setNodeid(nodeid);
							tmpModeCurrent.setGatewayId(gatewayId);
							tmpModeCurrent.setEndpoint(endpoint);
							// commandclass is 64 at this point, the same class set on the mode
							// rows, so current and mode rows share the class key.
							tmpModeCurrent.setCommandClass(commandclass);
							listThermostatModeCurrent.add(tmpModeCurrent);
							DeviceInfo deviceThermostat = new DeviceInfo();
							deviceThermostat.setGatewayId(gatewayId);
							deviceThermostat.setProtocol(protocol);
							deviceThermostat.setNodeid(nodeid);
							deviceThermostat.setCategoryId(5);
							deviceThermostat.setCommandClass(64);
							deviceThermostat.setEndpointId(endpoint);
							deviceThermostat.setCommandKey_get((byte) 2);
							listDevice.add(deviceThermostat);
						}
					}
					break;
					case 67: { // thermostat setpoint
						// Mirrors class 64, but the mode values are setpoint types named via
						// COMMAND_CLASS_THERMOSTAT_SETPOINT.SetpointType, and the device entry
						// also gets set key 1.
						JSONArray jaProperty = jo_commandclass.optJSONArray("property");
						for (int k = 0; k < jaProperty.length(); k++) {
							JSONObject joProperty = jaProperty.optJSONObject(k);
							JSONArray jaMode = joProperty.optJSONArray("mode");
							for (int n = 0; n < jaMode.length(); n++) {
								int modeType = jaMode.optInt(n);
								ThermostatMode tmpMode = new ThermostatMode();
								tmpMode.setProtocol(protocol);
								tmpMode.setNodeid(nodeid);
								tmpMode.setEndpoint(endpoint);
								tmpMode.setCommandClass(67);
								tmpMode.setMode(modeType);
								tmpMode.setModeName(COMMAND_CLASS_THERMOSTAT_SETPOINT.SetpointType.get(modeType));
								tmpMode.setCategoryId(5);
								tmpMode.setCommandKey_get(2);
								tmpMode.setCommandKey_set(1);
								tmpMode.setGatewayId(gatewayId);
								listThermostatMode.add(tmpMode);
							}
							ThermostatModeCurrent tmpModeCurrent = new ThermostatModeCurrent();
							tmpModeCurrent.setNodeid(nodeid);
							tmpModeCurrent.setGatewayId(gatewayId);
							tmpModeCurrent.setEndpoint(endpoint);
							tmpModeCurrent.setCommandClass(commandclass);
							listThermostatModeCurrent.add(tmpModeCurrent);
							DeviceInfo deviceSetPoint = new DeviceInfo();
							deviceSetPoint.setGatewayId(gatewayId);
							deviceSetPoint.setProtocol(protocol);
							deviceSetPoint.setNodeid(nodeid);
							deviceSetPoint.setCategoryId(5);
							deviceSetPoint.setCommandClass(67);
							deviceSetPoint.setEndpointId(endpoint);
							deviceSetPoint.setCommandKey_get((byte) 2);
							deviceSetPoint.setCommandKey_set((byte) 1);
							listDevice.add(deviceSetPoint);
						}
					}
					break;
					case 49: { // sensor multilevel
						// Each property carries a sensor "type" and a 1-based "unit". Types 0x01,
						// 0x03, 0x05, 0x11, 0x23, 0x24 and 0x28 each add one entry with get key 4;
						// any other type adds nothing.
						JSONArray jaProperty = jo_commandclass.optJSONArray("property");
						for (int k = 0; k < jaProperty.length(); k++) {
							JSONObject joProperty = jaProperty.optJSONObject(k);
							int atype = joProperty.optInt("type");
							int unit = joProperty.optInt("unit");
							switch (atype) {
								case 0x01: {
									DeviceInfo dInfo = new DeviceInfo();
									dInfo.setProtocol(protocol);
									dInfo.setGeneric(generic);
									dInfo.setSpecific(specific);
									dInfo.setVid(vendorid);
									dInfo.setPid(productId);
									dInfo.setNodeid(nodeid);
									dInfo.setName("温度");
									dInfo.setVer(version);
									dInfo.setSensorflag(sensorFlag);
									dInfo.setEndpointId(endpoint);
									dInfo.setAttr(atype);
									// A unit of 0 stores 0. Otherwise the unit is a 1-based index
									// into the type's Scale table, so unit 1 reads keyAt(0) and
									// unit 2 reads keyAt(1).
									dInfo.setUnitCode(unit == 0 ? 0 : COMMAND_CLASS_SENSOR_MULTILEVEL.SensorType.Temperature.Scale.keyAt(unit - 1));
									dInfo.setCommandClass(49);
									dInfo.setDeviceType(3);
									dInfo.setCategoryId(3);
									// On a generic 0x08 endpoint the temperature entry stands for
									// the thermostat itself, with category 5. It takes type 13, or
									// type 15 and another name for vendor 0x5254 product 0x8377.
									if (generic == 0x08) {
										dInfo.setName("温控器");
										if (productId == 0x8377 && vendorid == 0x5254) {
											dInfo.setDeviceType(15);
											dInfo.setName("红外控制器");
										}else{
											dInfo.setDeviceType(13);
										}
										dInfo.setCategoryId(5);
									}
									dInfo.setCommandKey_get((byte) 4);
									listDevice.add(dInfo);
								}
								break;
								case 0x03: {
									DeviceInfo dInfo = new DeviceInfo();
									dInfo.setProtocol(protocol);
									dInfo.setGeneric(generic);
									dInfo.setSpecific(specific);
									dInfo.setVid(vendorid);
									dInfo.setPid(productId);
									dInfo.setNodeid(nodeid);
									dInfo.setName("光照");
									dInfo.setVer(version);
									dInfo.setSensorflag(sensorFlag);
									dInfo.setEndpointId(endpoint);
									dInfo.setAttr(atype);
									dInfo.setUnitCode(unit == 0 ? 0 : COMMAND_CLASS_SENSOR_MULTILEVEL.SensorType.Luminance.Scale.keyAt(unit - 1));
									dInfo.setCommandClass(49);
									dInfo.setDeviceType(5);
									dInfo.setCategoryId(3);
									dInfo.setCommandKey_get((byte) 4);
									listDevice.add(dInfo);
								}
								break;
								case 0x05: {
									DeviceInfo dInfo = new DeviceInfo();
									dInfo.setProtocol(protocol);
									dInfo.setGeneric(generic);
									dInfo.setSpecific(specific);
									dInfo.setVid(vendorid);
									dInfo.setPid(productId);
									dInfo.setNodeid(nodeid);
									dInfo.setName("湿度");
									dInfo.setVer(version);
									dInfo.setSensorflag(sensorFlag);
									dInfo.setEndpointId(endpoint);
									dInfo.setAttr(atype);
									dInfo.setUnitCode(unit == 0 ? 0 : COMMAND_CLASS_SENSOR_MULTILEVEL.SensorType.RelativeHumidity.Scale.keyAt(unit - 1));
									dInfo.setCommandClass(49);
									dInfo.setDeviceType(4);
									dInfo.setCategoryId(3);
									dInfo.setCommandKey_get((byte) 4);
									listDevice.add(dInfo);
								}
								break;
								case 0x11: {
									DeviceInfo dInfo = new DeviceInfo();
									dInfo.setProtocol(protocol);
									dInfo.setGeneric(generic);
									dInfo.setSpecific(specific);
									dInfo.setVid(vendorid);
									dInfo.setPid(productId);
									dInfo.setNodeid(nodeid);
									dInfo.setName("二氧化碳");
									dInfo.setVer(version);
									dInfo.setSensorflag(sensorFlag);
									dInfo.setEndpointId(endpoint);
									dInfo.setAttr(atype);
									dInfo.setUnitCode(unit == 0 ? 0 : COMMAND_CLASS_SENSOR_MULTILEVEL.SensorType.CO2_Level.Scale.keyAt(unit - 1));
									dInfo.setCommandClass(49);
									dInfo.setDeviceType(7);
									dInfo.setCategoryId(3);
									dInfo.setCommandKey_get((byte) 4);
									listDevice.add(dInfo);
								}
								break;
								case 0x23: {
									DeviceInfo dInfo = new DeviceInfo();
									dInfo.setProtocol(protocol);
									dInfo.setGeneric(generic);
									dInfo.setSpecific(specific);
									dInfo.setVid(vendorid);
									dInfo.setPid(productId);
									dInfo.setNodeid(nodeid);
									dInfo.setName("PM2.5");
									dInfo.setVer(version);
									dInfo.setSensorflag(sensorFlag);
									dInfo.setEndpointId(endpoint);
									dInfo.setAttr(atype);
									dInfo.setUnitCode(unit == 0 ? 0 : COMMAND_CLASS_SENSOR_MULTILEVEL.SensorType.Particulate_Matter_25.Scale.keyAt(unit - 1));
									dInfo.setCommandClass(49);
									dInfo.setDeviceType(6);
									dInfo.setCategoryId(3);
									dInfo.setCommandKey_get((byte) 4);
									listDevice.add(dInfo);
								}
								break;
								case 0x24: {
									DeviceInfo dInfo = new DeviceInfo();
									dInfo.setProtocol(protocol);
									dInfo.setGeneric(generic);
									dInfo.setSpecific(specific);
									dInfo.setVid(vendorid);
									dInfo.setPid(productId);
									dInfo.setNodeid(nodeid);
									dInfo.setName("甲醛");
									dInfo.setVer(version);
									dInfo.setSensorflag(sensorFlag);
									dInfo.setEndpointId(endpoint);
									dInfo.setAttr(atype);
									dInfo.setUnitCode(unit == 0 ? 0 : COMMAND_CLASS_SENSOR_MULTILEVEL.SensorType.Formaldehyde_CH2O_level.Scale.keyAt(unit - 1));
									dInfo.setCommandClass(49);
									dInfo.setDeviceType(27);
									dInfo.setCategoryId(3);
									dInfo.setCommandKey_get((byte) 4);
									listDevice.add(dInfo);
								}
								break;
								case 0x28: {
									DeviceInfo dInfo = new DeviceInfo();
									dInfo.setProtocol(protocol);
									dInfo.setGeneric(generic);
									dInfo.setSpecific(specific);
									dInfo.setVid(vendorid);
									dInfo.setPid(productId);
									dInfo.setNodeid(nodeid);
									dInfo.setName("燃气");
									dInfo.setVer(version);
									dInfo.setSensorflag(sensorFlag);
									dInfo.setEndpointId(endpoint);
									dInfo.setAttr(atype);
									dInfo.setUnitCode(unit == 0 ? 0 : COMMAND_CLASS_SENSOR_MULTILEVEL.SensorType.CO_Level.Scale.keyAt(unit - 1));
									dInfo.setCommandClass(49);
									dInfo.setDeviceType(9);
									dInfo.setCategoryId(3);
									dInfo.setCommandKey_get((byte) 4);
									listDevice.add(dInfo);
								}
								break;
								default:
									break;
							}
						}
					}
					break;
					case 68: { // thermostat fan mode
						// Mirrors class 64, with fan-mode names from
						// COMMAND_CLASS_THERMOSTAT_FAN_MODE.Fan_Mode; the device entry has only a
						// get key.
						JSONArray jaProperty = jo_commandclass.optJSONArray("property");
						for (int k = 0; k < jaProperty.length(); k++) {
							JSONObject joProperty = jaProperty.optJSONObject(k);
							joProperty.optInt("Off");
							JSONArray jaMode = joProperty.optJSONArray("mode");
							for (int n = 0; n < jaMode.length(); n++) {
								int modeType = jaMode.optInt(n);
								ThermostatMode tmpMode = new ThermostatMode();
								tmpMode.setProtocol(protocol);
								tmpMode.setNodeid(nodeid);
								tmpMode.setEndpoint(endpoint);
								tmpMode.setMode(modeType);
								tmpMode.setModeName(COMMAND_CLASS_THERMOSTAT_FAN_MODE.Fan_Mode.get(modeType));
								tmpMode.setCategoryId(5);
								tmpMode.setCommandClass(68);
								tmpMode.setCommandKey_set(1);
								tmpMode.setCommandKey_get(2);
								tmpMode.setGatewayId(gatewayId);
								listThermostatMode.add(tmpMode);
							}
							ThermostatModeCurrent tmpModeCurrent = new ThermostatModeCurrent();
							tmpModeCurrent.setNodeid(nodeid);
							tmpModeCurrent.setGatewayId(gatewayId);
							tmpModeCurrent.setEndpoint(endpoint);
							tmpModeCurrent.setCommandClass(commandclass);
							listThermostatModeCurrent.add(tmpModeCurrent);
							DeviceInfo fanModeThermostat = new DeviceInfo();
							fanModeThermostat.setGatewayId(gatewayId);
							fanModeThermostat.setProtocol(protocol);
							fanModeThermostat.setNodeid(nodeid);
							fanModeThermostat.setCategoryId(5);
							fanModeThermostat.setCommandClass(68);
							fanModeThermostat.setEndpointId(endpoint);
							fanModeThermostat.setCommandKey_get((byte) 2);
							listDevice.add(fanModeThermostat);
						}
					}
					break;
					case 113: { // notification
						// Each property has a notification "vtype" and an "event" bitmask array,
						// which getNotificationEventList decodes into event numbers. Most branches
						// add an entry only when a given event number is supported.
						JSONArray jaNoti = jo_commandclass.optJSONArray("property");
						for (int k = 0; k < jaNoti.length(); k++) {
							JSONObject joNoti = jaNoti.optJSONObject(k);
							int atype = joNoti.optInt("vtype");
							JSONArray jaEvent = joNoti.optJSONArray("event");
							List<Byte> listEvent = getNotificationEventList(jaEvent);
							switch (atype) {
								case 0x01:
									// Event 2 must be present; for example, a first event byte of
									// 0x04 sets bit 2. The entry takes class 113 and attr 1, the
									// values the class 48 smoke case looks for.
									if (listEvent.contains((byte) 2)) {
										DeviceInfo dInfo = new DeviceInfo();
										dInfo.setProtocol(protocol);
										dInfo.setGeneric(generic);
										dInfo.setSpecific(specific);
										dInfo.setVid(vendorid);
										dInfo.setPid(productId);
										dInfo.setNodeid(nodeid);
										dInfo.setName("烟雾");
										dInfo.setVer(version);
										dInfo.setSensorflag(sensorFlag);
										dInfo.setEndpointId(endpoint);
										dInfo.setAttr(atype);
										dInfo.setCommandClass(commandclass);
										dInfo.setDeviceType(8);
										dInfo.setCategoryId(4);
										dInfo.setCommandKey_get((byte) 4);
										// replace the sensor binary smoke entry
										Iterator<DeviceInfo> iterator = listDevice.iterator();
										while(iterator.hasNext()){
											DeviceInfo deviceTemp = iterator.next();
											// Removes only sensor binary entries whose attr is 2.
											if(deviceTemp.getCommandClass() == 48 && deviceTemp.getAttr() == 2){
												iterator.remove();
											}
										}
										listDevice.add(dInfo);
									}
									break;
								case 0x05:
									// Event 2 is needed here too. The entry is stored with attr 5,
									// which the class 48 leak case checks for before adding its
									// own entry.
									if (listEvent.contains((byte) 2)) {
										DeviceInfo dInfo = new DeviceInfo();
										dInfo.setProtocol(protocol);
										dInfo.setGeneric(generic);
										dInfo.setSpecific(specific);
										dInfo.setVid(vendorid);
										dInfo.setPid(productId);
										dInfo.setName("水浸");
										dInfo.setNodeid(nodeid);
										dInfo.setVer(version);
										dInfo.setSensorflag(sensorFlag);
										dInfo.setEndpointId(endpoint);
										dInfo.setAttr(atype);
										dInfo.setCommandClass(commandclass);
										dInfo.setDeviceType(12);
										dInfo.setCategoryId(4);
										dInfo.setCommandKey_get((byte) 4);
										// replace the sensor binary leak entry
										Iterator<DeviceInfo> iterator = listDevice.iterator();
										while(iterator.hasNext()){
											DeviceInfo deviceTemp = iterator.next();
											// Removes the sensor binary entries whose attr is 6
											// before the notification leak entry is added.
											if(deviceTemp.getCommandClass() == 48 && deviceTemp.getAttr() == 6){
												iterator.remove();
											}
										}
										listDevice.add(dInfo);
									}
									break;
								// Type 0x08 adds an entry with no event check and no device type,
								// only category 13 and get key 4.
								case 0x08: {
									DeviceInfo dInfo = new DeviceInfo();
									dInfo.setProtocol(protocol);
									dInfo.setGeneric(generic);
									dInfo.setSpecific(specific);
									dInfo.setVid(vendorid);
									dInfo.setPid(productId);
									dInfo.setNodeid(nodeid);
									dInfo.setName("电气管理");
									dInfo.setVer(version);
									dInfo.setSensorflag(sensorFlag);
									dInfo.setEndpointId(endpoint);
									dInfo.setAttr(atype);
									dInfo.setCommandClass(commandclass);
									dInfo.setCategoryId(13);
									dInfo.setCommandKey_get((byte) 4);
									listDevice.add(dInfo);
								}
								break;
								case 0x12:
									// Type 0x12 with event 2 adds an entry. Unlike smoke and leak
									// it prunes nothing, and no class 48 branch looks for it.
									if (listEvent.contains((byte) 2)) {
										DeviceInfo dInfo = new DeviceInfo();
										dInfo.setProtocol(protocol);
										dInfo.setGeneric(generic);
										dInfo.setSpecific(specific);
										dInfo.setVid(vendorid);
										dInfo.setPid(productId);
										dInfo.setNodeid(nodeid);
										dInfo.setName("燃气");
										dInfo.setVer(version);
										dInfo.setSensorflag(sensorFlag);
										dInfo.setEndpointId(endpoint);
										dInfo.setAttr(atype);
										dInfo.setCommandClass(commandclass);
										dInfo.setDeviceType(9);
										dInfo.setCategoryId(4);
										dInfo.setCommandKey_get((byte) 4);
										listDevice.add(dInfo);
									}
									break;
								case 0x06: {

									// Both events 22 and 23 are required. They sit in event byte 2
									// at bits 6 and 7, so a third byte of 0xC0 sets both.
									if (listEvent.contains((byte) 22) && listEvent.contains((byte) 23)) {
										DeviceInfo dInfo = new DeviceInfo();
										dInfo.setProtocol(protocol);
										dInfo.setGeneric(generic);
										dInfo.setSpecific(specific);
										dInfo.setVid(vendorid);
										dInfo.setPid(productId);
										dInfo.setNodeid(nodeid);
										dInfo.setName("门磁");
										dInfo.setVer(version);
										dInfo.setSensorflag(sensorFlag);
										dInfo.setEndpointId(endpoint);
										dInfo.setAttr(atype);
										dInfo.setCommandClass(commandclass);
										dInfo.setDeviceType(10);
										dInfo.setCategoryId(4);
										dInfo.setCommandKey_get((byte) 4);

										// replace the sensor binary door/window entry
										Iterator<DeviceInfo> iterator = listDevice.iterator();
										while (iterator.hasNext()) {
											DeviceInfo deviceTemp = iterator.next();
											// Any entry with attr 0x0a is removed, whatever its
											// command class.
											if (deviceTemp.getAttr() == 0x0a) {
												iterator.remove();
											}
										}
										listDevice.add(dInfo);
									}
								}
								break;
								default:
									break;
							}
						}
						break;
					}
					case 128: { // battery
						// The battery entry carries no device type, category or attr, only get key
						// 2 and the class taken from commandclass.
						DeviceInfo dInfo = new DeviceInfo();
						dInfo.setProtocol(protocol);
						dInfo.setGeneric(generic);
						dInfo.setSpecific(specific);
						dInfo.setVid(vendorid);
						dInfo.setPid(productId);
						dInfo.setNodeid(nodeid);
						dInfo.setName("电池电量");
						dInfo.setVer(version);
						dInfo.setSensorflag(sensorFlag);
						dInfo.setEndpointId(endpoint);
						dInfo.setCommandClass(commandclass);
						dInfo.setCommandKey_get((byte) 2);
						listDevice.add(dInfo);
					}
					break;

					case 50: { // meter
						DeviceInfo dInfo = new DeviceInfo();
						dInfo.setProtocol(protocol);
						dInfo.setGeneric(generic);
						dInfo.setSpecific(specific);
						dInfo.setVid(vendorid);
						dInfo.setPid(productId);
						dInfo.setNodeid(nodeid);
						dInfo.setName("电量");
						dInfo.setAttr(0);
						dInfo.setVer(version);
						dInfo.setSensorflag(sensorFlag);
						dInfo.setEndpointId(endpoint);
						dInfo.setCommandClass(50);
						dInfo.setDeviceType(19);
						dInfo.setCategoryId(9);
						// The meter entry uses get key 1 rather than the 2 used by switch entries.
						dInfo.setCommandKey_get((byte) 1);
						if (vendorid == 0x030b && productId == 0x0c) {
							dInfo.setCategoryId(13);
						}

						listDevice.add(dInfo);
					}
					break;
					case 133: { // association
						// Only "group" is read. With several properties the last one's group is
						// kept, and it replaces any group read at an earlier endpoint.
						JSONArray jaAss = jo_commandclass.optJSONArray("property");
						for (int k = 0; k < jaAss.length(); k++) {
							JSONObject joAss = jaAss.optJSONObject(k);
							group = joAss.optInt("group");
						}
						break;
					}
					case 98: { // door lock

						// The door lock entry sets only a set key of 2 and no get key.
						DeviceInfo dInfo = new DeviceInfo();
						dInfo.setProtocol(protocol);
						dInfo.setGeneric(generic);
						dInfo.setSpecific(specific);
						dInfo.setVid(vendorid);
						dInfo.setPid(productId);
						dInfo.setNodeid(nodeid);
						dInfo.setName("智能门锁");
						dInfo.setVer(version);
						dInfo.setAttr(0);
						dInfo.setSensorflag(sensorFlag);
						dInfo.setEndpointId(endpoint);
						dInfo.setCommandClass(98);
						dInfo.setDeviceType(18);
						dInfo.setCategoryId(8);
						dInfo.setCommandKey_set((byte) 2);
						listDevice.add(dInfo);
					}
					break;
					case 91: { // central scene: one device per key
						// Each property adds scene_cnt key entries numbered by attr from 1; for
						// example, scene_cnt 3 gives attr 1, 2 and 3. All of them share the
						// property's sameKA flag and a supportAttribute string built from the
						// KA_array_data values.
						JSONArray jaScene = jo_commandclass.optJSONArray("property");
						for (int k = 0; k < jaScene.length(); k++) {
							JSONObject joScene = jaScene.optJSONObject(k);
							int scene_cnt = joScene.optInt("scene_cnt");
							// sameKA equal to 1 sets the shared flag; any other value, or a
							// missing key, gives false.
							boolean isSame = joScene.optInt("sameKA") == 1;
							JSONArray jaKA = joScene.optJSONArray("KA_array_data");
							StringBuilder strKA = new StringBuilder();
							for (int scnum = 0; scnum < scene_cnt; scnum++) {
								for (int karray = 0; karray < jaKA.length(); karray++) {
									strKA.append(jaKA.optInt(karray));
									if (karray != jaKA.length()) {
										strKA.append(",");
									}
								}
								DeviceInfo deviceKey = new DeviceInfo();
								deviceKey.setProtocol(protocol);
								deviceKey.setGeneric(generic);
								deviceKey.setSpecific(specific);
								deviceKey.setVid(vendorid);
								deviceKey.setPid(productId);
								deviceKey.setNodeid(nodeid);
								deviceKey.setAttr(scnum + 1);
								deviceKey.setName("面板按钮");
								deviceKey.setVer(version);
								deviceKey.setSensorflag(sensorFlag);
								deviceKey.setEndpointId(endpoint);
								deviceKey.setSupportAttribute(strKA.toString());
								deviceKey.setSameAttribute(isSame);
								deviceKey.setCommandClass(91);
								deviceKey.setDeviceType(16);
								deviceKey.setCategoryId(6);
								deviceKey.setCommandKey_get((byte) 1);
								listDevice.add(deviceKey);
							}
						}
					}
					break;
					case 156: { // sensor alarm
						// Sensor alarm types 1, 2 and 5 each add one entry with get key 1. The
						// class 48 and 113 branches neither look for nor remove these entries.
						JSONArray jaAlarm = jo_commandclass.optJSONArray("property");
						for (int k = 0; k < jaAlarm.length(); k++) {
							JSONObject joAlarm = jaAlarm.optJSONObject(k);
							int atype = joAlarm.optInt("type");
							switch (atype) {
								case 1: {
									DeviceInfo dInfo = new DeviceInfo();
									dInfo.setProtocol(protocol);
									dInfo.setGeneric(generic);
									dInfo.setSpecific(specific);
									dInfo.setVid(vendorid);
									dInfo.setPid(productId);
									dInfo.setNodeid(nodeid);
									dInfo.setName("烟雾");
									dInfo.setVer(version);
									dInfo.setSensorflag(sensorFlag);
									dInfo.setEndpointId(endpoint);
									dInfo.setAttr(atype);
									dInfo.setCommandClass(156);
									dInfo.setDeviceType(8);
									dInfo.setCategoryId(4);
									dInfo.setCommandKey_get((byte) 1);
									listDevice.add(dInfo);
								}
								break;
								case 2: {
									DeviceInfo dInfo = new DeviceInfo();
									dInfo.setProtocol(protocol);
									dInfo.setGeneric(generic);
									dInfo.setSpecific(specific);
									dInfo.setVid(vendorid);
									dInfo.setPid(productId);
									dInfo.setNodeid(nodeid);
									dInfo.setName("燃气");
									dInfo.setVer(version);
									dInfo.setSensorflag(sensorFlag);
									dInfo.setEndpointId(endpoint);
									dInfo.setAttr(atype);
									dInfo.setCommandClass(156);
									dInfo.setDeviceType(9);
									dInfo.setCategoryId(4);
									dInfo.setCommandKey_get((byte) 1);
									listDevice.add(dInfo);
								}
								break;
								case 5: {
									DeviceInfo dInfo = new DeviceInfo();
									dInfo.setProtocol(protocol);
									dInfo.setGeneric(generic);
									dInfo.setSpecific(specific);
									dInfo.setVid(vendorid);
									dInfo.setPid(productId);
									dInfo.setNodeid(nodeid);
									dInfo.setName("水浸");
									dInfo.setVer(version);
									dInfo.setSensorflag(sensorFlag);
									dInfo.setEndpointId(endpoint);
									dInfo.setAttr(atype);
									dInfo.setCommandClass(156);
									dInfo.setDeviceType(12);
									dInfo.setCategoryId(4);
									dInfo.setCommandKey_get((byte) 1);
									listDevice.add(dInfo);
								}
								break;
								default:
									break;
							}
						}
					}
					break;
					default:
						break;
				}
			}
		}
		// Mode rows and current rows are written together only when a thermostat class was seen;
		// each such property adds to both lists in the same pass.
		if (listThermostatMode.size() > 0) {
			modeDao.insertList(listThermostatMode);
			modeCurrentDao.insertList(listThermostatModeCurrent);
		}
		// insertList receives the device list, the gateway id, a fixed 128, the mode rows and the
		// association group. An empty list skips the write but is still returned to the caller.
		if (listDevice.size() > 0) {
			deviceDao.insertList(listDevice, gatewayId, 128, listThermostatMode, group);
		}
		return listDevice;
	}

	// each event byte is a bit mask: bit n of byte m stands for event m * 8 + n
	private List<Byte> getNotificationEventList(JSONArray jaEvent) {
		// For example, [0x06, 0x01] gives [1, 2, 8] in ascending order. Bits above 7 of an element
		// are ignored, event numbers of 128 or more wrap to negative values in the byte cast, and
		// an empty array gives an empty list. jaEvent must not be null.
		List<Byte> listEvent = new ArrayList<>();
		for (int m = 0; m < jaEvent.length(); m++) {
			int tmpInt = (int) jaEvent.optInt(m);
			// The m == 0 branch produces the same numbers as the general one, since 0 * 8 + n is
			// n.
			if (m == 0) {
				for (int n = 0; n < 8; n++) {
					byte tmpByte = (byte) ((tmpInt >> n) & 1);
					if (tmpByte == 1) {
						listEvent.add((byte) n);
					}
				}
			} else {
				for (int n = 0; n < 8; n++) {
					byte tmpByte = (byte) ((tmpInt >> n) & 1);
					if (tmpByte == 1) {
						listEvent.add((byte) (m * 8 + n));
					}
				}
			}
		}
		return listEvent;
	}

	/**
	 * Copies protocol, type, nodeid and status into a new JSON object. A JSONException is printed,
	 * and whatever was put before it is still returned.
	 */
	public String parseDeviceInOutStatus(JSONObject rspJSONObject) {
		JSONObject jsBack = new JSONObject();
		try {
			jsBack.put("protocol", rspJSONObject.optInt("protocal"));
			jsBack.put("type", rspJSONObject.optInt("type"));
			JSONObject jsDevInfo = rspJSONObject.optJSONObject("devinfo");
			jsBack.put("nodeid", jsDevInfo.optInt("nodeid"));
			jsBack.put("status", jsDevInfo.optInt("status"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsBack.toString();
	}

	/**
	 * Applies one live value report to the stored state and returns the report's devinfo as text,
	 * usually with "attr" added. devinfo must be present with addr, cmd, vtype and value. Battery,
	 * setpoint, mode and fan-mode reports update their own tables and return early, skipping
	 * updateDeviceStatus and the attr field.
	 */
	public String parseZwaveDeviceReport(JSONObject rspJSONObject, String gatewayId) {
		byte protocol = (byte) rspJSONObject.optInt("protocal");
		JSONObject jsDevInfo = rspJSONObject.optJSONObject("devinfo");
		try {
			int addr = jsDevInfo.optInt("addr");
			int cmd = jsDevInfo.optInt("cmd");
			int type = jsDevInfo.optInt("vtype");
			int value = (int) jsDevInfo.optInt("value");
			// unit stays empty unless a scale lookup below sets it, and the empty string is what
			// the DAO updates then receive.
			String unit = "";

			// addr: node id in bits 8-15, endpoint in bits 0-7
			int endpoint = addr & 0xFF;
			int nodeid = (addr >> 8) & 0xFF;
			// vtype: scale in bits 0-7, value type in bits 8-15, decimals in bits 16-23
			byte scale = (byte) (type & 0xFF);
			// For example, vtype 0x010201 gives scale 1, realType 2 and decimal 1.
			int realType = (type >> 8) & 0xFF;
			int decimal = (type >> 16) & 0xFF;
			switch (protocol) {
				case 1: {
					// A class 128 report stores the value against the node and returns only
					// {"battery_level": value}, not devinfo.
					if (cmd == 128) {
						deviceDao.setBatteryValue(value, nodeid, gatewayId);
						JSONObject jsBack = new JSONObject();
						try {
							jsBack.put("battery_level", value);
						} catch (JSONException ex) {
							ex.printStackTrace();

						}
						return jsBack.toString();
					}
					// A positive vtype means a scaled value whose unit is looked up, and vtype 0
					// means a plain value. A negative vtype takes neither branch and is stored
					// with an empty unit.
					if (type > 0) {
						switch (cmd) {
							case 49:
								// The unit depends on both the sensor type in realType and the
								// scale byte.
								unit = COMMAND_CLASS_SENSOR_MULTILEVEL.getScale(realType, scale);
								break;
							case 50:
								// Meter units are picked by meter type 1, 2 or 3, and any other
								// type leaves the unit empty. realType is then set to 0, so the
								// stored and returned attr is 0 for every meter report.
								switch (realType) {
									case 0x01:
										unit = COMMAND_CLASS_METER.electricMeterScale.get(scale);
										break;
									case 0x02:
										unit = COMMAND_CLASS_METER.gasMeterScale.get(scale);
										break;
									case 0x03:
										unit = COMMAND_CLASS_METER.waterMeterScale.get(scale);
										break;
								}
								realType = 0;
								break;
							case 67:
								// Setpoint reports update both thermostat tables, with realType as
								// the setpoint type. devinfo is returned without attr, and
								// updateDeviceStatus is skipped.
								unit = COMMAND_CLASS_THERMOSTAT_SETPOINT.Scale.get(scale);
								modeCurrentDao.updateSetPointModeValue(realType, value, decimal, unit, nodeid, cmd, gatewayId);
								modeDao.updateSetPointModeValue(realType, value, decimal, type, unit, nodeid, cmd, gatewayId);
								return jsDevInfo.toString();
						}
					} else if (type == 0) {
						switch (cmd) {
							case 32: {
								// a basic report from a power switch is treated as switch binary
								List<DeviceInfo> nodeDevices = deviceDao.selectDevicesByNodeId(nodeid, gatewayId);
								DeviceInfo device = nodeDevices.isEmpty() ? null : nodeDevices.get(0);
								if (device != null && device.getGeneric() == ZwaveDeviceType.GENERIC_TYPE_SWITCH_BINARY
										&& device.getSpecific() == ZwaveDeviceType.SPECIFIC_TYPE_POWER_SWITCH_BINARY) {
									cmd = 0x25;
								}
							}
							break;
							case 64:
								// For mode and fan-mode reports the value itself is the mode, so
								// realType mirrors value. Only the current-mode table is updated,
								// and devinfo returns without attr.
								realType = value;
								modeCurrentDao.updateSetPointModeValue(realType, value, decimal, unit, nodeid, cmd, gatewayId);
								return jsDevInfo.toString();
							case 68:
								realType = value;
								modeCurrentDao.updateSetPointModeValue(realType, value, decimal, unit, nodeid, cmd, gatewayId);
								return jsDevInfo.toString();
						}
					}
				}
				break;
				case 2: {
					// Protocol 2 uses the whole addr as the node id with endpoint 0, so addr
					// 0x0502 becomes node 1282.
					nodeid = addr;
					endpoint = 0;
				}
				break;
			}
			// Reached for protocol 1 reports not returned above, for protocol 2, and for any other
			// protocol with the node and endpoint derived from addr.
			deviceDao.updateDeviceStatus(realType, value, decimal, type, unit, nodeid, cmd, endpoint, gatewayId, protocol);
			// put adds attr to the parsed input object itself, which is then returned as text.
			jsDevInfo.put("attr", realType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsDevInfo.toString();
	}

	/**
	 * Status 3 means online and 4 means offline; any other value keeps the default true. The
	 * boolean is both stored for the node and returned with protocol, type and nodeid.
	 */
	public String parseDeviceOnlineState(JSONObject rspJSONObject, String gatewayId) {
		JSONObject jsBack = new JSONObject();
		try {
			jsBack.put("protocol", rspJSONObject.optInt("protocal"));
			jsBack.put("type", rspJSONObject.optInt("type"));
			JSONObject jsDevInfo = rspJSONObject.optJSONObject("devinfo");
			int state = jsDevInfo.optInt("status");
			boolean bstate = true;
			int nodeid = jsDevInfo.optInt("nodeid");
			jsBack.put("nodeid", nodeid);
			if (state == 0x03) {
				bstate = true;
			} else if (state == 0x04) {
				bstate = false;
			}
			jsBack.put("status", bstate);
			deviceDao.updateDeviceOnline(bstate, nodeid, gatewayId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsBack.toString();
	}

	/**
	 * Returns "1" only when devinfo's userid equals id, its macaddr equals macaddress and status
	 * is 0; otherwise it returns "0". optString gives "" for a missing key. macaddress must be
	 * non-null, since equals is called on it.
	 */
	public String parseGatewayAddInSuccess(JSONObject rspJSONObject, String id, String macaddress) {
		rspJSONObject.optInt("protocal");
		JSONObject jsonDevInfo = rspJSONObject.optJSONObject("devinfo");
		String userid = jsonDevInfo.optString("userid");
		String macaddr = jsonDevInfo.optString("macaddr");
		int status = jsonDevInfo.optInt("status");
		return userid.equals(id) && macaddress.equals(macaddr) && status == 0 ? "1" : "0";
	}

	/**
	 * Returns the devinfo object as JSON text without reading it; devinfo must be present.
	 */
	public String parseOperationSceneResult(JSONObject rspJSONObject) {
		JSONObject jsonScene = rspJSONObject.optJSONObject("devinfo");
		return jsonScene.toString();
	}

	/**
	 * Same pass-through as the scene result: devinfo is returned unchanged as text.
	 */
	public String parseOperateTimeResult(JSONObject rspJSONObject) {
		JSONObject jsonTiming = rspJSONObject.optJSONObject("devinfo");
		return jsonTiming.toString();
	}

	/**
	 * Same pass-through for linkage results; devinfo must be present.
	 */
	public String parseOperateLinkageResult(JSONObject rspJsonObject) {
		JSONObject jsonLinkage = rspJsonObject.optJSONObject("devinfo");
		return jsonLinkage.toString();
	}

	/**
	 * optString turns a numeric status into its text, so 0 becomes "0", and gives "" when the key
	 * is missing.
	 */
	public String networkRepair(JSONObject rspJSONObject) {
		String ret = rspJSONObject.optJSONObject("devinfo").optString("status");
		return ret;
	}

	/**
	 * Returns status as an int, or 0 when the key is missing or cannot be read as a number.
	 */
	public int resetGateway(JSONObject rspJSONObject) {
		int ret = rspJSONObject.optJSONObject("devinfo").optInt("status");
		return ret;
	}

	/**
	 * userid is read with optInt here, so a non-numeric id becomes 0 in the result; status is an
	 * int too.
	 */
	public String unbindGateway(JSONObject rspJSONObject) {
		JSONObject jsBack = new JSONObject();
		try {
			jsBack.put("protocol", rspJSONObject.optInt("protocal"));
			jsBack.put("type", rspJSONObject.optInt("type"));
			JSONObject jsDevInfo = rspJSONObject.optJSONObject("devinfo");
			jsBack.put("userid", jsDevInfo.optInt("userid"));
			jsBack.put("status", jsDevInfo.optInt("status"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsBack.toString();
	}

	/**
	 * gwtime is passed through as text; cmd, status, protocol and type are read as ints.
	 */
	public String gatewayTime(JSONObject rspJSONObject) {
		JSONObject jsBack = new JSONObject();
		try {
			jsBack.put("protocol", rspJSONObject.optInt("protocal"));
			jsBack.put("type", rspJSONObject.optInt("type"));
			JSONObject jsDevInfo = rspJSONObject.optJSONObject("devinfo");
			jsBack.put("cmd", jsDevInfo.optInt("cmd"));
			jsBack.put("status", jsDevInfo.optInt("status"));
			jsBack.put("gwtime", jsDevInfo.optString("gwtime"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsBack.toString();
	}

	/**
	 * Deletes the node's rows only for protocol 1 with status "0"; a numeric 0 also matches, since
	 * optString returns its text. The status text is returned either way.
	 */
	public String removeNode(JSONObject rspJSONObject, String gatewayId) {
		int protocol = rspJSONObject.optInt("protocal");
		JSONObject jsonDevInfo = rspJSONObject.optJSONObject("devinfo");
		int nodeid = jsonDevInfo.optInt("nodeid");
		String status = jsonDevInfo.optString("status");
		if (protocol == 1 && status.equals("0")) {
			deviceDao.deleteByNodeId(nodeid, gatewayId);
		}
		return status;
	}

	/**
	 * Deletes by node id and keycode only when status is 0, then returns the status as text, for
	 * example "0".
	 */
	public String removeRFNode(JSONObject rspJSONObject, String gatewayId) {
		rspJSONObject.optInt("protocal");
		JSONObject jsonDevInfo = rspJSONObject.optJSONObject("devinfo");
		int nodeid = jsonDevInfo.optInt("nodeid");
		int status = jsonDevInfo.optInt("status");
		int keycode = jsonDevInfo.optInt("keycode");
		if (status == 0) {
			deviceDao.deleteRFDevice(nodeid, keycode, gatewayId);
		}
		return String.valueOf(status);
	}

	/**
	 * Returns devinfo's status as text, or "" when it is missing.
	 */
	public String replaceNode(JSONObject rspJSONObject) {
		String ret = rspJSONObject.optJSONObject("devinfo").optString("status");
		return ret;
	}

	/**
	 * Returns devinfo's status as text, with the same conversion as replaceNode.
	 */
	public String deviceControl(JSONObject rspJSONObject) {
		String ret = rspJSONObject.optJSONObject("devinfo").optString("status");
		return ret;
	}

	/**
	 * Returns devinfo unchanged as JSON text.
	 */
	public String enableGatewayStudy(JSONObject rspJSONObject) {
		JSONObject jsonStudy = rspJSONObject.optJSONObject("devinfo");
		return jsonStudy.toString();
	}

	/**
	 * Returns devinfo unchanged as JSON text; devinfo must be present.
	 */
	public String getAssociationGroup(JSONObject rspJSONObject) {
		JSONObject jsonGroup = rspJSONObject.optJSONObject("devinfo");
		return jsonGroup.toString();
	}

	/**
	 * Builds one DeviceInfo for a protocol 2 node and stores it with insertOne. The same object is
	 * filled by each matching class, so when both classes 32 and 91 appear, the later one's values
	 * overwrite the earlier. The result reports nodeid, the key type read and status 0.
	 */
	public String parseRFDeviceInfo(JSONObject rspJSONObject, String gatewayId) {
		byte protocol = (byte) rspJSONObject.optInt("protocal");
		JSONObject jsDevInfo = rspJSONObject.optJSONObject("devinfo");
		int nodeid = jsDevInfo.optInt("nodeid");
		int vendorid = jsDevInfo.optInt("vid");
		int productId = jsDevInfo.optInt("pid");
		int version = jsDevInfo.optInt("ver");
		int sensorFlag = jsDevInfo.optInt("sensorflag");
		// attr stays 0 unless a class 91 property supplies a type, and with several properties the
		// last type wins.
		int attr = 0;
		DeviceInfo deviceInfo = new DeviceInfo();
		JSONArray ja_endpoint = jsDevInfo.optJSONArray("endpoint");
		for (int i = 0; i < ja_endpoint.length(); i++) {
			JSONObject jo_endpoint = ja_endpoint.optJSONObject(i);
			int endpoint = jo_endpoint.optInt("epid");
			int generic = jo_endpoint.optInt("generic");
			int specific = jo_endpoint.optInt("specific");
			jo_endpoint.optString("name");
			JSONArray ja_commandclass = jo_endpoint.optJSONArray("cclass");
			for (int j = 0; j < ja_commandclass.length(); j++) {
				JSONObject jo_commandclass = ja_commandclass.optJSONObject(j);
				int commandclass = jo_commandclass.optInt("cls");
				// Only protocol 2 messages fill the record; for any other protocol the loop reads
				// classes but sets nothing.
				if (protocol != 2) {
					continue;
				}
				switch (commandclass) {
					case 32:
						deviceInfo.setProtocol(protocol);
						deviceInfo.setGeneric(generic);
						deviceInfo.setSpecific(specific);
						deviceInfo.setVid(vendorid);
						deviceInfo.setPid(productId);
						deviceInfo.setNodeid(nodeid);
						deviceInfo.setName("开关");
						deviceInfo.setAttr(0);
						deviceInfo.setVer(version);
						deviceInfo.setSensorflag(sensorFlag);
						deviceInfo.setEndpointId(endpoint);
						deviceInfo.setCommandClass(32);
						deviceInfo.setDeviceType(1);
						deviceInfo.setCategoryId(1);
						deviceInfo.setCommandKey_get((byte) 2);
						deviceInfo.setCommandKey_set((byte) 1);
						deviceInfo.setGatewayId(gatewayId);
						break;
					case 91: {
						JSONArray jaKey = jo_commandclass.optJSONArray("property");
						for (int k = 0; k < jaKey.length(); k++) {
							JSONObject joKey = jaKey.optJSONObject(k);
							attr = joKey.optInt("type");
						}
						deviceInfo.setProtocol(protocol);
						deviceInfo.setGeneric(generic);
						deviceInfo.setSpecific(specific);
						deviceInfo.setVid(vendorid);
						deviceInfo.setPid(productId);
						deviceInfo.setNodeid(nodeid);
						deviceInfo.setAttr(attr);
						deviceInfo.setName("面板按钮");
						deviceInfo.setVer(version);
						deviceInfo.setSensorflag(sensorFlag);
						deviceInfo.setEndpointId(endpoint);
						deviceInfo.setCommandClass(91);
						deviceInfo.setDeviceType(16);
						deviceInfo.setCategoryId(6);
						deviceInfo.setCommandKey_get((byte) 1);
						deviceInfo.setGatewayId(gatewayId);
					}
					break;
				}
			}
		}
		// Runs whether or not any class matched; with none, the DeviceInfo is passed as
		// constructed.
		deviceDao.insertOne(deviceInfo);
		JSONObject jsBack = new JSONObject();
		try {
			jsBack.put("nodeid", nodeid);
			jsBack.put("attr", attr);
			// Status 0 is fixed here and is not taken from the insert.
			jsBack.put("status", 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsBack.toString();
	}
}
