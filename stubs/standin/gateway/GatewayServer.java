/*
 * Serves a loopback TCP port where each accepted socket gets its own daemon thread that reads
 * newline-separated JSON requests, handles each one inside a block synchronized on the server
 * object, and writes its answers as lines through that connection's send. The nodes, scenes,
 * timings, linkages and Wi-Fi and clock settings are shared by all connections and by the public
 * setters, which synchronize on the same monitor. Include and exclude answers are scheduled on a
 * single timer thread after joinDelay and run under that monitor too, so a later mode request or a
 * reset can cancel them before they fire. Device, scene, linkage and run reports reach the
 * consumers given to reportTo only while those are set, so changes made before that call are not
 * sent.
 */
package standin.gateway;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/**
 * Stand-in for the smart-home gateway (the Z-Wave/RF controller that the app's EYOpenSDK talks
 * to). A plain TCP server on 127.0.0.1 holding a few devices in memory: a binary switch (node 2),
 * a temperature/humidity sensor (3), a door sensor (4), a door lock (5), a curtain (6), a
 * thermostat (7), a three-key scene panel (8), an electricity meter (9) and a failed plug (10).
 * It reports each scene (with its timing) and linkage it stores or deletes, each scene run, and its
 * devices (at once, on a join or leave, on a reading's change) to whoever is set with reportTo (the
 * cloud, in the real system).
 *
 * Wire form, both ways: one UTF-8 JSON object a line, {"protocal":p,"type":t,"devinfo":{...}},
 * with the type codes of com.calvemex.netsdk.utils.Constants. Each request is answered with the
 * series the app waits for: include/exclude status series (the new node's data before
 * "status 0"), control result then a REPORT with the new value, scene/timing/linkage results,
 * association groups and members, Wi-Fi and time, reset and repair results, binding to a user.
 * Controls change the values, include adds a node, exclude removes the node last checked with a
 * failed-node query or set with setNextLeave; with none, a device from no network answers node 0.
 *
 * By hand: java -cp CLASSES:DEPENDENCIES standin.gateway.GatewayServer [port] (default 6666);
 * it prints each request it gets.
 */
public class GatewayServer implements Closeable {

    /** The gateway's id (its MAC address), the id the cloud binds to a user. */
    public static final String GATEWAY_ID = "02:00:00:5A:57:01";

    private static final int REPORT = 0x04, NODE_ONLINE = 0x05, OUT_REQ = 0x07, IN_REQ = 0x08,
            OUT_RES = 0x0a, IN_RES = 0x0c, NODE_LIST = 0x0d, NODE_INFO = 0x0e, CONTROL = 0x13,
            GET_STATUS = 0x14, REMOVE_FAILED = 0x15, FAILED_CHECK = 0x17, REPAIR = 0x18, RESET = 0x19,
            LEARN = 0x1a, WIFI = 0x1b, TIME = 0x1c, SCENE = 0x20, SCENE_EXECUTE = 0x21, TIMING = 0x22,
            LINKAGE = 0x23, ASSOCIATION_GROUP = 0x24, ADD_GATEWAY = 0x25;
    private static final int ASSOCIATION = 0x85, GROUP_SIZE = 5;
    private static final String[] PRODUCTS = {"switch", "sensor", "door", "lock", "curtain", "thermostat", "panel", "meter"};
    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String[] TIMING_KEYS = {"timingid", "loop", "alarmtime", "isActivate"};
    /** The name each product carries as its node name; the cloud shows it until the app names the device. */
    private static final Map<String, String> NAMES = Map.ofEntries(Map.entry("switch", "开关"),
            Map.entry("sensor", "温湿度传感器"), Map.entry("door", "门磁"), Map.entry("lock", "门锁"),
            Map.entry("curtain", "窗帘"), Map.entry("thermostat", "温控器"), Map.entry("panel", "场景面板"),
            Map.entry("meter", "电表"), Map.entry("dimmer", "调光灯"), Map.entry("air", "空气质量传感器"),
            Map.entry("smoke", "烟雾报警器"), Map.entry("ir", "红外控制器"), Map.entry("music", "背景音乐"),
            Map.entry("rfswitch", "无线开关"));

