/*
 * Connects the app to gateways over TCP links that carry one JSON object per line, and mirrors
 * what the gateways report into the local device database. Each public request method builds a
 * {"protocal","type","devinfo"} object through request() and passes it to send(). send() finds the
 * gateway's GatewayLink and either writes the message on the link's writer thread or queues it
 * until the socket is open. start() registers the link first; the socket then reaches a
 * main-looper Handler, and open() starts the reader thread, asks for the node list and flushes the
 * queue. Each line read goes through dispatch(), where JsonParser stores or decodes it and
 * BroadCaster announces the result. init() must run before any other call, because the DAOs,
 * parser and broadcaster stay null until then.
 */
package com.calvemex.netsdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.calvemex.eyogwsdk.socket.SocketCallback;
import com.calvemex.eyogwsdk.socket.SocketClientTask;
import com.calvemex.netsdk.ZWaveClasses.COMMAND_CLASS_ASSOCIATION;
import com.calvemex.netsdk.ZWaveClasses.COMMAND_CLASS_DOOR_LOCK;
import com.calvemex.netsdk.ZWaveClasses.COMMAND_CLASS_SWITCH_MULTILEVEL;
import com.calvemex.netsdk.database.bean.DeviceInfo;
import com.calvemex.netsdk.database.bean.ThermostatMode;
import com.calvemex.netsdk.database.dao.DeviceDao;
import com.calvemex.netsdk.database.dao.ThermostatModeCurrentDao;
import com.calvemex.netsdk.database.dao.ThermostatModeDao;
import com.calvemex.netsdk.model.DeviceInOutNetwork;
import com.calvemex.netsdk.model.Linkage;
import com.calvemex.netsdk.model.Scene;
import com.calvemex.netsdk.model.TriggerAction;
import com.calvemex.netsdk.utils.BroadCaster;
import com.calvemex.netsdk.utils.Constants;
import com.calvemex.netsdk.utils.JsonParser;
import com.calvemex.smarthome.util.Constant;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's gateway SDK. Local calls read and write the device database through the DAOs; remote
 * calls send one request to the gateway and return at once, and the gateway's answers come back
 * as BroadCaster broadcasts after JsonParser has stored them.
 *
 * Wire form, both ways: one UTF-8 JSON object a line, {"protocal":p,"type":t,"devinfo":{...}}
 * (type codes in utils.Constants). Each gateway has one TCP connection, opened by start() at the
 * system properties gateway.host / gateway.port (default Constant's AP_SOCKET_IP / AP_SOCKET_PORT).
 * Messages are read and handled in order on the connection's own thread, so a node's data is
 * stored before the status that announces it is broadcast.
 */
public class EYOpenSDK {

    private static final String TAG = "EYOpenSDK";
    /**
     * The two message codes handed to SocketClientTask. The handler treats MSG_SOCKET as a
     * connected Socket in msg.obj; any other code is a failure whose obj is logged before the link
     * closes.
     */
    private static final int MSG_SOCKET = 1;
    private static final int MSG_NOTICE = 2;

    /**
     * Created lazily by getInstance(); every caller shares this one SDK, its DAOs and its links.
     */
    private static EYOpenSDK instance;

    private Context context;
    private DeviceDao deviceDao;
    private ThermostatModeDao modeDao;
    private ThermostatModeCurrentDao modeCurrentDao;
    private JsonParser parser;
    private BroadCaster broadCaster;
    /**
     * Keyed by gateway id. An entry exists from start() until that link's close() removes it, so
     * send() drops requests for an id with no entry. close() can run on the main thread, on a
     * reader thread or on a caller's thread, which is why the map is concurrent.
     */
    private final Map<String, GatewayLink> links = new ConcurrentHashMap<>();
    /** The user the last addGateway asked a gateway to bind to. */
    private volatile String bindingUserId;

    private EYOpenSDK() {
    }

    /**
     * Synchronized so that two first callers cannot each build an instance.
     */
    public static synchronized EYOpenSDK getInstance() {
        if (instance == null) {
            instance = new EYOpenSDK();
        }
        return instance;
    }

    /**
     * Binds the SDK to the application: database, parser and broadcasts.
     */
    public void init(Context context) {
        // The application context is kept because this singleton outlives any Activity that might
        // call init.
        this.context = context.getApplicationContext();
        deviceDao = new DeviceDao(this.context);
        modeDao = new ThermostatModeDao(this.context);
        modeCurrentDao = new ThermostatModeCurrentDao(this.context);
        // The parser writes through the same DAOs the local query methods read, so whatever a
        // broadcast announces can already be read back.
        parser = new JsonParser(deviceDao, modeDao, modeCurrentDao);
        broadCaster = new BroadCaster(this.context);
    }

    /**
     * Connects to the gateway; once connected the gateway's devices are brought into the database.
     * Requests made before the connection is up are sent when it is.
     */
    public void start(String gatewayId) {
        // A second start() for a registered gateway does nothing. start() after stop() works,
        // because close() removes the entry.
        if (gatewayId == null || links.containsKey(gatewayId)) {
            return;
        }
        // The link is registered before the socket exists, so requests made right after start(),
        // such as in addGateway, go into its pending queue instead of being dropped.
        final GatewayLink link = new GatewayLink(gatewayId);
        links.put(gatewayId, link);
        Constant constant = new Constant();
        // System properties override the address; the tests point these at a local server.
        String host = System.getProperty("gateway.host", constant.AP_SOCKET_IP);
        String port = System.getProperty("gateway.port", constant.AP_SOCKET_PORT);
        @SuppressLint("HandlerLeak")
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_SOCKET) {
                    link.open((Socket) msg.obj);
                } else {
                    Log.e(TAG, link.gatewayId + ": " + msg.obj);
                    link.close();
                }
            }
        };
        // The task connects with host and port as its arguments and reports back through the
        // handler with the two codes.
        new SocketClientTask(handler, MSG_SOCKET, MSG_NOTICE).execute(host, port);
    }

    /**
     * Closes the gateway's connection.
     */
    public void stop(String gatewayId) {
        // A null or unknown id is ignored. close() closes the socket, which also ends the reader
        // thread.
        GatewayLink link = gatewayId == null ? null : links.get(gatewayId);
        if (link != null) {
            link.close();
        }
    }

    // ------------------------------------------------------------------ local database

    public List<DeviceInfo> getAllDevices(String gatewayId, int categoryId) {
        // syncNodes and the tests pass -1 as categoryId to read the gateway's rows of every
        // category.
        return deviceDao.selectAll(gatewayId, categoryId);
    }

    public List<DeviceInfo> getRoomDevice(String gatewayId, int roomId) {
        return deviceDao.selectDevicebyRoomId(gatewayId, roomId);
    }

    public int setDeviceRoom(int nodeid, int roomId, String gatewayId) {
        return deviceDao.setRoom(nodeid, roomId, gatewayId);
    }

    public List<DeviceInfo> getDeviceByNodeId(int nodeid, String gatewayId) {
        // orEmpty lets callers iterate the result without checking for null.
        return orEmpty(deviceDao.selectDevicesByNodeId(nodeid, gatewayId));
    }

    public List<DeviceInfo> getDeviceByNodeIdAndEndpoint(int nodeid, int endpoint, String gatewayId) {
        return orEmpty(deviceDao.selectDevicesByNodeIdAndEndpoint(nodeid, endpoint, gatewayId));
    }

    public List<DeviceInfo> getDevice(int nodeid, int endpoint) {
        return orEmpty(deviceDao.selectDevice(nodeid, endpoint));
    }

    /**
     * @return the device, or an empty DeviceInfo (null name) when there is none
     */
    public DeviceInfo getDevice(int nodeid, int endpoint, int commandClass, int attr, String gatewayId) {
        DeviceInfo device = deviceDao.selectDevice(nodeid, endpoint, commandClass, attr, gatewayId);
        // A blank row comes back instead of null, so callers can read fields without a null check;
        // its name is null.
        return device != null ? device : new DeviceInfo();
    }

    /**
     * Devices a linkage can be triggered by: binary and multilevel sensors, door locks,
     * notification and alarm sensors.
     */
    public List<DeviceInfo> getTriggerDevice() {
        return deviceDao.selectTriggerDevice(0x30, 0x31, 0x62, 0x71, 0x9C);
    }

    /**
     * Devices a scene or linkage can act on: switches, curtains/dimmers, door locks, RF switches,
     * thermostats (category 5) and background music (category 12).
     */
    public List<DeviceInfo> getActionDevice() {
        return deviceDao.selectActionDevice(new int[]{0x25, 0x26, 0x62, 0x20}, new int[]{5, 12});
    }

    public void deleteDeviceByNodeId(int nodeid, String gatewayId) {
        deviceDao.deleteByNodeId(nodeid, gatewayId);
    }

    /**
     * Empties all three tables for every gateway, including rooms set locally. Open links stay up,
     * so the next sync refills the rows.
     */
    public void clearDevices() {
        deviceDao.deleteAll();
        modeDao.deleteAll();
        modeCurrentDao.deleteAll();
    }

    public void setUnlockDoorLockKey(DeviceInfo device) {
        // Only the key column changes, and only for this node under the row's own gateway. Rows
        // with the same node id under another gateway are left as they are.
        deviceDao.setUnlockKey(device.getNodeid(), device.getDoorLockKeyValue(), device.getGatewayId());
    }

    private static List<DeviceInfo> orEmpty(List<DeviceInfo> list) {
        return list != null ? list : new ArrayList<DeviceInfo>();
    }

    // ------------------------------------------------------------------ network membership

    public void addDeviceInGateway(String gatewayId) {
        inOut(gatewayId, 1, Constants.TYPE_DEVICE_IN_REQ, 1);
    }

    public void stopAddDeviceInGateway(String gatewayId) {
        inOut(gatewayId, 1, Constants.TYPE_DEVICE_IN_REQ, 0);
    }

    /** RF learn: the next RF device heard joins. */
    public void addRFDevice(String gatewayId) {
        inOut(gatewayId, 2, Constants.TYPE_DEVICE_IN_REQ, 1);
    }

    public void removeDeviceOutOfGateway(String gatewayId) {
        inOut(gatewayId, 1, Constants.TYPE_DEVICE_OUT_REQ, 1);
    }

    public void stopRemoveDeviceOutOfGateway(String gatewayId) {
        inOut(gatewayId, 1, Constants.TYPE_DEVICE_OUT_REQ, 0);
    }

    /**
     * cmd 1 starts the inclusion or exclusion mode and 0 stops it. Protocol 1 is used everywhere
     * except addRFDevice, which uses 2. The request goes through DeviceInOutNetwork.toJsonString()
     * rather than request().
     */
    private void inOut(String gatewayId, int protocol, int type, int cmd) {
        DeviceInOutNetwork request = new DeviceInOutNetwork();
        request.setProtocol((byte) protocol);
        request.setType((byte) type);
        request.setCmd((byte) cmd);
        send(gatewayId, request.toJsonString());
    }

    /** Answered on DEVICE_CONTROL: "5" the node answers, "6" it has failed. */
    public void isFailureDevice(DeviceInfo device) {
        request(device.getGatewayId(), device.getProtocol(), Constants.TYPE_FAILED_NODE_CHECK,
                obj("nodeid", device.getNodeid()));
    }

    /** Answered on REMOVE_NODE: "0" removed, "14" not a failed node, "255" failed. */
    public void removeFailedNode(DeviceInfo device) {
        JSONObject devinfo = obj("nodeid", device.getNodeid());
        if (device.getProtocol() == 2) {
            // Removing an RF device also sends the row's attr as its keycode.
            put(devinfo, "keycode", device.getAttr());
        }
        request(device.getGatewayId(), device.getProtocol(), Constants.TYPE_REMOVE_FAILED_NODE, devinfo);
    }

    // ------------------------------------------------------------------ control

    /**
     * Sends the row's value to the device; the answer is DEVICE_CONTROL, then a REPORT with the
     * new value. A curtain value of -1 stops the curtain; a door lock is unlocked with the row's
     * doorLockKeyValue key.
     */
    public void controlDevice(DeviceInfo device) {
        // devopt gives the addr, cmd, vtype and value of the row, and the two branches below
        // override some of them. Example: curtain node 6 at endpoint 0 gives addr 6<<8 = 1536. A
        // value of -1 swaps cmd to 0x26<<8 | stop key and sends value 0. A door lock always gets
        // the unsecured operation, whatever value the row holds.
        JSONObject devopt = devopt(device);
        int cls = device.getCommandClass();
        if (cls == COMMAND_CLASS_SWITCH_MULTILEVEL.ID && device.getValue() == -1) {
            // << binds tighter than |, so this is (class << 8) | key: the class sits in the high
            // byte and the key in the low byte.
            put(devopt, "cmd", cls << 8 | COMMAND_CLASS_SWITCH_MULTILEVEL.SWITCH_MULTILEVEL_STOP_LEVEL_CHANGE);
            put(devopt, "value", 0);
        } else if (cls == COMMAND_CLASS_DOOR_LOCK.ID) {
            put(devopt, "value", COMMAND_CLASS_DOOR_LOCK.DOOR_LOCK_OPERATION_SET.Door_Unsecured);
            put(devopt, "keyvalue", device.getDoorLockKeyValue());
        }
        request(device.getGatewayId(), device.getProtocol(), Constants.TYPE_DEVICE_CONTROL, devopt);
    }

    // ------------------------------------------------------------------ scenes, timings, linkages

    /** Answered on SCENE_OPERATION {"result","value","sceneid"}. */
    public void createScene(Scene scene, String gatewayId) {
        JSONObject devinfo = new JSONObject();
        JSONArray panels = new JSONArray();
        // Each panel is sent as its address and attr only.
        for (DeviceInfo panel : scene.getScenePanelList()) {
            panels.put(put(obj("addr", address(panel)), "attr", panel.getAttr()));
        }
        put(devinfo, "sceneid", scene.getSceneId());
        put(devinfo, "scenename", scene.getName());
        put(devinfo, "sceneimg", scene.getImage());
        put(devinfo, "value", scene.getType());
        put(devinfo, "actionlist", actions(scene.getActionList(), scene.getModeList()));
        put(devinfo, "panels", panels);
        // The scene's id is sent with the request, and the SCENE_OPERATION reply echoes it back as
        // sceneid.
        request(gatewayId, 1, Constants.TYPE_SCENE, devinfo);
    }

    /** Answered on DEVICE_CONTROL, then a REPORT for each device the scene sets. */
    public void executeScene(String sceneId, boolean execute, String gatewayId) {
        request(gatewayId, 1, Constants.TYPE_SCENE_EXECUTE, put(obj("sceneid", sceneId), "value", execute ? 1 : 0));
    }

    /** Answered on TIME_OPERATION {"result","value"}. */
    public void createTiming(Scene timing, String gatewayId) {
        // The loop and alarmtime values are sent exactly as Scene gives them. The tests show loop
        // as a bitmask of the frequency days and alarmtime as hour<<8|minute.
        JSONObject devinfo = obj("timingid", timing.getTimingId());
        put(devinfo, "sceneid", timing.getSceneId());
        put(devinfo, "name", timing.getName());
        put(devinfo, "img", timing.getImage());
        put(devinfo, "loop", timing.getLoop());
        put(devinfo, "alarmtime", timing.getAlarmtime());
        put(devinfo, "value", timing.getType());
        put(devinfo, "isActivate", timing.isActivate() ? 1 : 0);
        request(gatewayId, 1, Constants.TYPE_TIMING, devinfo);
    }

    /** Operation 1 add or 2 edit; answered on LINKAGE_OPERATION {"result","value"}. */
    public void createLinkage(Linkage linkage, String gatewayId) {
        // linkageHead supplies linkageid and the operation code in "value". operateLinkage sends
        // only that head, while this method adds the full definition.
        JSONObject devinfo = linkageHead(linkage);
        put(devinfo, "linkagename", linkage.getName());
        put(devinfo, "linkageimg", linkage.getImage());
        put(devinfo, "isActivated", linkage.isActivated() ? 1 : 0);
        put(devinfo, "pushType", linkage.getPushType());
        put(devinfo, "pushAims", linkage.getPushAnims());
        JSONObject time = obj("loop", linkage.getLoop());
        put(time, "begintime", linkage.getBeginTime());
        put(time, "endtime", linkage.getEndTime());
        put(devinfo, "triggertime", time);
        JSONArray triggers = new JSONArray();
        // A null trigger list is sent as an empty array.
        if (linkage.getTriggerList() != null) {
            for (TriggerAction trigger : linkage.getTriggerList()) {
                JSONObject jo = obj("protocal", trigger.getProtocol());
                put(jo, "addr", trigger.getAddress());
                put(jo, "cmd", trigger.getCmd());
                put(jo, "vtype", trigger.getVtype());
                put(jo, "minValue", trigger.getMinValue());
                put(jo, "maxValue", trigger.getMaxValue());
                triggers.put(jo);
            }
        }
        put(devinfo, "triggerlist", triggers);
        put(devinfo, "actionlist", actions(linkage.getActionList(), linkage.getModeList()));
        request(gatewayId, 1, Constants.TYPE_LINKAGE, devinfo);
    }

    /** Operation 3 delete, 4 start or 5 stop; answered on LINKAGE_OPERATION. */
    public void operateLinkage(Linkage linkage, String gatewayId) {
        request(gatewayId, 1, Constants.TYPE_LINKAGE, linkageHead(linkage));
    }

    private JSONObject linkageHead(Linkage linkage) {
        return put(obj("linkageid", linkage.getId()), "value", linkage.getOperationType());
    }

    /**
     * Actions in the form the cloud keeps them: {"protocal","devopt":{"addr","cmd","vtype","value",...}}.
     */
    private JSONArray actions(List<DeviceInfo> devices, List<ThermostatMode> modes) {
        // Device rows become the same devopt that controlDevice sends, plus the category, type,
        // name and room. Thermostat modes become a devopt built from their own fields.
        JSONArray actions = new JSONArray();
        if (devices != null) {
            for (DeviceInfo device : devices) {
                JSONObject devopt = devopt(device);
                put(devopt, "categoryId", device.getCategoryId());
                put(devopt, "deviceType", device.getDeviceType());
                put(devopt, "name", device.getName());
                put(devopt, "room", device.getRoomName());
                actions.put(put(obj("protocal", device.getProtocol()), "devopt", devopt));
            }
        }
        if (modes != null) {
            for (ThermostatMode mode : modes) {
                int cls = mode.getCommandClass();
                // Mode addresses are always nodeid<<8|endpoint, with no RF case. Example: node 3
                // at endpoint 1 gives 769.
                JSONObject devopt = obj("addr", mode.getNodeid() << 8 | mode.getEndpoint());
                put(devopt, "cmd", cls << 8 | (mode.getCommandKey_set() & 0xFF));
                put(devopt, "vtype", mode.getVtype());
                // a mode or fan mode action carries the mode, a setpoint its temperature
                put(devopt, "value", cls == 67 ? mode.getValue() : mode.getMode());
                actions.put(put(obj("protocal", mode.getProtocol()), "devopt", devopt));
            }
        }
        return actions;
    }

    /** {"addr","cmd":class<<8|set key,"vtype","value"} for one device row. */
    private JSONObject devopt(DeviceInfo device) {
        JSONObject devopt = obj("addr", address(device));
        // & 0xFF keeps the set key in the low byte so it cannot spill into the class byte.
        // Example: class 0x25 with key k gives 0x2500|k.
        put(devopt, "cmd", device.getCommandClass() << 8 | (device.getCommandKey_set() & 0xFF));
        put(devopt, "vtype", device.getVtype());
        put(devopt, "value", device.getValue());
        return devopt;
    }

    /** nodeid<<8|endpoint; an RF (protocol 2) address is the node id alone. */
    private static int address(DeviceInfo device) {
        // Example: node 2 at endpoint 1 gives 513 under protocol 1, but just 2 under protocol 2.
        return device.getProtocol() == 2 ? device.getNodeid() : device.getNodeid() << 8 | device.getEndpointId();
    }

    // ------------------------------------------------------------------ association

    /** Answered on ASSOCIATION_GROUP {"group_cnt","group_arry":[{"group_name","group_nun"}]}. */
    public void getAssociationGroup(DeviceInfo device) {
        request(device.getGatewayId(), 1, Constants.TYPE_ASSOCIATION_GROUP, obj("addr", address(device)));
    }

    /** Answered by a REPORT with cmd 133, "member_cnt" and "member_arry". */
    public void getAssociationGroupDetail(DeviceInfo device, int group) {
        request(device.getGatewayId(), 1, Constants.TYPE_DEVICE_GET_STATUS,
                association(device, COMMAND_CLASS_ASSOCIATION.ASSOCIATION_GET, group, null));
    }

    public void setAssociation(DeviceInfo device, int group, DeviceInfo member) {
        request(device.getGatewayId(), 1, Constants.TYPE_DEVICE_CONTROL,
                association(device, COMMAND_CLASS_ASSOCIATION.ASSOCIATION_SET, group, member));
    }

    public void removeAssociation(DeviceInfo device, int group, DeviceInfo member) {
        request(device.getGatewayId(), 1, Constants.TYPE_DEVICE_CONTROL,
                association(device, COMMAND_CLASS_ASSOCIATION.ASSOCIATION_REMOVE, group, member));
    }

    private JSONObject association(DeviceInfo device, int key, int group, DeviceInfo member) {
        JSONObject devinfo = obj("addr", address(device));
        // The value field carries the group number. The member object is added only for set and
        // remove, and the get leaves it out.
        put(devinfo, "cmd", COMMAND_CLASS_ASSOCIATION.ID << 8 | key);
        put(devinfo, "value", group);
        if (member != null) {
            put(devinfo, "member", put(obj("nodeid", member.getNodeid()), "endpoint", member.getEndpointId()));
        }
        return devinfo;
    }

    // ------------------------------------------------------------------ gateway administration

    /** Answered on NETWORK_RESET "0" / "15" / "255". */
    public void resetGateway(String gatewayId) {
        request(gatewayId, 1, Constants.TYPE_GATEWAY_RESET, new JSONObject());
    }

    /** Network repair; answered on NETWORK_REPAIR "0" / "15" / "255". */
    public void updateZWaveNetwork(String gatewayId) {
        request(gatewayId, 1, Constants.TYPE_NETWORK_REPAIR, new JSONObject());
    }

    public void gatewayLearn(String gatewayId) {
        request(gatewayId, 1, Constants.TYPE_GATEWAY_LEARN, new JSONObject());
    }

    /**
     * Connects to the gateway at the configured address and asks it to bind to the user; answered
     * on ADD_GATEWAY "1" when the gateway with this id bound the user, else "0".
     */
    public void addGateway(String gatewayId, String userId) {
        // The user is recorded before anything is sent, so the reply dispatched on the reader
        // thread finds it. If the gateway is already linked, start() does nothing and the request
        // goes over the existing link.
        bindingUserId = userId;
        start(gatewayId);
        request(gatewayId, 1, Constants.TYPE_GATEWAY_ADD, put(obj("userid", userId), "macaddr", gatewayId));
    }

    /**
     * @param cmd 0 join the network ssid, 1 scan, 2 read the current ssid; the whole answer comes
     *            on GATEWAY_WIFI
     */
    public void gatewayWifi(int cmd, String ssid, String authmode, String encryptype, String password, String gatewayId) {
        JSONObject devinfo = obj("cmd", cmd);
        put(devinfo, "ssid", ssid);
        put(devinfo, "authmode", authmode);
        put(devinfo, "encryptype", encryptype);
        put(devinfo, "password", password);
        request(gatewayId, 1, Constants.TYPE_GATEWAY_WIFI, devinfo);
    }

    /**
     * @param cmd 0 set the gateway clock to this phone's time, 1 read it; answered on GATEWAY_TIME
     */
    public void gatewayTime(int cmd, String gatewayId) {
        JSONObject devinfo = obj("cmd", cmd);
        if (cmd == 0) {
            // Only cmd 0 carries a time: the phone's local clock, formatted with Locale.US so the
            // digits stay ASCII.
            put(devinfo, "time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        }
        request(gatewayId, 1, Constants.TYPE_GATEWAY_TIME, devinfo);
    }

    // ------------------------------------------------------------------ messages

    private void request(String gatewayId, int protocol, int type, JSONObject devinfo) {
        JSONObject json = obj("protocal", protocol);
        put(json, "type", type);
        put(json, "devinfo", devinfo);
        send(gatewayId, json.toString());
    }

    private void send(String gatewayId, String message) {
        // With no registered link the message is logged and lost. Only a registered link that is
        // still connecting keeps messages queued.
        GatewayLink link = gatewayId == null ? null : links.get(gatewayId);
        if (link == null) {
            Log.w(TAG, "gateway " + gatewayId + " is not connected, dropped " + message);
            return;
        }
        link.send(message);
    }

    private static JSONObject obj(String key, Object value) {
        return put(new JSONObject(), key, value);
    }

    /**
     * put() turns JSONException into an unchecked exception and returns the same object, so the
     * builders can nest calls such as put(obj(...), ...) inline.
     */
    private static JSONObject put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return json;
    }

    /**
     * Stores what the gateway says through JsonParser and broadcasts the result.
     */
    private void dispatch(GatewayLink link, JSONObject msg) {
        // dispatch runs on the link's reader thread one message at a time, so whatever a message
        // stores is in the database before the next message is handled. A message without devinfo
        // throws in the cases that read it, and onSocketReceiverMsg logs and skips it.
        String gatewayId = link.gatewayId;
        int protocol = msg.optInt("protocal");
        JSONObject devinfo = msg.optJSONObject("devinfo");
        switch (msg.optInt("type")) {
            case Constants.TYPE_DEVICE_IN_RES:
                // an RF device's data is its join announcement
                broadCaster.noticeDeviceNetworkStatus(protocol == 2 && devinfo.has("endpoint")
                        ? parser.parseRFDeviceInfo(msg, gatewayId) : parser.parseDeviceInOutStatus(msg), true);
                break;
            case Constants.TYPE_DEVICE_OUT_RES:
            case Constants.TYPE_DEVICE_OUT_REP:
                // false marks a removal; the gateway's response and its unsolicited report are
                // treated the same way.
                broadCaster.noticeDeviceNetworkStatus(parser.parseDeviceInOutStatus(msg), false);
                break;
            case Constants.TYPE_NODE_INFO:
                // Node data is only stored here; the following status report is what reaches the
                // screens.
                if (protocol == 2) {
                    parser.parseRFDeviceInfo(msg, gatewayId);
                } else {
                    parser.parseDeviceInfo(msg, gatewayId);
                }
                break;
            case Constants.TYPE_NODE_LIST:
                syncNodes(link, devinfo.optJSONArray("nodelist"));
                break;
            case Constants.TYPE_DEVICE_STATUS_RES:
                broadCaster.updateDeviceStatus(parser.parseZwaveDeviceReport(msg, gatewayId));
                break;
            case Constants.TYPE_NODE_ONLINE:
                broadCaster.updateDeviceStatus(parser.parseDeviceOnlineState(msg, gatewayId));
                break;
            case Constants.TYPE_DEVICE_CONTROL:
            case Constants.TYPE_FAILED_NODE_CHECK:
            case Constants.TYPE_SCENE_EXECUTE:
                // Three request types share the DEVICE_CONTROL broadcast, and its payload is the
                // parser's result code.
                broadCaster.deviceControl(parser.deviceControl(msg));
                break;
            case Constants.TYPE_REMOVE_FAILED_NODE:
                broadCaster.removeNode(protocol == 2 ? parser.removeRFNode(msg, gatewayId) : parser.removeNode(msg, gatewayId));
                break;
            case Constants.TYPE_NETWORK_REPAIR:
                broadCaster.networkRepair(parser.networkRepair(msg));
                break;
            case Constants.TYPE_GATEWAY_RESET:
                broadCaster.resetGateway(String.valueOf(parser.resetGateway(msg)));
                break;
            case Constants.TYPE_GATEWAY_LEARN:
                broadCaster.enableGatewayStudy(parser.enableGatewayStudy(msg));
                break;
            case Constants.TYPE_GATEWAY_WIFI:
                // Wi-Fi replies are broadcast as the whole raw message, without going through the
                // parser.
                broadCaster.gatewayWifi(msg.toString());
                break;
            case Constants.TYPE_GATEWAY_TIME:
                broadCaster.gatewayTime(parser.gatewayTime(msg));
                break;
            case Constants.TYPE_SCENE:
                broadCaster.operateScene(parser.parseOperationSceneResult(msg));
                break;
            case Constants.TYPE_TIMING:
                broadCaster.operateTiming(parser.parseOperateTimeResult(msg));
                break;
            case Constants.TYPE_LINKAGE:
                broadCaster.operateLinkage(parser.parseOperateLinkageResult(msg));
                break;
            case Constants.TYPE_ASSOCIATION_GROUP:
                broadCaster.getAssociationGroup(parser.getAssociationGroup(msg));
                break;
            case Constants.TYPE_GATEWAY_ADD:
                // The parser also gets the user recorded by the last addGateway and this link's
                // id.
                broadCaster.noticeAddGatewayResult(parser.parseGatewayAddInSuccess(msg, bindingUserId, gatewayId));
                break;
            default:
                Log.w(TAG, "unhandled message " + msg);
                break;
        }
    }

    /**
     * Brings the gateway's node list into the database: rows of nodes the gateway no longer has
     * go, nodes not stored yet are asked for their data, stored ones for their current values
     * (their names and rooms are kept).
     */
    private void syncNodes(GatewayLink link, JSONArray nodeList) {
        // Example: the gateway lists {2, 3, 10} and the database holds {2, 9}. Node 9's rows are
        // deleted, node 2 is asked for its status, and nodes 3 and 10 are asked for their node
        // info. A missing nodelist counts as empty, which deletes every stored node of this
        // gateway.
        Set<Integer> nodes = new HashSet<>();
        for (int i = 0; nodeList != null && i < nodeList.length(); i++) {
            nodes.add(nodeList.optInt(i));
        }
        Set<Integer> stored = new HashSet<>();
        // Reads every category, and each node id is counted once whatever its number of rows.
        for (DeviceInfo device : deviceDao.selectAll(link.gatewayId, -1)) {
            stored.add(device.getNodeid());
        }
        for (int nodeid : stored) {
            if (!nodes.contains(nodeid)) {
                deviceDao.deleteByNodeId(nodeid, link.gatewayId);
            }
        }
        for (int nodeid : nodes) {
            JSONObject json = obj("protocal", 1);
            put(json, "type", stored.contains(nodeid) ? Constants.TYPE_DEVICE_GET_STATUS : Constants.TYPE_NODE_INFO);
            put(json, "devinfo", obj("nodeid", nodeid));
            // Sent directly on this link, since the link is already known and open.
            link.send(json.toString());
        }
    }

    /**
     * One gateway's connection: a writer thread for requests and a reader thread that hands each
     * line to dispatch.
     */
    private class GatewayLink implements SocketCallback {
        final String gatewayId;
        /**
         * A single thread writes messages in the order send() was called. The tests rely on that
         * order for linkage operations.
         */
        private final ExecutorService writer = Executors.newSingleThreadExecutor();
        /**
         * Holds messages sent before open() sets out, and is guarded by this.
         */
        private final List<String> pending = new ArrayList<>();
        private Socket socket;
        private OutputStream out;
        /**
         * Set once under the lock, and read without the lock by onSocketReceiverMsg.
         */
        private volatile boolean closed;

        GatewayLink(String gatewayId) {
            this.gatewayId = gatewayId;
        }

        void open(Socket socket) {
            List<String> queued;
            synchronized (this) {
                // stop() ran before the connection finished, so the new socket is closed and never
                // used.
                if (closed) {
                    closeQuietly(socket);
                    return;
                }
                try {
                    this.socket = socket;
                    out = socket.getOutputStream();
                } catch (IOException e) {
                    Log.e(TAG, gatewayId + ": " + e.getMessage());
                    close();
                    return;
                }
                // The queue is copied and cleared under the same lock that send() checks. Any
                // message therefore either lands in this copy or sees out already set, never both
                // and never neither.
                queued = new ArrayList<>(pending);
                pending.clear();
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    read();
                }
            }, "gateway-" + gatewayId).start();
            // Online is broadcast before the node list is requested, and the node-list request
            // goes ahead of any queued requests.
            broadCaster.gatewayStatus(gatewayId, true);
            JSONObject list = obj("protocal", 1);
            put(list, "type", Constants.TYPE_NODE_LIST);
            put(list, "devinfo", new JSONObject());
            send(list.toString());
            for (String message : queued) {
                send(message);
            }
        }

        void send(final String message) {
            synchronized (this) {
                if (closed) {
                    return;
                }
                // Until open() sets out, messages wait in pending instead of being written.
                if (out == null) {
                    pending.add(message);
                    return;
                }
            }
            writer.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The newline ends the message for the line-based reader on the other
                        // side. A write failure is only logged and does not close the link.
                        out.write((message + "\n").getBytes(StandardCharsets.UTF_8));
                        out.flush();
                    } catch (IOException e) {
                        Log.e(TAG, gatewayId + " send failed: " + e.getMessage());
                    }
                }
            });
        }

        private void read() {
            try {
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                String line;
                // Reads until the peer closes the stream or the socket is closed. Blank lines are
                // skipped.
                while ((line = in.readLine()) != null) {
                    if (!line.trim().isEmpty()) {
                        onSocketReceiverMsg(line.getBytes(StandardCharsets.UTF_8));
                    }
                }
            } catch (IOException e) {
                Log.d(TAG, gatewayId + " connection ended: " + e.getMessage());
            }
            // The stream has ended, so the link closes, which broadcasts the gateway as offline.
            // If stop() has already closed it, this call does nothing.
            close();
        }

        @Override
        public void onSocketReceiverMsg(byte[] socketMsg) {
            if (closed) {
                // A line read after close() is ignored.
                return;  // stopped: what is still buffered is dropped
            }
            String text = new String(socketMsg, StandardCharsets.UTF_8);
            try {
                dispatch(this, new JSONObject(text));
            } catch (JSONException | RuntimeException e) {
                Log.e(TAG, gatewayId + " bad message " + text, e);
            }
        }

        void close() {
            synchronized (this) {
                // Only the first call goes on, so close() can be called from the handler, the
                // reader and stop() alike.
                if (closed) {
                    return;
                }
                closed = true;
            }
            // The entry is removed only while it still maps to this link, so a newer link started
            // for the same id stays registered.
            links.remove(gatewayId, this);
            writer.shutdown();
            if (socket != null) {
                // Closing the socket ends the reader's blocking readLine, and any writes still
                // queued then fail and are logged.
                closeQuietly(socket);
            }
            broadCaster.gatewayStatus(gatewayId, false);
        }

        private void closeQuietly(Socket socket) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
