package com.garrafen.support.jdplay.api;

import com.garrafen.support.jdplay.api.data.JdDeviceInfo;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the speaker SDK stand-in: one simulated Wi-Fi speaker on this machine (there is no real
 * speaker here). It holds what a speaker holds - power, mode, volume, play list and position,
 * alarms, LED, Bluetooth name and password, bound accounts - answers the requests JdPlay passes on
 * and pushes playback events. A one-second tick advances the song and rings due alarms.
 * Tests read its state through the getters (JdPlay.getInstance().getSpeaker("sim-0001")).
 */
public class SimSpeaker {

    private static final String[][] MODES = {{"wifi", "WiFi"}, {"bt", "蓝牙"}, {"aux", "AUX"}};
    private static final String[] PLAY_MODES = {"SINGLE", "SHUFFLE", "REPEAT_ALL", "REPEAT_ONE"};
    /** The music catalogue: category id, name, then songs as id, name, singer. */
    private static final String[][][] CATALOGUE = {
            {{"100", "流行金曲"}, {"1", "清晨", "小林"}, {"2", "海边", "阿木"}, {"3", "夜曲", "小林"}},
            {{"200", "轻音乐"}, {"4", "雨后", "森林乐团"}, {"5", "远方", "森林乐团"}, {"6", "星空", "阿木"}}};
    private static final int MIGU = 3040;

    private final JdPlay net;
    private final String uuid;
    private final String name;
    private final Random random = new Random();

    private String nickName = "";
    private boolean online;
    private String swRand = "";
    private String wifiSsid;
    private boolean power = true;
    private String currentMode = "wifi";
    private final List<JSONObject> alarms = new ArrayList<>();
    private int lastAlarmMinute = -1;
    private String btName;
    private String btPwd = "0000";
    private int ledBright = 60;
    private boolean night;
    private JSONArray binders = new JSONArray();
    private final Map<String, String> logins = new HashMap<>();

    /** play list without md5/pos, its md5 and the current song (-1 none) */
    private JSONObject list;
    private String md5;
    private int pos = -1;
    private int playstate;
    private String playmode = "REPEAT_ALL";
    private int volume = 40;
    private int position;

    /** pushes held back while a request is handled, so they follow its reply */
    private List<Object[]> pending;