    private final ServerSocket server;
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(daemon("gateway-timer"));
    private final List<Conn> conns = new CopyOnWriteArrayList<>();
    private final List<JSONObject> requests = new ArrayList<>();
    private volatile boolean verbose;
    private Consumer<String> sceneReports, linkageReports, deviceReports, runReports;

    // gateway state
    private final Map<Integer, Node> nodes = new TreeMap<>();
    private final Map<String, JSONObject> scenes = new LinkedHashMap<>();
    private final Map<String, JSONObject> timings = new LinkedHashMap<>();
    private final Map<String, JSONObject> linkages = new LinkedHashMap<>();
    private int nextNodeId;
    private int nextProduct;
    private int excludeTarget;
    private ScheduledFuture<?> pendingJoin, pendingLeave;
    private String nextJoin;
    private long joinDelay = 1000;
    private String ssid = "HomeNet";
    private final JSONArray wifiList = new JSONArray();
    private long clockOffset;

    private GatewayServer(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        wifiList.put(o("SSID", "HomeNet", "Signal", 82, "Security", "WPA2PSK/AES"))
                .put(o("SSID", "Office-2G", "Signal", 61, "Security", "WPAPSK/TKIP"))
                .put(o("SSID", "Guest", "Signal", 40, "Security", "NONE"));
        try {
            clockOffset = new SimpleDateFormat(TIME_FORMAT, Locale.US).parse("2020-01-01 08:00:00").getTime()
                    - System.currentTimeMillis();
        } catch (ParseException e) {
            throw new IllegalStateException(e);
        }
        initNodes();
        daemon("gateway-accept").newThread(new Runnable() {
            @Override
            public void run() {
                accept();
            }
        }).start();
    }

    /** Starts listening on 127.0.0.1:port (0 = any free port). */
    public static GatewayServer start(int port) throws IOException {
        return new GatewayServer(port);
    }

    public static void main(String[] args) throws Exception {
        GatewayServer gateway = start(args.length > 0 ? Integer.parseInt(args[0]) : 6666);
        gateway.verbose = true;
        System.out.println("gateway " + GATEWAY_ID + " listening on 127.0.0.1:" + gateway.getPort());
        Thread.currentThread().join();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public String getGatewayId() {
        return GATEWAY_ID;
    }

    /** How long an included or excluded device takes to answer after the mode starts. */
    public synchronized void setJoinDelay(long millis) {
        joinDelay = millis;
    }

    /**
     * The product the next Z-Wave include adds (one of the usual products, "smoke" a smoke sensor,
     * "ir" an IR controller, "music" a background-music player, "dimmer" a dimmer or "air" a
     * PM2.5/CO2/light sensor) instead of the next one in turn.
     */
    public synchronized void setNextJoin(String product) {
        nextJoin = product;
    }

    /** A device that joined earlier (a failed one does not answer); returns its node id. */
    public synchronized int addDevice(String product, boolean failed) {
        Node node = add(product);
        node.failed = failed;
        return node.id;
    }

    /** The device that answers the next exclusion (its button is pressed). */
    public synchronized void setNextLeave(int nodeid) {
        excludeTarget = nodeid;
    }

    /** A device changes by itself (a sensor trips or clears): each connected app gets the new value. */
    public synchronized void setValue(int nodeid, int cls, int value) {
        Node node = nodes.get(nodeid);
        for (int[] v : node.values) {
            if (v[1] == cls) {
                v[3] = value;
                for (Conn conn : conns) {
                    report(conn, node, v);
                }
            }
        }
        reportDevice(nodeid);
    }

    /** Takes a device out of the network as its own reset would. */
    public synchronized void removeDevice(int nodeid) {
        remove(nodeid);
    }

    /**
     * Where each stored scene (with its timing's keys), linkage and device (its node: protocal, info, values) goes
     * as JSON, "value" 3 once deleted or gone, and each scene run (sceneid, isvoluntary 0: started by a user). The
     * devices it holds are reported at once.
     */
    public synchronized void reportTo(Consumer<String> scenes, Consumer<String> linkages, Consumer<String> devices,
                                      Consumer<String> runs) {
        sceneReports = scenes;
        linkageReports = linkages;
        deviceReports = devices;
        runReports = runs;
        for (int id : nodes.keySet()) {
            reportDevice(id);
        }
    }

    /** Back to the devices, scenes, timings, linkages and settings it starts with. */
    public synchronized void reset() {
        cancel(pendingJoin);
        cancel(pendingLeave);
        initNodes();
        scenes.clear();
        timings.clear();
        linkages.clear();
        requests.clear();
        nextJoin = null;
        nextProduct = 0;
        excludeTarget = 0;
        joinDelay = 1000;
        ssid = "HomeNet";
    }

    /** Every request received so far, oldest first. */
    public synchronized List<JSONObject> requests() {
        return new ArrayList<>(requests);
    }

    @Override
    public void close() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
        for (Conn conn : conns) {
            conn.close();
        }
        timer.shutdownNow();
    }

