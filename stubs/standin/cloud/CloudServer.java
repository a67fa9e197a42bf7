/*
 * Stand-in for the app's cloud server: every https://<placeholder host>/api/app/<path> the app posts to through
 * AbHttpUtil (all hosts are one server; it routes on the path after /api/app/), plus the camera firmware lookup
 * GET /firmware/<sysver>/<country> that EZDeviceSettingActivity sends to api4.eye4.cn:808 (reached through the JVM's
 * http.proxyHost/http.proxyPort). One HTTP server on 127.0.0.1, all state in memory, replies computed from the state
 * and the request. Run alone: java -cp <classes>:<gson> standin.cloud.CloudServer [port]
 *
 * Envelope: {"code":200,"result":2003,"msg":"ok","info":...}; a refused request gets result 4001 (4003 for a bad
 * userid/accesstoken) and a readable msg. SMS codes cannot be sent: they are printed to stdout and kept for lastCode().
 */
package standin.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class CloudServer {
    private static final int OK = 2003, REFUSED = 4001, BAD_TOKEN = 4003, PAGE_SIZE = 10;
    private static final String[] IDENT = {"nodeid", "epid", "generic", "spec", "cls", "attr"};
    private static final String[] SENSOR_KEYS = {"temperature", "humidity", "pm25", "co2"};
    /** The multilevel sensor type (Z-Wave) of each of SENSOR_KEYS. */
    private static final List<Integer> SENSOR_TYPES = Arrays.asList(1, 5, 0x23, 0x11);
    private static final String[] GATEWAY_FIELDS = {"gateway_id", "id", "nickname", "city", "devinfo_hwver",
            "devinfo_softver", "devinfo_name", "pid", "devinfo_protocal", "is_enable", "isOnline", "timestamp",
            "security_code", "nodeid"};
    /** Every path under /api/app/ that is answered; any other path gets 404. */
    private static final Set<String> PATHS = new HashSet<>(Arrays.asList(
            "user/login", "user/register/getCode", "user/register", "user/reset/password/tophone",
            "user/reset/password/phone/action", "login/termsInfo", "update",
            "user/logout", "user/profile", "user/profile/nickname/edit", "user/password/edit", "user/phone/edit/code",
            "user/phone/edit", "user/qrcode/login", "user/feedback", "user/push/info/get", "user/push/info/update",
            "user/info/area/get", "user/area/get", "user/area/update", "user/weather/outdoor/v1", "gateway/list",
            "gateway/nickname/add", "gateway/linkage/log", "sy/get/token", "sy/get/device/list", "sy/device/add",
            "sy/device/del", "sy/device/edit",
            "user/push/log", "gateway/delete", "gateway/info", "gateway/device/judgment", "gateway/log",
            "gateway/alarm/get", "gateway/alarm", "gateway/alarm/log/get", "gateway/device/nickname/edit",
            "gateway/device/log", "gateway/add/unlock/key", "gateway/device/push/info/get",
            "gateway/device/push/info/edit", "gateway/linkage/list/v1", "room/list", "room/add", "room/name/edit",
            "room/del", "room/device/add", "room/device/del", "index/scene/get", "index/scene/can/set/list",
            "index/scene/set", "index/sensor/status/get", "index/sensor/can/set/list", "index/sensor/set",
            "gateway/nickname/edit", "gateway/user/list", "gateway/subuser/del", "gateway/transfer/user",
            "gateway/security/edit", "gateway/scene/log", "gateway/scene/list"));
    private static final String TERMS = "用户协议\n1. 本服务用于远程查看和控制您绑定的智能网关及设备。\n"
            + "2. 请妥善保管账号、密码和安防密码，因泄露造成的损失由用户自行承担。\n"
            + "3. 我们仅为提供服务而保存您的手机号、设备和日志信息，不会向第三方提供。";
    /** Area tree: province id, name, then cities as id:name. */
    private static final String[] AREAS = {"110000 北京 110100:北京", "310000 上海 310100:上海",
            "440000 广东 440100:广州 440300:深圳 440600:佛山", "330000 浙江 330100:杭州 330200:宁波",
            "510000 四川 510100:成都"};
    private static final String[][] SKIES = {{"晴", "100.png"}, {"多云", "101.png"}, {"阴", "104.png"},
            {"小雨", "305.png"}, {"雷阵雨", "302.png"}, {"小雪", "400.png"}};

    private final HttpServer http;
    private final ExecutorService pool;
    private final Random random = new Random();
    private final Map<Integer, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, String> codes = new HashMap<>();      // phone + "|" + purpose -> code
    private final Map<String, String> lastCodes = new HashMap<>();  // phone -> last code issued
    private final Map<String, JsonObject> gateways = new LinkedHashMap<>();
    private final JsonObject areas = new JsonObject();
    private final JsonObject cameraToken;
    private JsonObject appVersion;
    private String firmware = "48.2.60.100";
    private int nextUser = 1, nextGateway = 1;

    private static final class Refused extends RuntimeException {
        final int result;

        Refused(int result, String msg) {
            super(msg);
            this.result = result;
        }
    }

    private CloudServer(int port) throws IOException {
        // The server speaks plain HTTP on the loopback address only, while the app addresses an
        // https host; no TLS is set up here.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByAddress(new byte[]{127, 0, 0, 1}), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "cloud-standin");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        areas.addProperty("country", "China");
        JsonArray provinces = new JsonArray();
        for (String line : AREAS) {
            String[] f = line.split(" ");
            JsonArray cities = new JsonArray();
            for (int i = 2; i < f.length; i++) {
                String[] c = f[i].split(":");
                cities.add(obj("cityID", c[0], "city", c[1]));
            }
            JsonObject pr = obj("provinceID", f[0], "provinceName", f[1]);
            pr.add("city", cities);
            provinces.add(pr);
        }
        areas.add("province", provinces);
        // The camera access token is a random string made once per server start, not one issued by
        // the camera cloud. Every user gets this same token from sy/get/token, and its expireTime,
        // seven days after start, is never renewed.
        cameraToken = obj("accessToken", "at." + hex(16), "expireTime",
                String.valueOf(System.currentTimeMillis() + 7L * 24 * 3600 * 1000));
        // The app version starts at 1 with a placeholder download URL and today's date. Only
        // setAppVersion changes it, and reset leaves it as it is.
        setAppVersion(1, "https://api.update.example/download/smarthome-1.apk");
    }

    /** Starts a server on 127.0.0.1:port (0 = a free port). */
    public static CloudServer start(int port) throws IOException {
        CloudServer s = new CloudServer(port);
        s.http.start();
        return s;
    }

    public static void main(String[] args) throws IOException {
        CloudServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("cloud stand-in listening on " + s.baseUrl());
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void close() {
        http.stop(0);
        pool.shutdownNow();
    }

    // ------------------------------------------------------------------ HTTP

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            JsonObject reply = null;
            if (path.startsWith("/api/app/") && "POST".equals(method)) {
                Map<String, String> p = form(ex.getRequestURI().getRawQuery());
                p.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                reply = call(path.substring("/api/app/".length()), p);
            } else if (path.startsWith("/firmware/") && "GET".equals(method)) {
                // A path /firmware/<sysver>/<country> splits into four parts, the first of them
                // empty. The country in f[3] is ignored, so every country is offered the same
                // firmware.
                String[] f = path.split("/");
                if (f.length == 4) reply = firmwareReply(f[2]);
            }
            byte[] body = (reply == null ? "{\"code\":404,\"msg\":\"no such path\"}" : reply.toString())
                    .getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
            ex.sendResponseHeaders(reply == null ? 404 : 200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        } finally {
            ex.close();
        }
    }

    private static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    /**
     * Answers one request as the HTTP side does: path is the part after /api/app/, params the form fields. Returns
     * the reply envelope, or null for a path the server does not have.
     */
    public synchronized JsonObject call(String path, Map<String, String> params) {
        // Every answer, refusals included, goes out with HTTP 200 and "code" 200; a refusal shows
        // only in result and msg. A parse error in a JSON form field also ends up as result 4001,
        // not as an HTTP error.
        if (!PATHS.contains(path)) return null;
        Map<String, String> p = params == null ? new HashMap<>() : params;
        JsonObject r = new JsonObject();
        r.addProperty("code", 200);
        try {
            JsonElement info = route(path, p);
            r.addProperty("result", OK);
            r.addProperty("msg", "ok");
            if (!info.isJsonNull()) r.add("info", info);
        } catch (Refused e) {
            r.addProperty("result", e.result);
            r.addProperty("msg", e.getMessage());
        } catch (RuntimeException e) { // malformed JSON field, bad number
            r.addProperty("result", REFUSED);
            r.addProperty("msg", "参数错误：" + e.getMessage());
        }
        return r;
    }

    // ------------------------------------------------------------------ endpoints

    private JsonElement route(String r, Map<String, String> p) {
        JsonElement none = JsonNull.INSTANCE;
        switch (r) {
            case "login/termsInfo":
                return obj("content", TERMS);
            case "update":
                return appVersion.deepCopy();
            case "user/register/getCode":
                if (byPhone(need(p, "user")) != null) throw refuse("该手机号已注册");
                issue(p.get("user"), "register");
                return none;
            case "user/register": {
                String phone = need(p, "user");
                if (byPhone(phone) != null) throw refuse("该手机号已注册");
                use(phone, "register", p.get("code"));
                newUser(phone, need(p, "passwd").toLowerCase());
                return none;
            }
            case "user/reset/password/tophone":
                if (byPhone(need(p, "phone")) == null) throw refuse("该手机号未注册");
                issue(p.get("phone"), "reset");
                return none;
            case "user/reset/password/phone/action": {
                JsonObject u = byPhone(need(p, "phone"));
                if (u == null) throw refuse("该手机号未注册");
                use(p.get("phone"), "reset", p.get("code"));
                u.addProperty("pwd", need(p, "passwd").toLowerCase());
                return none;
            }
            case "user/login": {
                JsonObject u = byPhone(str(p, "username"));
                if (u == null || !s(u, "pwd").equalsIgnoreCase(str(p, "password"))) throw refuse("用户名或密码错误");
                return login(u);
            }
        }
        JsonObject u = auth(p);
        int uid = u.get("id").getAsInt();
        switch (r) {
            case "user/logout":
                remove(u.getAsJsonArray("tokens"), p.get("accesstoken"));
                return none;
            case "user/profile":
                return obj("headimg", s(u, "headimg"), "phone", s(u, "phone"), "nickname", s(u, "nickname"));
            case "user/profile/nickname/edit":
                u.addProperty("nickname", need(p, "nickname"));
                return none;
            case "user/password/edit":
                if (!s(u, "pwd").equalsIgnoreCase(str(p, "oldpasswd"))) throw refuse("原密码错误");
                u.addProperty("pwd", need(p, "passwd").toLowerCase());
                return none;
            case "user/phone/edit/code":
                if (byPhone(need(p, "phone")) != null) throw refuse("该手机号已注册");
                issue(p.get("phone"), "phone");
                return none;
            case "user/phone/edit":
                if (byPhone(need(p, "phone")) != null) throw refuse("该手机号已注册");
                use(p.get("phone"), "phone", p.get("code"));
                u.addProperty("phone", p.get("phone"));
                return none;
            case "user/qrcode/login":
                u.getAsJsonArray("qrlogins").add(obj("device_id", str(p, "device_id"), "device_name",
                        str(p, "device_name"), "push_token", str(p, "push_token"), "time", str(p, "time"),
                        "gatewayid", str(p, "gatewayid"), "ip", str(p, "ip"), "timestamp", now()));
                return none;
            case "user/feedback":
                u.getAsJsonArray("feedback").add(obj("title", str(p, "title"), "phone", str(p, "phone"),
                        "email", str(p, "email"), "content", need(p, "content"), "timestamp", now()));
                return none;
            case "user/push/info/get":
                return u.get("push").deepCopy();
            case "user/push/info/update":
                u.add("push", obj("push_type", num(p, "push_type"), "push_aims", str(p, "push_aims"),
                        "nopush_start", str(p, "nopush_start"), "nopush_end", str(p, "nopush_end")));
                return none;
            case "user/info/area/get": {
                JsonObject c = city(s(u, "provinceid"), s(u, "cityid"));
                JsonArray a = new JsonArray();
                a.add(obj("city", c == null ? "" : s(c, "city")));
                return a;
            }
            case "user/area/get":
                return areas.deepCopy();
            case "user/area/update":
                if (city(need(p, "provinceid"), need(p, "cityid")) == null) throw refuse("地区不存在");
                u.addProperty("country", p.getOrDefault("country", "China"));
                u.addProperty("provinceid", p.get("provinceid"));
                u.addProperty("cityid", p.get("cityid"));
                return none;
            case "user/weather/outdoor/v1":
                return weather(need(p, "city"));
            case "gateway/list": {
                JsonArray a = new JsonArray();
                for (JsonObject g : gateways.values()) {
                    if (!members(g).has(String.valueOf(uid))) continue;
                    JsonObject e = new JsonObject();
                    for (String k : GATEWAY_FIELDS) e.add(k, g.get(k));
                    e.addProperty("isSubuser", s(members(g), String.valueOf(uid)));
                    e.addProperty("user_id", g.get("owner").getAsInt());
                    e.addProperty("user_phone", phoneOf(g.get("owner").getAsInt()));
                    a.add(e);
                }
                return a;
            }
            case "gateway/nickname/add": {
                String id = need(p, "gatewayid"), name = need(p, "nickname");
                JsonObject g = gateways.containsKey(id) ? gateways.get(id) : newGateway(id);
                join(g, uid);
                if (g.get("owner").getAsInt() == uid) {
                    g.addProperty("nickname", name);
                    g.addProperty("city", str(p, "city"));
                }
                return none;
            }
            case "gateway/linkage/log": {
                String id = need(p, "linkageid");
                JsonArray a = new JsonArray();
                for (JsonObject g : gateways.values()) {
                    JsonObject logs = g.getAsJsonObject("linkagelog");
                    if (members(g).has(String.valueOf(uid)) && logs.has(id)) a = newestFirst(logs.getAsJsonArray(id));
                }
                return a;
            }
            case "sy/get/token":
                return cameraToken.deepCopy();
            case "sy/get/device/list":
                return u.get("cameras").deepCopy();
            case "sy/device/add": {
                String serial = need(p, "deviceSerial");
                JsonObject c = camera(u, serial);
                if (c == null) u.getAsJsonArray("cameras").add(c = new JsonObject());
                c.addProperty("deviceSerial", serial);
                c.addProperty("deviceName", str(p, "deviceName"));
                c.addProperty("device_type", need(p, "type"));
                c.addProperty("password", str(p, "password"));
                c.addProperty("validateCode", str(p, "validateCode"));
                c.addProperty("room_id", num(p, "room_id"));
                return none;
            }
            case "sy/device/del": {
                JsonObject c = camera(u, need(p, "deviceSerial"));
                if (c == null) throw refuse("摄像机不存在");
                u.getAsJsonArray("cameras").remove(c);
                return none;
            }
            case "sy/device/edit": {
                JsonObject c = camera(u, need(p, "deviceSerial"));
                if (c == null) throw refuse("摄像机不存在");
                if (!str(p, "deviceName").isEmpty()) c.addProperty("deviceName", p.get("deviceName"));
                if (!str(p, "room_id").isEmpty()) c.addProperty("room_id", num(p, "room_id"));
                return none;
            }
        }
        JsonObject g = gateways.get(str(p, "gatewayid"));
        if (g == null || !members(g).has(String.valueOf(uid))) throw refuse("网关不存在或未绑定");
        int ownerId = g.get("owner").getAsInt();
        boolean owner = ownerId == uid;
        switch (r) {
            case "user/push/log":
                return page(g.getAsJsonArray("pushlog"), p);
            case "gateway/delete":
                if (owner) {   // the users' binding goes; what the gateway reported stays for whoever binds it next
                    g.add("members", new JsonObject());
                    g.addProperty("owner", 0);
                } else members(g).remove(String.valueOf(uid));
                return none;
            case "gateway/info":
                return obj("gatewayname", s(g, "nickname"), "username", phoneOf(ownerId), "isOnline",
                        g.get("isOnline"), "status", g.get("alarm"));
            case "gateway/device/judgment":
                return obj("device", g.getAsJsonObject("devices").size());
            case "gateway/log":
                return page(g.getAsJsonArray("log"), p);
            case "gateway/alarm/get":
                return obj("alarm", g.get("alarm"));
            case "gateway/alarm": {
                int code = num(p, "code");
                if (code != 0 && code != 1) throw refuse("布防状态无效");
                g.addProperty("alarm", code);
                g.getAsJsonArray("alarmlog").add(obj("timestamp", now(), "phone", s(u, "phone"),
                        "content", code == 1 ? "布防" : "撤防"));
                return none;
            }
            case "gateway/alarm/log/get":
                return page(g.getAsJsonArray("alarmlog"), p);
            case "gateway/device/nickname/edit":
                for (JsonElement e : array(p, "info")) {
                    JsonObject o = e.getAsJsonObject();
                    JsonObject d = device(g, ident(o));
                    int room = o.has("room_id") ? o.get("room_id").getAsInt() : 0;
                    place(g, d.get("nodeid").getAsInt(), room);
                    d.addProperty("nickname", s(o, "nickname"));
                }
                return none;
            case "gateway/device/log": {
                JsonArray logs = g.getAsJsonObject("devicelog").getAsJsonArray(key(ident(p)));
                return page(logs == null ? new JsonArray() : logs, p);
            }
            case "gateway/add/unlock/key":
                device(g, ident(p)).addProperty("unlock_key", num(p, "unlock_key"));
                return none;
            case "gateway/device/push/info/get": {
                JsonArray a = new JsonArray();
                for (Map.Entry<String, JsonElement> e : g.getAsJsonObject("devices").entrySet()) {
                    JsonObject d = e.getValue().getAsJsonObject().deepCopy();
                    int room = roomOf(g, d.get("nodeid").getAsInt());
                    d.addProperty("room_id", room);
                    d.addProperty("roomname", room == 0 ? "默认房间" : s(room(g, room), "nickname"));
                    d.addProperty("gateway_id", s(g, "gateway_id"));
                    a.add(d);
                }
                return a;
            }
            case "gateway/device/push/info/edit":
                for (JsonElement e : array(p, "info")) {
                    JsonObject o = e.getAsJsonObject();
                    device(g, ident(o)).addProperty("push", o.has("push") ? o.get("push").getAsInt() : 0);
                }
                return none;
            case "gateway/linkage/list/v1":
                return g.get("linkages").deepCopy();
            case "gateway/scene/list":
                return g.get("scenelist").deepCopy();
            case "room/list": {
                JsonArray a = new JsonArray();
                a.add(obj("id", 0, "user_id", ownerId, "nickname", "默认房间", "icon", "room_icon0", "isnull", 0));
                for (JsonElement e : g.getAsJsonArray("rooms")) {
                    JsonObject room = e.getAsJsonObject().deepCopy();
                    room.addProperty("isnull", roomUsed(g, room.get("id").getAsInt()) ? 0 : 1);
                    a.add(room);
                }
                return a;
            }
            case "room/add": {
                String name = need(p, "nickname");
                for (JsonElement e : g.getAsJsonArray("rooms"))
                    if (name.equals(s(e.getAsJsonObject(), "nickname"))) throw refuse("房间名已存在");
                int id = g.get("nextRoom").getAsInt();
                g.addProperty("nextRoom", id + 1);
                JsonObject room = obj("id", id, "user_id", uid, "nickname", name, "icon",
                        str(p, "icon").isEmpty() ? "room_icon0" : p.get("icon"));
                g.getAsJsonArray("rooms").add(room);
                return room.deepCopy();
            }
            case "room/name/edit": {
                JsonObject room = room(g, num(p, "roomid"));
                if (room == null) throw refuse("房间不存在");
                room.addProperty("nickname", need(p, "nickname"));
                if (!str(p, "icon").isEmpty()) room.addProperty("icon", p.get("icon"));
                return room.deepCopy();
            }
            case "room/del": {
                int id = num(p, "roomid");
                JsonObject room = room(g, id);
                if (room == null) throw refuse("房间不存在");
                g.getAsJsonArray("rooms").remove(room);
                JsonObject placed = g.getAsJsonObject("deviceRoom");
                for (String node : new ArrayList<>(placed.keySet()))
                    if (placed.get(node).getAsInt() == id) placed.remove(node);
                return none;
            }
            case "room/device/add":
                place(g, num(p, "nodeid"), num(p, "roomid"));
                return none;
            case "room/device/del":
                if (room(g, num(p, "roomid")) == null && num(p, "roomid") != 0) throw refuse("房间不存在");
                place(g, num(p, "nodeid"), 0);
                return none;
            case "index/scene/get": {
                JsonArray a = new JsonArray();
                JsonObject scenes = g.getAsJsonObject("scenes");
                for (JsonElement slot : g.getAsJsonArray("sceneSlots")) {
                    String id = slot.getAsString();
                    boolean known = scenes.has(id);
                    a.add(obj("sceneid", known ? id : "", "scenename", known ? s(scenes, id) : ""));
                }
                return a;
            }
            case "index/scene/can/set/list": {
                JsonArray a = new JsonArray();
                for (Map.Entry<String, JsonElement> e : g.getAsJsonObject("scenes").entrySet())
                    a.add(obj("id", e.getKey(), "scenename", e.getValue().getAsString()));
                return a;
            }
            case "index/scene/set":
                for (JsonElement e : array(p, "scene")) {
                    JsonObject o = e.getAsJsonObject();
                    int key = o.get("key").getAsInt();
                    if (key < 0 || key > 3) throw refuse("场景位置无效");
                    g.getAsJsonArray("sceneSlots").set(key, new JsonPrimitive(s(o, "sceneid")));
                }
                return none;
            case "index/sensor/status/get": {
                JsonObject info = new JsonObject(), bind = g.getAsJsonObject("sensorBind");
                Map<String, JsonObject> sensors = sensors(g);
                for (String k : SENSOR_KEYS) {
                    JsonObject sn = bind.has(k) ? sensors.get(s(bind, k)) : null;
                    info.add(k, sn == null ? obj("nickname", "", "value", 0, "precis", 0)
                            : obj("nickname", s(sn, "nickname"), "value", sn.get("value"), "precis", sn.get("precis")));
                }
                return info;
            }
            case "index/sensor/can/set/list": {
                String type = need(p, "category_type");
                JsonArray a = new JsonArray();
                for (JsonObject sn : sensors(g).values())
                    if (type.equals(s(sn, "category_type"))) a.add(obj("id", s(sn, "id"), "nickname", s(sn, "nickname")));
                return a;
            }
            case "index/sensor/set": {
                JsonObject bind = g.getAsJsonObject("sensorBind");
                for (JsonElement e : array(p, "sensor")) {
                    JsonObject o = e.getAsJsonObject();
                    String k = s(o, "key"), id = s(o, "sensorid");
                    if (!Arrays.asList(SENSOR_KEYS).contains(k)) throw refuse("传感器类型无效");
                    if (id.isEmpty()) bind.remove(k);
                    else bind.addProperty(k, id);
                }
                return none;
            }
            case "gateway/nickname/edit":
                g.addProperty("nickname", need(p, "nickname"));
                return none;
            case "gateway/user/list": {
                JsonArray a = new JsonArray();
                List<String> ids = new ArrayList<>(members(g).keySet());
                ids.remove(String.valueOf(ownerId));
                ids.add(0, String.valueOf(ownerId));
                for (String id : ids) {
                    JsonObject m = users.get(Integer.parseInt(id));
                    a.add(obj("user_id", m.get("id").getAsInt(), "phone", s(m, "phone"), "nickname", s(m, "nickname"),
                            "isSubuser", s(members(g), id)));
                }
                return a;
            }
            case "gateway/subuser/del": {
                if (!owner) throw refuse("只有管理员可以删除用户");
                String id = String.valueOf(num(p, "subuserid"));
                if (id.equals(String.valueOf(ownerId)) || !members(g).has(id)) throw refuse("该用户不是子用户");
                members(g).remove(id);
                return none;
            }
            case "gateway/transfer/user": {
                if (!owner) throw refuse("只有管理员可以移交网关");
                JsonObject to = str(p, "touserid").isEmpty() ? byPhone(str(p, "phone")) : users.get(num(p, "touserid"));
                if (to == null) throw refuse("该用户不存在");
                if (to == u) throw refuse("不能移交给自己");
                members(g).addProperty(String.valueOf(uid), "1");
                members(g).addProperty(s(to, "id"), "0");
                g.addProperty("owner", to.get("id").getAsInt());
                return none;
            }
            case "gateway/security/edit": {
                if (!owner) throw refuse("只有管理员可以修改安防密码");
                String code = str(p, "code");
                if (!code.matches("\\d{6}")) throw refuse("安防密码须为6位数字");
                g.addProperty("security_code", md5(code));
                return obj("security_code", md5(code));
            }
            case "gateway/scene/log": {
                String id = str(p, "sceneid");
                JsonArray a = new JsonArray();
                for (JsonElement e : g.getAsJsonArray("scenelog"))
                    if (id.isEmpty() || id.equals(s(e.getAsJsonObject(), "sceneid"))) a.add(e);
                return page(a, p);
            }
        }
        throw new IllegalStateException("unrouted " + r);
    }

    private JsonObject firmwareReply(String sysver) {
        synchronized (this) {
            if (!newer(firmware, sysver)) return obj("ret", 0, "errcode", 333, "msg", "当前已是最新版本");
            return obj("ret", 1, "errcode", 0, "name", firmware, "download_server", "127.0.0.1:" + getPort(),
                    "download_file", "firmware/" + firmware + ".bin");
        }
    }

    /** True when dotted version a is above b; a b that is not a dotted number (e.g. "noinfo") is never older. */
    private static boolean newer(String a, String b) {
        if (!b.matches("\\d+(\\.\\d+)*")) return false;
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long l = i < x.length ? Long.parseLong(x[i]) : 0, m = i < y.length ? Long.parseLong(y[i]) : 0;
            if (l != m) return l > m;
        }
        return false;
    }

    /**
     * No weather is looked up; every figure comes from the city name's hash, with a trailing 市
     * dropped, so a city always gets the same report. With h the non-negative hash, the low is h %
     * 30 - 5 (-5 to 24), the high is 3 to 10 above it, wind is 1 to 5 and pm25 is 10 to 199. The
     * last SKIES entry can be picked only when the high is at most 3. A city outside AREAS still
     * gets a report, with empty ids.
     */
    private JsonObject weather(String name) {
        String city = name.endsWith("市") ? name.substring(0, name.length() - 1) : name;
        String provinceId = "", cityId = "";
        for (JsonElement pr : areas.getAsJsonArray("province"))
            for (JsonElement c : pr.getAsJsonObject().getAsJsonArray("city"))
                if (city.equals(s(c.getAsJsonObject(), "city"))) {
                    provinceId = s(pr.getAsJsonObject(), "provinceID");
                    cityId = s(c.getAsJsonObject(), "cityID");
                }
        int h = city.hashCode() & 0x7fffffff;
        int low = h % 30 - 5, high = low + 3 + h / 30 % 8;
        String[] sky = SKIES[h / 7 % (high <= 3 ? SKIES.length : SKIES.length - 1)];
        JsonObject info = new JsonObject();
        info.add("weather", obj("area", city, "temperature", low + "~" + high + "℃", "wind", (1 + h / 11 % 5) + "级",
                "weather", sky[0], "pm25", String.valueOf(10 + h / 13 % 190), "day_picture_url", sky[1]));
        info.add("area", obj("country", "China", "province_id", provinceId, "city_id", cityId));
        return info;
    }

    // ------------------------------------------------------------------ state helpers

    private JsonObject newUser(String phone, String pwdMd5) {
        int id = nextUser++;
        JsonObject u = obj("id", id, "phone", phone, "pwd", pwdMd5, "nickname",
                "用户" + phone.substring(Math.max(0, phone.length() - 4)), "headimg", "", "country", "",
                "provinceid", "", "cityid", "");
        u.add("tokens", new JsonArray());
        u.add("push", obj("push_type", 4, "push_aims", "", "nopush_start", "", "nopush_end", ""));
        u.add("feedback", new JsonArray());
        u.add("qrlogins", new JsonArray());
        u.add("cameras", new JsonArray());
        users.put(id, u);
        return u;
    }

    /**
     * Each login adds a new token and keeps the older ones, so several sessions stay valid
     * together until logout or reset. auth never checks the accesstoken_endtime returned here, and
     * the refresh_token is not kept anywhere.
     */
    private JsonObject login(JsonObject u) {
        String token = hex(16);
        u.getAsJsonArray("tokens").add(token);
        String end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new Date(System.currentTimeMillis() + 30L * 24 * 3600 * 1000));
        return obj("id", u.get("id").getAsInt(), "accesstoken", token, "refresh_token", hex(16),
                "accesstoken_endtime", end, "phone", s(u, "phone"), "nickname", s(u, "nickname"));
    }

    /**
     * A request is signed in when userid names an account and accesstoken is one of that account's
     * tokens. A missing or non-numeric userid reads as 0, and no account has that id, since ids
     * start at 1.
     */
    private JsonObject auth(Map<String, String> p) {
        JsonObject u = users.get(num(p, "userid"));
        String token = str(p, "accesstoken");
        if (u == null || token.isEmpty() || !u.getAsJsonArray("tokens").contains(new JsonPrimitive(token)))
            throw new Refused(BAD_TOKEN, "登录已失效，请重新登录");
        return u;
    }

    private JsonObject byPhone(String phone) {
        for (JsonObject u : users.values()) if (s(u, "phone").equals(phone)) return u;
        return null;
    }

    private String phoneOf(int userId) {
        JsonObject u = users.get(userId);
        return u == null ? "" : s(u, "phone");
    }

    /**
     * The code is six digits with leading zeros; a draw of 42 gives 000042. Issuing again for the
     * same phone and purpose replaces the earlier code. A code has no time limit, and use removes
     * it after one correct entry.
     */
    private void issue(String phone, String purpose) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone + "|" + purpose, code);
        lastCodes.put(phone, code);
        System.out.println("[SMS to " + phone + "] 验证码 " + code + " (" + purpose + ")");
    }

    private void use(String phone, String purpose, String code) {
        if (code == null || !code.equals(codes.get(phone + "|" + purpose))) throw refuse("验证码错误");
        codes.remove(phone + "|" + purpose);
    }

    private JsonObject newGateway(String id) {
        JsonObject g = obj("gateway_id", id, "id", String.valueOf(nextGateway++), "nickname", "", "city", "",
                "devinfo_hwver", "1.0", "devinfo_softver", "1.0.0", "devinfo_name", "gateway", "pid", "",
                "devinfo_protocal", "1", "is_enable", 1, "isOnline", 1, "timestamp", now(), "security_code", "",
                "nodeid", 0, "alarm", 0, "owner", 0, "nextRoom", 1, "nextDevice", 1);
        for (String k : new String[]{"members", "deviceRoom", "devices", "devicelog", "linkagelog", "scenes",
                "sensorBind"}) g.add(k, new JsonObject());
        for (String k : new String[]{"rooms", "log", "alarmlog", "pushlog", "linkages", "scenelist", "scenelog"})
            g.add(k, new JsonArray());
        JsonArray slots = new JsonArray();
        for (int i = 0; i < 4; i++) slots.add("");
        g.add("sceneSlots", slots);
        gateways.put(id, g);
        return g;
    }

    private static JsonObject members(JsonObject g) {
        return g.getAsJsonObject("members");
    }

    /** Adds a user to a gateway: the first becomes its owner ("0"), later ones sub-users ("1"). */
    private static void join(JsonObject g, int uid) {
        if (members(g).has(String.valueOf(uid))) return;
        boolean first = g.get("owner").getAsInt() == 0;
        if (first) g.addProperty("owner", uid);
        members(g).addProperty(String.valueOf(uid), first ? "0" : "1");
    }

    private JsonObject gw(String gatewayId) {
        JsonObject g = gateways.get(gatewayId);
        if (g == null) throw new IllegalArgumentException("no gateway " + gatewayId);
        return g;
    }

    private static String key(int[] id) {
        StringBuilder b = new StringBuilder();
        for (int v : id) b.append(b.length() == 0 ? "" : "_").append(v);
        return b.toString();
    }

    private static int[] ident(Map<String, String> p) {
        int[] id = new int[IDENT.length];
        for (int i = 0; i < id.length; i++) id[i] = num(p, IDENT[i]);
        return id;
    }

    private static int[] ident(JsonObject o) {
        int[] id = new int[IDENT.length];
        for (int i = 0; i < id.length; i++) id[i] = o.has(IDENT[i]) ? o.get(IDENT[i]).getAsInt() : 0;
        return id;
    }

    /** The device record for an identity (nodeid, epid, generic, spec, cls, attr), made when first seen. */
    private static JsonObject device(JsonObject g, int[] id) {
        JsonObject all = g.getAsJsonObject("devices");
        String k = key(id);
        if (!all.has(k)) {
            int n = g.get("nextDevice").getAsInt();
            g.addProperty("nextDevice", n + 1);
            JsonObject d = obj("id", n, "push", 0, "nickname", "", "categoryid", 0, "protocal", "0",
                    "sensorflag", 0, "set_cmd", "0", "get_cmd", "0", "unlock_key", 0);
            for (int i = 0; i < IDENT.length; i++) d.addProperty(IDENT[i], id[i]);
            all.add(k, d);
        }
        return all.getAsJsonObject(k);
    }

    /** The gateway's sensors (device records with a category_type) by record id. */
    private static Map<String, JsonObject> sensors(JsonObject g) {
        Map<String, JsonObject> m = new LinkedHashMap<>();
        for (JsonElement e : g.getAsJsonObject("devices").asMap().values())
            if (e.getAsJsonObject().has("category_type")) m.put(s(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        return m;
    }

    private static JsonObject room(JsonObject g, int id) {
        for (JsonElement e : g.getAsJsonArray("rooms"))
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        return null;
    }

    private static int roomOf(JsonObject g, int nodeid) {
        JsonElement r = g.getAsJsonObject("deviceRoom").get(String.valueOf(nodeid));
        return r == null ? 0 : r.getAsInt();
    }

    private static boolean roomUsed(JsonObject g, int id) {
        for (JsonElement r : g.getAsJsonObject("deviceRoom").asMap().values()) if (r.getAsInt() == id) return true;
        return false;
    }

    private void place(JsonObject g, int nodeid, int roomId) {
        if (roomId != 0 && room(g, roomId) == null) throw refuse("房间不存在");
        if (roomId == 0) g.getAsJsonObject("deviceRoom").remove(String.valueOf(nodeid));
        else g.getAsJsonObject("deviceRoom").addProperty(String.valueOf(nodeid), roomId);
    }

    private static JsonObject camera(JsonObject u, String serial) {
        for (JsonElement e : u.getAsJsonArray("cameras"))
            if (serial.equals(s(e.getAsJsonObject(), "deviceSerial"))) return e.getAsJsonObject();
        return null;
    }

    private JsonObject city(String provinceId, String cityId) {
        for (JsonElement pr : areas.getAsJsonArray("province"))
            if (provinceId.equals(s(pr.getAsJsonObject(), "provinceID")))
                for (JsonElement c : pr.getAsJsonObject().getAsJsonArray("city"))
                    if (cityId.equals(s(c.getAsJsonObject(), "cityID"))) return c.getAsJsonObject();
        return null;
    }

    // ------------------------------------------------------------------ small helpers

    private static Refused refuse(String msg) {
        return new Refused(REFUSED, msg);
    }

    private static String str(Map<String, String> p, String k) {
        String v = p.get(k);
        return v == null ? "" : v;
    }

    private static String need(Map<String, String> p, String k) {
        String v = str(p, k).trim();
        if (v.isEmpty()) throw refuse("缺少参数 " + k);
        return v;
    }

    private static int num(Map<String, String> p, String k) {
        try {
            return Integer.parseInt(str(p, k).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JsonArray array(Map<String, String> p, String k) {
        return JsonParser.parseString(need(p, k)).getAsJsonArray();
    }

    private static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static void remove(JsonArray a, String value) {
        for (int i = a.size() - 1; i >= 0; i--) if (a.get(i).getAsString().equals(value)) a.remove(i);
    }

    /** Builds an object from key/value pairs (String, Number, Boolean or JsonElement values). */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            String k = (String) kv[i];
            Object v = kv[i + 1];
            if (v instanceof JsonElement) o.add(k, ((JsonElement) v).deepCopy());
            else if (v instanceof Number) o.addProperty(k, (Number) v);
            else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
            else o.addProperty(k, v == null ? "" : v.toString());
        }
        return o;
    }

    /** Puts o in place of the entry with the same idKey, or adds it; "value" 3 (deleted) takes the entry out. */
    private static void replace(JsonArray a, String idKey, JsonObject o) {
        int i = a.size() - 1;
        while (i >= 0 && !s(o, idKey).equals(s(a.get(i).getAsJsonObject(), idKey))) i--;
        if (s(o, "value").equals("3")) {
            if (i >= 0) a.remove(i);
        } else if (i >= 0) a.set(i, o);
        else a.add(o);
    }

    private static JsonArray newestFirst(JsonArray a) {
        JsonArray r = new JsonArray();
        for (int i = a.size() - 1; i >= 0; i--) r.add(a.get(i).deepCopy());
        return r;
    }

    /** Page `page` (from 1; missing = 1) of PAGE_SIZE entries, newest first; past the end it is empty. */
    private static JsonArray page(JsonArray oldestFirst, Map<String, String> p) {
        JsonArray all = newestFirst(oldestFirst), r = new JsonArray();
        // Page 2 covers entries 10 to 19 of the newest-first list. A page of 0, a negative page or
        // a missing page reads as page 1.
        int from = (Math.max(1, num(p, "page")) - 1) * PAGE_SIZE;
        for (int i = from; i < Math.min(all.size(), from + PAGE_SIZE); i++) r.add(all.get(i));
        return r;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return String.format("%0" + bytes * 2 + "x", new BigInteger(1, b));
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ for tests: what the real system holds

    /** The code last "sent by SMS" to phone (register, reset or phone change), or null. */
    public synchronized String lastCode(String phone) {
        return lastCodes.get(phone);
    }

    /** Creates an account (as a finished registration would) and returns its user id. */
    public synchronized int addUser(String phone, String password) {
        if (byPhone(phone) != null) throw new IllegalArgumentException("phone taken: " + phone);
        // Unlike user/register, which stores passwd lower-cased as sent, this hashes the plain
        // password itself. The account then logs in when user/login's password is that MD5 hex, in
        // either case, because the comparison ignores case.
        return newUser(phone, md5(password)).get("id").getAsInt();
    }

    /** Logs the user in as user/login does and returns the login info (id, accesstoken, refresh_token, ...). */
    public synchronized JsonObject login(String phone) {
        return login(byPhone(phone));
    }

    /** A copy of a user's state (id, phone, pwd, nickname, tokens, area, push, feedback, qrlogins, cameras), or null. */
    public synchronized JsonObject user(String phone) {
        JsonObject u = byPhone(phone);
        return u == null ? null : u.deepCopy();
    }

    /** A copy of a gateway's whole state (row fields, owner, members, rooms, devices, logs, index settings), or null. */
    public synchronized JsonObject gateway(String gatewayId) {
        JsonObject g = gateways.get(gatewayId);
        return g == null ? null : g.deepCopy();
    }

    /** Attaches a gateway to a user as the gateway's own registration would (owner if it has none, else sub-user). */
    /** Forgets every account, code and gateway (the app's version, firmware and static data stay). */
    public synchronized void reset() {
        users.clear();
        codes.clear();
        lastCodes.clear();
        gateways.clear();
    }

    public synchronized void bindGateway(String gatewayId, int userId, String nickname) {
        if (!users.containsKey(userId)) throw new IllegalArgumentException("no user " + userId);
        JsonObject g = gateways.containsKey(gatewayId) ? gateways.get(gatewayId) : newGateway(gatewayId);
        join(g, userId);
        if (g.get("nickname").getAsString().isEmpty()) g.addProperty("nickname", nickname);
    }

    public synchronized void setGatewayOnline(String gatewayId, boolean online) {
        gw(gatewayId).addProperty("isOnline", online ? 1 : 0);
    }

    /** Sets the security PIN (plain digits); the gateway stores and lists its lower-case MD5 as security_code. */
    public synchronized void setSecurityCode(String gatewayId, String code) {
        gw(gatewayId).addProperty("security_code", code.isEmpty() ? "" : md5(code));
    }

    /** Marks a gateway as a secondary gateway with that node id (0 = primary). */
    public synchronized void setGatewayNode(String gatewayId, int nodeid) {
        gw(gatewayId).addProperty("nodeid", nodeid);
    }

    /**
     * A device as the gateway reports it: its node (protocal, info with its endpoints, values {epid, cls, vtype,
     * value}), or its nodeid with "value" 3 once it has left, which takes its records out. Each value is a device
     * record keyed as the app keys it (attr: the value's type, 0 for a meter), named with the node's name until the
     * app names it; a temperature, humidity, PM2.5 or CO2 reading is also a sensor for the home page. The gateway is
     * known from its first report.
     */
    public synchronized void reportDevice(String gatewayId, String json) {
        JsonObject g = gateways.containsKey(gatewayId) ? gateways.get(gatewayId) : newGateway(gatewayId);
        JsonObject node = JsonParser.parseString(json).getAsJsonObject(), all = g.getAsJsonObject("devices");
        int nodeid = node.get("nodeid").getAsInt();
        if (s(node, "value").equals("3")) {
            for (String k : new ArrayList<>(all.keySet()))
                if (all.getAsJsonObject(k).get("nodeid").getAsInt() == nodeid) all.remove(k);
            g.getAsJsonObject("deviceRoom").remove(String.valueOf(nodeid));
            return;
        }
        // Only the first endpoint's generic and specific go into every value's identity, whatever
        // that value's epid is.
        JsonObject ep = node.getAsJsonObject("info").getAsJsonArray("endpoint").get(0).getAsJsonObject();
        for (JsonElement e : node.getAsJsonArray("values")) {
            JsonObject v = e.getAsJsonObject();
            // For example, vtype 0x020501 gives type (vtype >> 8) & 0xFF = 5, the humidity entry
            // of SENSOR_TYPES. It also gives precis (vtype >> 16) & 0xFF = 2.
            int cls = v.get("cls").getAsInt(), vtype = v.get("vtype").getAsInt(), type = vtype >> 8 & 0xFF;
            JsonObject d = device(g, new int[]{nodeid, v.get("epid").getAsInt(), ep.get("generic").getAsInt(),
                    ep.get("specific").getAsInt(), cls, cls == 0x32 ? 0 : type});
            d.addProperty("protocal", s(node, "protocal"));
            if (s(d, "nickname").isEmpty()) d.addProperty("nickname", s(ep, "name"));
            if (cls == 0x31 && SENSOR_TYPES.contains(type)) {
                d.addProperty("category_type", SENSOR_KEYS[SENSOR_TYPES.indexOf(type)]);
                d.addProperty("value", v.get("value").getAsInt());
                d.addProperty("precis", vtype >> 16 & 0xFF);
            }
        }
    }

    /** A scene run as the gateway reports it (sceneid, isvoluntary), logged at the time it comes. */
    public synchronized void reportSceneRun(String gatewayId, String json) {
        JsonObject run = JsonParser.parseString(json).getAsJsonObject();
        // A run is logged with an empty phone. A run for a gateway that is not yet known is
        // dropped.
        if (gateways.containsKey(gatewayId)) addSceneLog(gatewayId, s(run, "sceneid"), "", run.get("isvoluntary").getAsInt());
    }

    /**
     * A scene as the gateway reports it (its stored record with its timing's timingid, loop, alarmtime, isActivate;
     * "value" 3 once deleted), listed by gateway/scene/list. A gateway no user has bound is not kept.
     */
    public synchronized void reportScene(String gatewayId, String json) {
        JsonObject g = gateways.get(gatewayId), sc = JsonParser.parseString(json).getAsJsonObject();
        if (g == null) return;
        replace(g.getAsJsonArray("scenelist"), "sceneid", sc);
        if (s(sc, "value").equals("3")) g.getAsJsonObject("scenes").remove(s(sc, "sceneid"));
        else g.getAsJsonObject("scenes").addProperty(s(sc, "sceneid"), s(sc, "scenename"));
    }

    /** A linkage as the gateway reports it (its stored record; "value" 3 once deleted), as reportScene. */
    public synchronized void reportLinkage(String gatewayId, String json) {
        JsonObject g = gateways.get(gatewayId);
        if (g != null) replace(g.getAsJsonArray("linkages"), "linkageid", JsonParser.parseString(json).getAsJsonObject());
    }

    public synchronized void putScene(String gatewayId, String id, String name) {
        gw(gatewayId).getAsJsonObject("scenes").addProperty(id, name);
    }

    public synchronized void addGatewayLog(String gatewayId, String type) {
        gw(gatewayId).getAsJsonArray("log").add(obj("timestamp", now(), "type", type));
    }

    public synchronized void addAlarmLog(String gatewayId, String phone, String content) {
        gw(gatewayId).getAsJsonArray("alarmlog").add(obj("timestamp", now(), "phone", phone, "content", content));
    }

    public synchronized void addPushMessage(String gatewayId, String content) {
        gw(gatewayId).getAsJsonArray("pushlog").add(obj("timestamp", now(), "content", content));
    }

    public synchronized void addLinkageLog(String gatewayId, String linkageId, String phone) {
        JsonObject g = gw(gatewayId), logs = g.getAsJsonObject("linkagelog");
        String name = "";
        for (JsonElement e : g.getAsJsonArray("linkages"))
            if (linkageId.equals(s(e.getAsJsonObject(), "linkageid"))) name = s(e.getAsJsonObject(), "linkagename");
        if (!logs.has(linkageId)) logs.add(linkageId, new JsonArray());
        logs.getAsJsonArray(linkageId).add(obj("timestamp", now(), "phone", phone, "linkagename", name));
    }

    /** A device log entry; unit is 0-9, value is shown as value / 10^precision. */
    public synchronized void addDeviceLog(String gatewayId, int nodeid, int epid, int generic, int spec, int cls,
                                          int attr, int type, int value, int unit, int precision, String phone) {
        JsonObject g = gw(gatewayId), logs = g.getAsJsonObject("devicelog");
        int[] id = {nodeid, epid, generic, spec, cls, attr};
        device(g, id);
        if (!logs.has(key(id))) logs.add(key(id), new JsonArray());
        logs.getAsJsonArray(key(id)).add(obj("type", type, "devinfo_value", value, "vtype_unit", unit,
                "vtype_precision", precision, "timestamp", now(), "phone", phone));
    }

    /** A scene run; isvoluntary 1 = run automatically (by a timing or linkage), 0 = started by a user. */
    public synchronized void addSceneLog(String gatewayId, String sceneId, String phone, int isvoluntary) {
        JsonObject g = gw(gatewayId);
        g.getAsJsonArray("scenelog").add(obj("sceneid", sceneId, "scenename", s(g.getAsJsonObject("scenes"), sceneId),
                "timestamp", now(), "phone", phone, "isvoluntary", isvoluntary));
    }

    public synchronized void setAppVersion(int version, String url) {
        appVersion = obj("version", version, "url", url, "date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
    }

    /** The newest camera firmware; a camera whose sysver is lower is offered it. */
    public synchronized void setFirmware(String version) {
        firmware = version;
    }
}