    SimSpeaker(JdPlay net, String uuid, String name, boolean online) {
        this.net = net;
        this.uuid = uuid;
        this.name = name;
        this.online = online;
        this.btName = "JD-" + name;
        try {
            binders.put(new JSONObject().put("uin", "10001").put("nickName", "家人"));
            String[][] cat = CATALOGUE[online ? 0 : 1];
            JSONObject l = newList(cat[0][0], String.valueOf(MIGU), cat[0][1]);
            for (int i = 1; i < cat.length; i++) {
                l.getJSONArray("songs").put(deviceSong(catalogueSong(cat[i])));
            }
            setList(l, null, 0);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- state, for the SDK and for tests ----

    public String getUuid() {
        return uuid;
    }

    public synchronized boolean isOnline() {
        return online;
    }

    public synchronized String getNickName() {
        return nickName;
    }

    public synchronized String getWifiSsid() {
        return wifiSsid;
    }

    public synchronized boolean isPowerOn() {
        return power;
    }

    public synchronized String getCurrentMode() {
        return currentMode;
    }

    public synchronized int getVolume() {
        return volume;
    }

    public synchronized boolean isPlaying() {
        return playstate == 1;
    }

    public synchronized String getPlayMode() {
        return playmode;
    }

    /** index of the current song in the play list, -1 for none */
    public synchronized int getSongIndex() {
        return pos;
    }

    public synchronized String getSongName() {
        return hasSong() ? song().optString("song_name") : null;
    }

    public synchronized int getSongCount() {
        return songs().length();
    }

    public synchronized String getBluetoothName() {
        return btName;
    }

    /** the alarms as the speaker stores them (AlarmEntity JSON), as a JSON array */
    public synchronized String getAlarmsJson() {
        return new JSONArray(alarms).toString();
    }

    synchronized JdDeviceInfo toInfo() {
        return new JdDeviceInfo(uuid, name, nickName, online ? 1 : 0, swRand, "M",
                new JdDeviceInfo.SoftwareInfo("Linux", "1.0.0"));
    }

    synchronized boolean hasSong() {
        return list != null && pos >= 0 && pos < songs().length();
    }

    synchronized void joinWifi(String ssid, String code) {
        online = true;
        wifiSsid = ssid;
        swRand = String.format(Locale.US, "%04d", random.nextInt(10000)) + code;
    }

    // ---- requests ----

    /** Acts on one request and returns the reply text; pushes it causes go to {@code pushes}. */
    synchronized String handle(int type, int action, String msg, List<Object[]> pushes) {
        pending = pushes;
        try {
            if (type == 1) {
                return device(action, msg == null ? "" : msg);
            } else if (type == 2) {
                return media(action, msg == null ? "" : msg);
            }
            return fail("unsupported");
        } catch (Exception e) {
            return fail(String.valueOf(e.getMessage()));
        } finally {
            pending = null;
        }
    }

    private String device(int action, String msg) throws JSONException {
        switch (action) {
            case 5: {
                JSONArray modes = new JSONArray();
                for (String[] m : MODES) {
                    modes.put(new JSONObject().put("modeKey", m[0]).put("modeName", m[1]));
                }
                return new JSONObject().put("currentMode", currentMode).put("deviceModes", modes).toString();
            }
            case 6:
                for (String[] m : MODES) {
                    if (m[0].equals(msg)) {
                        currentMode = msg;
                        emit(1, 92, msg);
                        return ok();
                    }
                }
                return fail("unknown mode");
            case 7:
                if (msg.isEmpty()) {
                    return fail("empty name");
                }
                nickName = msg;
                net.notifyDevices();
                return ok();
            case 9:
                return binders.toString();
            case 17: {
                JSONObject o = new JSONObject(msg);
                logins.put(o.optString("vendor"), o.optString("usr"));
                return ok();
            }
            case 18:
                logins.remove(msg);
                return ok();
            case 19:
                return logins.containsKey(msg) ? event(0, logins.get(msg), null) : fail("not logged in");
            case 41:
                binders = new JSONArray();
                return ok();
            case 50: {
                JSONObject alarm = new JSONObject(msg);
                String id = alarm.optString("id");
                if (id.isEmpty() || findAlarm(id) >= 0) {
                    id = String.valueOf(System.currentTimeMillis() + alarms.size());
                    alarm.put("id", id);
                }
                alarms.add(alarm);
                return id;
            }
            case 51: {
                JSONObject alarm = new JSONObject(msg);
                int i = findAlarm(alarm.optString("id"));
                if (i < 0) {
                    return "0";
                }
                alarms.set(i, alarm);
                return "1";
            }
            case 52:
                return new JSONObject().put("alarms", new JSONArray(alarms)).toString();
            case 53: {
                int i = findAlarm(msg);
                if (i < 0) {
                    return "0";
                }
                alarms.remove(i);
                return "1";
            }
            case 60:
                return btName;
            case 61:
                if (msg.isEmpty()) {
                    return fail("empty name");
                }
                btName = msg;
                return ok();
            case 62:
                return event(0, btPwd, null);
            case 63:
                btPwd = msg;
                return msg;
            case 70:
                if ("screenOn".equals(msg)) {
                    power = true;
                } else if ("screenOff".equals(msg)) {
                    setPower(false);
                } else {
                    return fail("unknown power command");
                }
                return ok();
            case 71:
                return power ? "1" : "0";
            case 80:
                night = "1".equals(msg);
                return ok();
            case 81:
                return night ? "1" : "0";
            case 82:
                ledBright = Math.max(0, Math.min(100, Integer.parseInt(msg.trim())));
                return ok();
            case 83:
                return String.valueOf(ledBright);
            case 90:
            case 91:
            case 93:
                return ok();
            default:
                return fail("unsupported");
        }
    }

    private String media(int action, String msg) throws JSONException {
        switch (action) {
            case 24:
                return list == null ? "" : listJson();
            case 25:
                return catalogue(new JSONObject(msg).optString("id"));
            case 26:
                return editList(msg);
            case 33:
                return search(msg.trim().toLowerCase(Locale.ROOT));
            default:
                return fail("unsupported");
        }
    }

    /** the categories, or the songs of one category */
    private String catalogue(String categoryId) throws JSONException {
        JSONArray data = new JSONArray();
        for (String[][] cat : CATALOGUE) {
            if (cat[0][0].equals(categoryId)) {
                for (int i = 1; i < cat.length; i++) {
                    data.put(catalogueSong(cat[i]));
                }
                return event(0, data.toString(), "songs:last:end");
            }
        }
        for (String[][] cat : CATALOGUE) {
            data.put(new JSONObject().put("id", cat[0][0]).put("name", cat[0][1]).put("nextlevel", 0)
                    .put("songListType", MIGU));
        }
        return event(0, data.toString(), "category:end");
    }

    private String search(String keyword) throws JSONException {
        JSONArray found = new JSONArray();
        for (String[][] cat : CATALOGUE) {
            for (int i = 1; i < cat.length; i++) {
                if (!keyword.isEmpty() && (cat[i][1].contains(keyword) || cat[i][2].contains(keyword))) {
                    found.put(catalogueSong(cat[i]));
                }
            }
        }
        return found.length() == 0 ? fail("没有找到歌曲") : event(0, found.toString(), null);
    }

    /** "remove:N", "remove:all", or an EglSong JSON to play after the current song */
    private String editList(String msg) throws JSONException {
        if (list == null) {
            return fail("no play list");
        }
        JSONArray songs = songs();
        if (msg.startsWith("remove:")) {
            String arg = msg.substring(7);
            if ("all".equals(arg)) {
                list.put("songs", new JSONArray());
                stop();
            } else {
                int i = Integer.parseInt(arg);
                if (i < 0 || i >= songs.length()) {
                    return fail("no such song");
                }
                songs.remove(i);
                if (songs.length() == 0) {
                    stop();
                } else if (i < pos) {
                    pos--;
                } else if (i == pos) {
                    pos = Math.min(pos, songs.length() - 1);
                    startSong();
                }
            }
        } else {
            JSONArray moved = new JSONArray();
            for (int i = 0; i < songs.length(); i++) {
                moved.put(songs.get(i));
                if (i == pos) {
                    moved.put(deviceSong(new JSONObject(msg)));
                }
            }
            if (pos < 0) {
                moved.put(deviceSong(new JSONObject(msg)));
            }
            list.put("songs", moved);
        }
        md5 = md5(list.toString());
        emit(2, 24, listJson());
        return event(0, md5, null);
    }

    // ---- media player ----

    synchronized void play() {
        if (!hasSong() && getSongCount() > 0) {
            pos = 0;
        }
        if (!hasSong()) {
            return;
        }
        power = true;
        playstate = 1;
        emit(2, 32, "1");
        emit(2, 9, statesJson());
    }

    synchronized void pause() {
        playstate = 0;
        emit(2, 32, "0");
    }

    synchronized void skip(int step) {
        int n = getSongCount();
        if (n == 0) {
            return;
        }
        if ("SHUFFLE".equals(playmode) && n > 1) {
            int next;
            do {
                next = random.nextInt(n);
            } while (next == pos);
            pos = next;
        } else {
            pos = ((Math.max(pos, 0) + step) % n + n) % n;
        }
        startSong();
    }

    synchronized void playIndex(int index) {
        if (index >= 0 && index < getSongCount()) {
            pos = index;
            startSong();
        }
    }

    synchronized void setPlayMode(String mode) {
        for (String m : PLAY_MODES) {
            if (m.equals(mode)) {
                playmode = mode;
                emit(2, 23, mode);
            }
        }
    }

    synchronized void setVolume(int v) {
        volume = Math.max(0, Math.min(100, v));
        emit(2, 21, String.valueOf(volume));
    }

    synchronized void seek(int ms) {
        if (hasSong()) {
            position = Math.max(0, Math.min(duration(), ms));
            emit(2, 7, String.valueOf(position));
        }
    }

    synchronized void setDatasource(String source) {
        if (source == null || source.isEmpty()) {
            return;
        }
        try {
            if (source.startsWith("epos=")) {
                JSONObject epos = new JSONObject(source.substring(5));
                if (list != null && epos.optString("md5").equals(md5)) {
                    playIndex(epos.optInt("pos", 0));
                } else {
                    emit(2, 46, "");
                }
                return;
            }
            JSONObject l = new JSONObject(source);
            if (l.optJSONArray("songs") == null) {
                l.put("songs", new JSONArray());
            }
            if (l.getJSONArray("songs").length() == 0) {
                for (String[][] cat : CATALOGUE) {
                    for (int i = 1; cat[0][0].equals(l.optString("song_list_id")) && i < cat.length; i++) {
                        l.getJSONArray("songs").put(deviceSong(catalogueSong(cat[i])));
                    }
                }
            }
            setList(l, l.optString("md5", null), l.optInt("pos", 0));
            emit(2, 24, listJson());
            if (hasSong()) {
                startSong();
            } else {
                stop();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** Pushes the whole playback state, as when the app connects. */
    synchronized void pushStates() {
        emit(2, 9, statesJson());
    }

    /** One second of playing: the song moves on, and at its end the next one starts by the play mode. */
    synchronized void tick(int ms) {
        Calendar now = Calendar.getInstance();
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        if (minute != lastAlarmMinute) {
            lastAlarmMinute = minute;
            checkAlarms(now);
        }
        if (playstate != 1 || !hasSong()) {
            return;
        }
        position += ms;
        if (position < duration()) {
            emit(2, 7, String.valueOf(position));
        } else if ("REPEAT_ONE".equals(playmode)) {
            startSong();
        } else if ("SINGLE".equals(playmode)) {
            playstate = 0;
            position = 0;
            emit(2, 10, "");
        } else {
            skip(1);
        }
    }

    /**
     * Rings the enabled alarms (effect 1) set for this minute: on the days of their repeat mask
     * (Mon=64 .. Sun=1), or once when the mask is 0, after which the alarm is disabled.
     * Type 2 powers on, type 3 powers off, others play the alarm's song (or the play list).
     */
    public synchronized void checkAlarms(Calendar now) {
        String hhmm = String.format(Locale.US, "%02d:%02d", now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
        int dow = now.get(Calendar.DAY_OF_WEEK);
        int dayBit = dow == Calendar.SUNDAY ? 1 : 1 << (8 - dow);
        for (JSONObject alarm : alarms) {
            int mask;
            try {
                mask = Integer.parseInt(alarm.optString("repeat", "0"), 2);
            } catch (NumberFormatException e) {
                mask = 0;
            }
            if (alarm.optInt("effect") != 1 || !alarm.optString("time").startsWith(hhmm)
                    || (mask != 0 && (mask & dayBit) == 0)) {
                continue;
            }
            try {
                if (mask == 0) {
                    alarm.put("effect", 0);
                }
                ring(alarm);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void ring(JSONObject alarm) throws JSONException {
        int type = alarm.optInt("alarmType", 1);
        if (type == 2) {
            power = true;
        } else if (type == 3) {
            setPower(false);
        } else if (!alarm.optString("url").isEmpty()) {
            JSONObject l = newList("alarm", "-1", "闹钟");
            l.getJSONArray("songs").put(new JSONObject().put("song_id", "alarm-" + alarm.optString("id"))
                    .put("song_name", alarm.optString("alarmName")).put("song_url", alarm.optString("url"))
                    .put("singers", "").put("source", MIGU).put("islocal", 2));
            setList(l, null, 0);
            emit(2, 24, listJson());
            startSong();
        } else {
            play();
        }
    }

    // ---- helpers ----

    private void setPower(boolean on) {
        power = on;
        if (!on && playstate == 1) {
            pause();
        }
    }

    private void startSong() {
        power = true;
        playstate = 1;
        position = 0;
        emit(2, 31, metadata().toString());
        emit(2, 9, statesJson());
    }

    private void stop() {
        pos = -1;
        playstate = 0;
        position = 0;
        emit(2, 10, "");
    }

    private void setList(JSONObject l, String listMd5, int start) {
        l.remove("md5");
        l.remove("pos");
        list = l;
        md5 = listMd5 != null && !listMd5.isEmpty() ? listMd5 : md5(l.toString());
        int n = songs().length();
        pos = n == 0 ? -1 : Math.max(0, Math.min(start, n - 1));
        position = 0;
    }

    private JSONArray songs() {
        JSONArray songs = list == null ? null : list.optJSONArray("songs");
        return songs == null ? new JSONArray() : songs;
    }

    private JSONObject song() {
        return songs().optJSONObject(pos);
    }

    private int duration() {
        return 180000 + Math.abs(song().optString("song_id").hashCode() % 60) * 1000;
    }

    private String listJson() {
        try {
            return new JSONObject(list.toString()).put("md5", md5).put("pos", pos).toString();
        } catch (JSONException e) {
            return "";
        }
    }

    synchronized String statesJson() {
        try {
            JSONObject states = new JSONObject().put("playstate", playstate).put("playmode", playmode)
                    .put("volume", volume).put("position", hasSong() ? position : 0)
                    .put("duration", hasSong() ? duration() : 0);
            if (hasSong()) {
                states.put("metadata", metadata());
            }
            return states.toString();
        } catch (JSONException e) {
            return "{}";
        }
    }

    private JSONObject metadata() {
        JSONObject song = song();
        try {
            return new JSONObject().put("id", new JSONObject().put("songId", song.optString("song_id")).toString())
                    .put("title", song.optString("song_name")).put("creator", song.optString("singers"))
                    .put("uri", song.optString("song_url")).put("albumurl", song.optString("pic_url"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private static JSONObject newList(String id, String type, String name) throws JSONException {
        return new JSONObject().put("song_list_id", id).put("song_list_type", type).put("song_list_name", name)
                .put("bind_key", -1).put("imgPath", "").put("ext1", "").put("songs", new JSONArray());
    }

    /** a catalogue song in the app's EglSong form */
    private static JSONObject catalogueSong(String[] s) throws JSONException {
        return new JSONObject().put("songId", s[0]).put("Name", s[1]).put("singer", s[2])
                .put("Path", "http://127.0.0.1/music/" + s[0] + ".mp3").put("imgPath", "").put("sourceType", MIGU);
    }

    /** an EglSong JSON in the play-list form */
    private static JSONObject deviceSong(JSONObject egl) throws JSONException {
        return new JSONObject().put("song_id", egl.optString("songId")).put("song_name", egl.optString("Name"))
                .put("singers", egl.optString("singer")).put("pic_url", egl.optString("imgPath"))
                .put("album_id", egl.optString("albumId")).put("song_url", egl.optString("Path"))
                .put("source", egl.optInt("sourceType")).put("islocal", 2);
    }

    private int findAlarm(String id) {
        for (int i = 0; i < alarms.size(); i++) {
            if (alarms.get(i).optString("id").equals(id)) {
                return i;
            }
        }
        return -1;
    }

    private void emit(int type, int action, String text) {
        if (pending != null) {
            pending.add(new Object[]{type, action, text});
        } else {
            net.push(this, type, action, text);
        }
    }

    private static String ok() {
        return "{\"code\":0}";
    }

    private static String fail(String msg) {
        return event(-1, msg, null);
    }

    private static String event(int code, String data, String format) {
        try {
            JSONObject o = new JSONObject().put("code", code).put("data", data);
            if (format != null) {
                o.put("format", format);
            }
            return o.toString();
        } catch (JSONException e) {
            return "{\"code\":-1}";
        }
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return String.valueOf(text.hashCode());
        }
    }
}