    // ------------------------------------------------------------------ devices

    private static final class Node {
        final int id, protocol, groups;
        final JSONObject info;
        final List<int[]> values = new ArrayList<>();  // {endpoint, class, vtype, value}
        final List<List<int[]>> members = new ArrayList<>();  // per group: {nodeid, endpoint}
        int battery = -1;
        boolean failed;

        Node(int id, int protocol, int groups, JSONObject info) {
            this.id = id;
            this.protocol = protocol;
            this.groups = groups;
            this.info = info;
            for (int g = 0; g < groups; g++) {
                members.add(new ArrayList<int[]>());
            }
            if (protocol == 1) {
                members.get(0).add(new int[]{1, 0});  // lifeline to the gateway
            }
        }

        Node value(int cls, int vtype, int value) {
            values.add(new int[]{0, cls, vtype, value});
            return this;
        }

        int[] slot(int endpoint, int cls, int vtype) {
            int[] found = null;
            for (int[] v : values) {
                if (v[0] == endpoint && v[1] == cls) {
                    if (found == null || (v[2] >> 8 & 0xFF) == (vtype >> 8 & 0xFF)) {
                        found = v;
                    }
                }
            }
            return found;
        }

        int addr(int endpoint) {
            return protocol == 2 ? id : id << 8 | endpoint;
        }
    }

    private void initNodes() {
        removeAll();
        for (String product : PRODUCTS) {
            add(product);
        }
        add("switch").failed = true;
    }

    private Node add(String product) {
        Node node = make(product, nextNodeId++);
        put(node.info.optJSONArray("endpoint").optJSONObject(0), "name", NAMES.get(product));
        nodes.put(node.id, node);
        reportDevice(node.id);
        return node;
    }

