package com.garrafen.support.jdplay.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.garrafen.support.jdplay.api.data.JdDeviceInfo;
import com.garrafen.support.jdplay.api.data.MediaStates;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the speaker SDK's entry point (the vendor library, which talks to Wi-Fi speakers
 * on the local network, is not available here). It simulates a home network on this machine with
 * two speakers (see SimSpeaker): "sim-0001" 客厅音箱, online, and "sim-0002" 卧室音箱, offline
 * until it is set up by sound wave (SoundWavePlayer).
 * <p>
 * publishString sends a request to the selected speaker, which acts on it at once; its reply comes
 * back 50 ms later on the SDK's network thread to every message listener, with the request's id
 * ((short) of the id's high 16 bits). Speaker events are pushed the same way with id 0. Device
 * listeners and select-change listeners are called on the main thread.
 * init() starts the simulated network afresh (speakers in their first state, none selected);
 * start() makes the speakers known to the device listeners.
 */
public class JdPlay {

    private static final String TAG = "JdPlay";
    static final int REPLY_DELAY_MS = 50;

    private static JdPlay instance;

    private final List<IJdPlayMessageListener> messageListeners = new CopyOnWriteArrayList<>();
    private final List<IJdPlayDeviceListener> deviceListeners = new CopyOnWriteArrayList<>();
    private final List<JdDeviceManager.OnSelectedDeviceChangeListener> selectListeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();

    private List<SimSpeaker> speakers;
    private SimSpeaker selected;
    private boolean started;
    private int seq;
    private ScheduledExecutorService network;

    public static synchronized JdPlay getInstance() {
        if (instance == null) {
            instance = new JdPlay();
        }
        return instance;
    }

    // Locking: JdPlay's lock only guards its own fields and is never held while calling a
    // speaker; a speaker may call JdPlay while holding its own lock.

    private JdPlay() {
        reset();
    }

    private synchronized void reset() {
        if (network != null) {
            network.shutdownNow();
        }
        network = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "jdplay-network");
            t.setDaemon(true);
            return t;
        });
        speakers = new ArrayList<>();
        speakers.add(new SimSpeaker(this, "sim-0001", "客厅音箱", true));
        speakers.add(new SimSpeaker(this, "sim-0002", "卧室音箱", false));
        selected = null;
        started = false;
        seq = 0;
        network.scheduleAtFixedRate(this::tick, 1, 1, TimeUnit.SECONDS);
    }

    public void init(Context ctx, String userId, String userAgent, int flag) {
        Log.d(TAG, "init user=" + userId + " ua=" + userAgent);
        reset();
    }

    public void start() {
        synchronized (this) {
            started = true;
        }
        notifyDevices();
    }

    public static String getVersion() {
        return "1.0-sim";
    }

    public static void setDebugLevel(int level) {
    }

    public void addDeviceListener(IJdPlayDeviceListener listener) {
        deviceListeners.add(listener);
    }

    public void removeDeviceListener(IJdPlayDeviceListener listener) {
        deviceListeners.remove(listener);
    }

    public void addMessageListener(IJdPlayMessageListener listener) {
        messageListeners.add(listener);
    }

    void addSelectListener(JdDeviceManager.OnSelectedDeviceChangeListener listener) {
        selectListeners.add(listener);
    }

    /**
     * Connects to the speaker: select-change listeners run, the device list is sent again and the
     * speaker pushes its playback state.
     */
    public void selectDevice(String uuid) {
        SimSpeaker speaker = getSpeaker(uuid);
        if (speaker == null) {
            return;
        }
        synchronized (this) {
            selected = speaker;
        }
        mainHandler.post(() -> {
            for (JdDeviceManager.OnSelectedDeviceChangeListener l : selectListeners) {
                l.onChange();
            }
        });
        notifyDevices();
        speaker.pushStates();
    }

    public boolean isOnlineSelectDevice() {
        SimSpeaker speaker = getSelectedSpeaker();
        return speaker != null && speaker.isOnline();
    }

    /** The selected speaker's state, or null with no online speaker selected or nothing to play. */
    public MediaStates getMediaStates() {
        SimSpeaker speaker = getSelectedSpeaker();
        if (speaker == null || !speaker.isOnline() || !speaker.hasSong()) {
            return null;
        }
        return gson.fromJson(speaker.statesJson(), MediaStates.class);
    }

    /**
     * Sends a request to the selected speaker. Returns the message id in the high 16 bits.
     */
    public static int publishString(String topic, String path, int type, int action, String message, int flag) {
        return getInstance().publish(type, action, message);
    }

    private int publish(int type, int action, String message) {
        final int id;
        final SimSpeaker speaker;
        synchronized (this) {
            seq = seq % 0x7FFF + 1;
            id = seq;
            speaker = selected;
        }
        if (speaker == null || !speaker.isOnline()) {
            Log.d(TAG, "publish " + type + "," + action + ": no online speaker selected, no reply");
            return id << 16;
        }
        List<Object[]> pushes = new ArrayList<>();
        final String reply = speaker.handle(type, action, message, pushes);
        deliver(id, type, action, reply);
        for (Object[] p : pushes) {
            push(speaker, (Integer) p[0], (Integer) p[1], (String) p[2]);
        }
        return id << 16;
    }

    private void deliver(final int id, final int type, final int action, final String text) {
        schedule(() -> {
            for (IJdPlayMessageListener l : messageListeners) {
                l.onMessageArrived(0, 0L, (short) id, type, action, text);
            }
        });
    }

    /** A push from a speaker; only the selected speaker's events reach the app. */
    void push(SimSpeaker from, int type, int action, String text) {
        synchronized (this) {
            if (from != selected) {
                return;
            }
        }
        deliver(0, type, action, text);
    }

    synchronized void schedule(Runnable r) {
        network.schedule(r, REPLY_DELAY_MS, TimeUnit.MILLISECONDS);
    }

    synchronized void schedule(Runnable r, long delayMs) {
        network.schedule(r, delayMs, TimeUnit.MILLISECONDS);
    }

    void notifyDevices() {
        final List<JdDeviceInfo> devices = getDevices();
        mainHandler.post(() -> {
            for (IJdPlayDeviceListener l : deviceListeners) {
                l.onDevicesStateChange(devices);
            }
        });
    }

    List<JdDeviceInfo> getDevices() {
        List<SimSpeaker> found;
        synchronized (this) {
            found = started ? new ArrayList<>(speakers) : new ArrayList<SimSpeaker>();
        }
        List<JdDeviceInfo> list = new ArrayList<>();
        for (SimSpeaker s : found) {
            list.add(s.toInfo());
        }
        return list;
    }

    synchronized SimSpeaker getSelectedSpeaker() {
        return selected;
    }

    /** A simulated speaker by uuid ("sim-0001", "sim-0002"), for reading its state; null if unknown. */
    public synchronized SimSpeaker getSpeaker(String uuid) {
        for (SimSpeaker s : speakers) {
            if (s.getUuid().equals(uuid)) {
                return s;
            }
        }
        return null;
    }

    /**
     * The sound played by SoundWavePlayer ("ssid\npassword\ncode"): every offline speaker hears it
     * and joins that Wi-Fi one second later, reporting the code in its swRand.
     */
    public void hearSoundWave(String text) {
        String[] parts = text == null ? new String[0] : text.split("\n");
        if (parts.length != 3 || parts[0].isEmpty()) {
            return;
        }
        List<SimSpeaker> waiting = new ArrayList<>();
        synchronized (this) {
            for (SimSpeaker s : speakers) {
                if (!s.isOnline()) {
                    waiting.add(s);
                }
            }
        }
        for (final SimSpeaker s : waiting) {
            schedule(() -> {
                s.joinWifi(parts[0], parts[2]);
                notifyDevices();
            }, 1000);
        }
    }

    private void tick() {
        List<SimSpeaker> list;
        synchronized (this) {
            list = new ArrayList<>(speakers);
        }
        for (SimSpeaker s : list) {
            s.tick(1000);
        }
    }
}