    private static Node make(String product, int id) {
        switch (product) {
            case "switch":
                return node(id, 1, 2, 0x10, 1, cls(0x25), cls(ASSOCIATION, o("group", 2))).value(0x25, 0, 0);
            case "sensor": {
                Node n = node(id, 1, 1, 0x21, 1, cls(0x31, o("type", 1, "unit", 1), o("type", 5, "unit", 1)), cls(0x80))
                        .value(0x31, 0x010100, 235).value(0x31, 0x000500, 45);
                n.battery = 87;
                return n;
            }
            case "door": {
                Node n = node(id, 1, 1, 0x20, 1, cls(0x30, o("type", 10)), cls(0x80)).value(0x30, 0x0A00, 0);
                n.battery = 90;
                return n;
            }
            case "lock": {
                Node n = node(id, 1, 1, 0x40, 3, cls(0x62), cls(0x80)).value(0x62, 0, 255);
                n.battery = 80;
                return n;
            }
            case "curtain":
                return node(id, 1, 1, 0x11, 5, cls(0x26)).value(0x26, 0, 0);
            case "thermostat":
                return node(id, 1, 1, 0x08, 6, cls(0x31, o("type", 1, "unit", 1)),
                        cls(0x40, o("mode", new JSONArray().put(0).put(1).put(2))),
                        cls(0x43, o("mode", new JSONArray().put(1).put(2))))
                        .value(0x31, 0x010100, 215).value(0x40, 0, 1).value(0x43, 0x010100, 200).value(0x43, 0x010200, 260);
            case "panel": {
                Node n = node(id, 1, 1, 0x18, 1, cls(0x5B, o("scene_cnt", 3, "sameKA", 1,
                        "KA_array_data", new JSONArray().put(0).put(1).put(2))), cls(0x80));
                n.battery = 85;
                return n;
            }
            case "dimmer":
                return node(id, 1, 1, 0x11, 1, cls(0x26)).value(0x26, 0, 0);
            case "air":  // PM2.5 (µg/m³), CO2 (ppm) and light (lux)
                return node(id, 1, 1, 0x21, 1, cls(0x31, o("type", 0x23, "unit", 1), o("type", 0x11, "unit", 1),
                        o("type", 3, "unit", 1))).value(0x31, 0x2300, 30).value(0x31, 0x1100, 600).value(0x31, 0x0300, 500);
            case "meter":
                return node(id, 1, 1, 0x31, 1, cls(0x32)).value(0x32, 0x020100, 1234);
            case "smoke": {
                Node n = node(id, 1, 1, 0x20, 1, cls(0x30, o("type", 2)), cls(0x80)).value(0x30, 0x0200, 0);
                n.battery = 95;
                return n;
            }
            case "ir": {  // an IR controller: its temperature and, as configuration, the IR code in use
                Node n = node(id, 1, 1, 0x08, 1, cls(0x31, o("type", 1, "unit", 1)), cls(0x70))
                        .value(0x31, 0x010100, 260).value(0x70, 0, 0);
                put(n.info, "vid", 0x5254);
                put(n.info, "pid", 0x8377);
                return n;
            }
            case "music": {  // a background-music player: power/play on endpoint 1, volume on endpoint 3
                Node n = node(id, 1, 1, 0x10, 1);
                put(n.info, "vid", 0x0215);
                put(n.info, "pid", 0x1001);
                put(n.info, "type", 0x1005);
                n.values.add(new int[]{1, 0, 0, 255});
                n.values.add(new int[]{3, 0, 0, 8});
                return n;
            }
            default:  // "rfswitch": an RF (protocol 2) on/off switch
                return node(id, 2, 1, 0x10, 1, cls(0x20)).value(0x20, 0, 0);
        }
    }

    private static Node node(int id, int protocol, int groups, int generic, int specific, JSONObject... classes) {
        JSONArray cclass = new JSONArray();
        for (JSONObject c : classes) {
            cclass.put(c);
        }
        JSONObject endpoint = o("epid", 0, "generic", generic, "specific", specific, "name", "", "cclass", cclass);
        JSONObject info = o("nodeid", id, "vid", 0x0100, "pid", generic << 8 | specific, "type", 1, "ver", 1,
                "sensorflag", 0, "endpoint", new JSONArray().put(endpoint));
        return new Node(id, protocol, groups, info);
    }

    private static JSONObject cls(int cls, JSONObject... properties) {
        JSONObject c = o("cls", cls);
        if (properties.length > 0) {
            JSONArray property = new JSONArray();
            for (JSONObject p : properties) {
                property.put(p);
            }
            put(c, "property", property);
        }
        return c;
    }

    private void remove(int nodeid) {
        nodes.remove(nodeid);
        for (Node node : nodes.values()) {
            for (List<int[]> group : node.members) {
                for (Iterator<int[]> it = group.iterator(); it.hasNext(); ) {
                    if (it.next()[0] == nodeid) {
                        it.remove();
                    }
                }
            }
        }
        reportDevice(nodeid);
    }

    /** Takes every device out, as a reset does. */
    private void removeAll() {
        for (int id : new ArrayList<>(nodes.keySet())) {
            remove(id);
        }
        nextNodeId = 2;
    }

    /** The node with its values as the cloud keeps it, or its id with "value" 3 once it has left. */
    private void reportDevice(int nodeid) {
        if (deviceReports == null) {
            return;
        }
        Node node = nodes.get(nodeid);
        JSONObject report = o("nodeid", nodeid, "value", node == null ? 3 : 1);
        if (node != null) {
            JSONArray values = new JSONArray();
            for (int[] v : node.values) {
                values.put(o("epid", v[0], "cls", v[1], "vtype", v[2], "value", v[3]));
            }
            put(report, "protocal", node.protocol);
            put(report, "info", node.info);
            put(report, "values", values);
        }
        deviceReports.accept(report.toString());
    }

    // ------------------------------------------------------------------ requests

    private void handle(Conn conn, JSONObject req) {
        if (verbose) {
            System.out.println("<- " + req);
        }
        int type = req.optInt("type");
        int protocol = req.optInt("protocal", req.optInt("protocol", 1));
        JSONObject d = req.optJSONObject("devinfo");
        if (d == null) {
            d = new JSONObject();
        }
        requests.add(req);
        switch (type) {
            case NODE_LIST: {
                JSONArray list = new JSONArray();
                for (int id : nodes.keySet()) {
                    list.put(id);
                }
                conn.send(1, NODE_LIST, o("nodelist", list));
                break;
            }
            case NODE_INFO: {
                Node node = nodes.get(d.optInt("nodeid"));
                if (node != null) {
                    conn.send(node.protocol, NODE_INFO, node.info);
                    sendState(conn, node);
                }
                break;
            }
            case GET_STATUS:
                if (d.has("nodeid")) {
                    Node node = nodes.get(d.optInt("nodeid"));
                    if (node != null) {
                        sendState(conn, node);
                    }
                } else if ((d.optInt("cmd") >> 8) == ASSOCIATION) {
                    sendMembers(conn, d.optInt("addr"), d.optInt("value"));
                }
                break;
            case IN_REQ:
                cancel(pendingJoin);
                if (d.optInt("cmd") == 1) {
                    conn.send(protocol, IN_RES, o("nodeid", 0, "status", 6));
                    final int p = protocol;
                    pendingJoin = later(conn, new Job() {
                        public void run(Conn c) {
                            join(c, p);
                        }
                    });
                }
                break;
            case OUT_REQ:
                cancel(pendingLeave);
                if (d.optInt("cmd") == 1) {
                    conn.send(1, OUT_RES, o("nodeid", 0, "status", 6));
                    pendingLeave = later(conn, new Job() {
                        public void run(Conn c) {
                            leave(c);
                        }
                    });
                } else {
                    excludeTarget = 0;
                }
                break;
            case CONTROL:
                control(conn, protocol, d, true);
                break;
            case FAILED_CHECK: {
                int nodeid = d.optInt("nodeid");
                Node node = nodes.get(nodeid);
                boolean failed = node == null || node.failed;
                if (!failed) {
                    excludeTarget = nodeid;
                }
                conn.send(protocol, FAILED_CHECK, o("nodeid", nodeid, "status", failed ? 6 : 5));
                break;
            }
            case REMOVE_FAILED: {
                int nodeid = d.optInt("nodeid");
                Node node = nodes.get(nodeid);
                boolean removable = node != null && (node.failed || node.protocol == 2);
                if (removable) {
                    remove(nodeid);
                }
                conn.send(protocol, REMOVE_FAILED, o("nodeid", nodeid, "status", removable ? 0 : 14,
                        "keycode", d.optInt("keycode")));
                break;
            }
            case REPAIR:
                conn.send(1, REPAIR, o("status", 0));
                break;
            case RESET:
                cancel(pendingJoin);
                cancel(pendingLeave);
                removeAll();
                scenes.clear();
                timings.clear();
                linkages.clear();
                excludeTarget = 0;
                conn.send(1, RESET, o("status", 0));
                break;
            case LEARN:
                conn.send(1, LEARN, o("status", 0));
                break;
            case WIFI:
                wifi(conn, d);
                break;
            case ADD_GATEWAY: {
                // binds whoever asks; the app checks that this is the gateway it meant
                String userid = d.optString("userid");
                conn.send(1, ADD_GATEWAY, o("userid", userid, "macaddr", GATEWAY_ID, "status", userid.isEmpty() ? 255 : 0));
                break;
            }
            case TIME:
                time(conn, d);
                break;
            case SCENE: {
                String id = d.optString("sceneid");
                int value = d.optInt("value");
                if (value == 3) {
                    scenes.remove(id);
                } else {
                    scenes.put(id, d);
                }
                reportScene(id);
                conn.send(1, SCENE, o("result", 0, "value", value, "sceneid", id));
                break;
            }
            case SCENE_EXECUTE: {
                JSONObject scene = scenes.get(d.optString("sceneid"));
                conn.send(1, SCENE_EXECUTE, o("status", scene == null ? 15 : 0));
                if (scene != null && runReports != null) {
                    runReports.accept(o("sceneid", d.optString("sceneid"), "isvoluntary", 0).toString());
                }
                JSONArray actions = scene == null ? null : scene.optJSONArray("actionlist");
                for (int i = 0; actions != null && i < actions.length(); i++) {
                    JSONObject action = actions.optJSONObject(i);
                    control(conn, action.optInt("protocal", 1), action.optJSONObject("devopt"), false);
                }
                break;
            }
            case TIMING: {
                int value = d.optInt("value");
                boolean ok = scenes.containsKey(d.optString("sceneid"));
                if (ok && value == 3) {
                    timings.remove(d.optString("timingid"));
                } else if (ok) {
                    timings.put(d.optString("timingid"), d);
                }
                if (ok) {
                    reportScene(d.optString("sceneid"));
                }
                conn.send(1, TIMING, o("result", ok ? 0 : 1, "value", value));
                break;
            }
            case LINKAGE:
                linkage(conn, d);
                break;
            case ASSOCIATION_GROUP: {
                Node node = nodes.get(d.optInt("addr") >> 8 & 0xFF);
                JSONArray groups = new JSONArray();
                for (int g = 1; node != null && g <= node.groups; g++) {
                    groups.put(o("group_name", g == 1 ? "Lifeline" : "Group " + g, "group_nun", String.valueOf(GROUP_SIZE)));
                }
                conn.send(1, ASSOCIATION_GROUP, o("group_cnt", groups.length(), "group_arry", groups));
                break;
            }
            default:
                break;
        }
    }

    /** The node's values as reports, or its offline notice when it has failed. */
    private void sendState(Conn conn, Node node) {
        if (node.failed) {
            conn.send(node.protocol, NODE_ONLINE, o("nodeid", node.id, "status", 4));
            return;
        }
        for (int[] v : node.values) {
            report(conn, node, v);
        }
        if (node.battery >= 0) {
            conn.send(1, REPORT, o("addr", node.addr(0), "cmd", 0x80, "vtype", 0, "value", node.battery));
        }
    }

    private void report(Conn conn, Node node, int[] v) {
        conn.send(node.protocol, REPORT, o("addr", node.addr(v[0]), "cmd", v[1], "vtype", v[2], "value", v[3]));
    }

    private void join(Conn conn, int protocol) {
        Node node = add(protocol == 2 ? "rfswitch" : nextJoin != null ? nextJoin : PRODUCTS[nextProduct++ % PRODUCTS.length]);
        if (protocol != 2) {
            nextJoin = null;
        }
        if (protocol == 2) {
            conn.send(2, IN_RES, node.info);
        } else {
            conn.send(1, IN_RES, o("nodeid", node.id, "status", 0x16));
            conn.send(1, NODE_INFO, node.info);
        }
        sendState(conn, node);
        if (protocol != 2) {
            conn.send(1, IN_RES, o("nodeid", node.id, "status", 0));
        }
    }

    /**
     * The device that answers the exclusion (its button is pressed) is the one last checked or set with
     * setNextLeave, else a device from no network, which answers node 0: nothing leaves.
     */
    private void leave(Conn conn) {
        Node node = nodes.get(excludeTarget);
        int nodeid = node != null && !node.failed ? node.id : 0;
        if (nodeid != 0) {
            remove(nodeid);
        }
        excludeTarget = 0;
        conn.send(1, OUT_RES, o("nodeid", nodeid, "status", 0));
    }

    private void control(Conn conn, int protocol, JSONObject d, boolean reply) {
        int addr = d.optInt("addr");
        int cmd = d.optInt("cmd");
        int cls = cmd >> 8 & 0xFF;
        int value = d.optInt("value");
        Node node = nodes.get(protocol == 2 ? addr : addr >> 8 & 0xFF);
        int endpoint = protocol == 2 ? 0 : addr & 0xFF;
        if (cls == ASSOCIATION) {
            JSONObject member = d.optJSONObject("member");
            int group = d.optInt("value");
            if (node != null && member != null && group >= 1 && group <= node.groups) {
                List<int[]> list = node.members.get(group - 1);
                int[] m = {member.optInt("nodeid"), member.optInt("endpoint")};
                for (Iterator<int[]> it = list.iterator(); it.hasNext(); ) {
                    int[] old = it.next();
                    if (old[0] == m[0] && old[1] == m[1]) {
                        it.remove();
                    }
                }
                if ((cmd & 0xFF) == 0x01 && list.size() < GROUP_SIZE) {
                    list.add(m);
                }
            }
            if (reply) {
                conn.send(1, CONTROL, o("status", node == null ? 15 : 0));
            }
            sendMembers(conn, addr, group);
            return;
        }
        int[] slot = node == null ? null : node.slot(endpoint, cls, d.optInt("vtype"));
        if (slot == null || node.failed) {
            if (reply) {
                conn.send(protocol, CONTROL, o("status", slot == null ? 15 : 4));
            }
            return;
        }
        if (cls == 0x26) {
            if ((cmd & 0xFF) != 0x05) {  // 0x05 stops the curtain where it is
                slot[3] = value == 255 ? 99 : Math.max(0, Math.min(99, value));
            }
        } else if (cls == 0x62) {
            slot[3] = value == 0 ? 0 : 255;
        } else if (cls != 0x31) {  // a sensor's reading is the device's own: a scene's display row sets nothing
            slot[3] = value;
        }
        if (reply) {
            conn.send(protocol, CONTROL, o("status", 0));
        }
        report(conn, node, slot);
        reportDevice(node.id);
    }

    private void sendMembers(Conn conn, int addr, int group) {
        Node node = nodes.get(addr >> 8 & 0xFF);
        JSONArray members = new JSONArray();
        boolean known = node != null && group >= 1 && group <= node.groups;
        if (known) {
            for (int[] m : node.members.get(group - 1)) {
                members.put(o("nodeid", m[0], "endpoint", m[1]));
            }
        }
        conn.send(1, REPORT, o("addr", addr, "cmd", ASSOCIATION, "vtype", 0, "value", group,
                "member_cnt", known ? GROUP_SIZE : 0, "member_arry", members));
    }

    private void wifi(Conn conn, JSONObject d) {
        int cmd = d.optInt("cmd");
        if (cmd == 2) {
            conn.send(1, WIFI, o("cmd", 2, "ssid", ssid));
        } else if (cmd == 1) {
            conn.send(1, WIFI, o("cmd", 1, "wifiList", wifiList));
        } else {
            boolean ok = false;
            for (int i = 0; i < wifiList.length(); i++) {
                JSONObject w = wifiList.optJSONObject(i);
                if (w.optString("SSID").equals(d.optString("ssid"))) {
                    ok = w.optString("Security").equals("NONE") || !d.optString("password").isEmpty();
                }
            }
            if (ok) {
                ssid = d.optString("ssid");
            }
            conn.send(1, WIFI, o("cmd", 0, "status", ok ? 6 : -1));
        }
    }

    private void time(Conn conn, JSONObject d) {
        SimpleDateFormat format = new SimpleDateFormat(TIME_FORMAT, Locale.US);
        if (d.optInt("cmd") == 1) {
            conn.send(1, TIME, o("cmd", 1, "status", 0,
                    "gwtime", format.format(new Date(System.currentTimeMillis() + clockOffset))));
            return;
        }
        conn.send(1, TIME, o("cmd", 0, "status", 6));
        try {
            clockOffset = format.parse(d.optString("time")).getTime() - System.currentTimeMillis();
            conn.send(1, TIME, o("cmd", 0, "status", 0));
        } catch (ParseException e) {
            conn.send(1, TIME, o("cmd", 0, "status", 255));
        }
    }

    private void linkage(Conn conn, JSONObject d) {
        String id = d.optString("linkageid");
        int value = d.optInt("value");
        JSONObject linkage = linkages.get(id);
        boolean ok = true;
        if (value == 1 || value == 2) {
            linkages.put(id, d);
        } else if (linkage == null) {
            ok = false;
        } else if (value == 3) {
            linkages.remove(id);
        } else {
            put(linkage, "isActivated", value == 4 ? 1 : 0);
        }
        if (ok && linkageReports != null) {
            linkageReports.accept((value == 3 ? d : linkages.get(id)).toString());
        }
        conn.send(1, LINKAGE, o("result", ok ? 0 : 1, "value", value, "linkageid", id));
    }

    /** The scene as stored with its timing's keys (if it has one), or its id with "value" 3 once deleted. */
    private void reportScene(String id) {
        JSONObject scene = scenes.containsKey(id) ? scenes.get(id) : o("sceneid", id, "value", 3);
        for (String k : TIMING_KEYS) {
            scene.remove(k);
        }
        for (JSONObject timing : timings.values()) {
            if (id.equals(timing.optString("sceneid"))) {
                for (String k : TIMING_KEYS) {
                    put(scene, k, timing.opt(k));
                }
            }
        }
        if (sceneReports != null) {
            sceneReports.accept(scene.toString());
        }
    }

    // ------------------------------------------------------------------ plumbing

    private interface Job {
        void run(Conn conn);
    }

    private ScheduledFuture<?> later(final Conn conn, final Job job) {
        return timer.schedule(new Runnable() {
            @Override
            public void run() {
                synchronized (GatewayServer.this) {
                    job.run(conn);
                }
            }
        }, joinDelay, TimeUnit.MILLISECONDS);
    }

    private static void cancel(ScheduledFuture<?> future) {
        if (future != null) {
            future.cancel(false);
        }
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                final Conn conn = new Conn(server.accept());
                conns.add(conn);
                daemon("gateway-conn").newThread(conn).start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private final class Conn implements Runnable {
        private final Socket socket;
        private final OutputStream out;

        Conn(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        @Override
        public void run() {
            try {
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                String line;
                while ((line = in.readLine()) != null) {
                    if (line.trim().isEmpty()) {
                        continue;
                    }
                    try {
                        JSONObject req = new JSONObject(line);
                        synchronized (GatewayServer.this) {
                            handle(this, req);
                        }
                    } catch (JSONException e) {
                        System.err.println("gateway: bad request " + line);
                    }
                }
            } catch (IOException ignored) {
            }
            close();
        }

        synchronized void send(int protocol, int type, JSONObject devinfo) {
            String line = o("protocal", protocol, "type", type, "devinfo", devinfo).toString();
            if (verbose) {
                System.out.println("-> " + line);
            }
            try {
                out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            } catch (IOException ignored) {
            }
        }

        void close() {
            conns.remove(this);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static java.util.concurrent.ThreadFactory daemon(final String name) {
        return new java.util.concurrent.ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, name);
                t.setDaemon(true);
                return t;
            }
        };
    }

    private static JSONObject o(Object... keyValues) {
        JSONObject json = new JSONObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            put(json, (String) keyValues[i], keyValues[i + 1]);
        }
        return json;
    }

    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
