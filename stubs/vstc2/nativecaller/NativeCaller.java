package vstc2.nativecaller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the native P2P camera library (replaces vstc2's NativeCaller and its native code).
 * Pure Java: simulated P2P cameras on a simulated LAN. What the library reports (search results,
 * firmware, connection state, video frames) arrives later on the library's own threads through the
 * Callback the app registers with SetCallback, never inside the call that asked for it.
 *
 * Simulated cameras (UID: state), all with password 888888 and firmware 48.2.60.10:
 * - VSTC100001AAAAA: on the LAN, online;
 * - VSTC100002BBBBB: not on the LAN yet; joins it about 1 s after StartSmartConfig;
 * - any other UID: made on first use, online, not on the LAN.
 * Tests change a camera through {@link #simCamera(String)} and clear everything with {@link #simReset()}.
 */
public class NativeCaller {
    /** msgType of Callback.messageNotify: param is one of the PPPP_STATUS values. */
    public static final int MSG_NOTIFY_TYPE_PPPP_STATUS = 0;
    public static final int PPPP_STATUS_CONNECTING = 0;
    public static final int PPPP_STATUS_ON_LINE = 2;
    public static final int PPPP_STATUS_CONNECT_FAILED = 3;
    public static final int PPPP_STATUS_INVALID_PWD = 5;
    public static final int PPPP_STATUS_DEVICE_NOT_ON_LINE = 6;
    /** PPPPGetSystemParams types. */
    public static final int SYSTEM_PARAMS_CAMERA = 2;
    public static final int SYSTEM_PARAMS_FIRMWARE = 13;
    /** Callback.videoData's format flag: the buffer is a raw I420 (YUV 4:2:0 planar) frame. */
    public static final int VIDEO_FORMAT_I420 = 1;
    private static final int FRAME_WIDTH = 320;
    private static final int FRAME_HEIGHT = 180;

    /** How the library reports back to the app. */
    public interface Callback {
        void searchResult(int cameraType, String mac, String name, String did, String ip, int port);

        void firmware(String did, String sysver, String appver, String oemid);

        void cameraParams(String did, int resolution, int brightness, int contrast, int hue, int saturation, int flip, int mode);

        void messageNotify(String did, int msgType, int param);

        void videoData(byte[] buf, int format, int len, int width, int height);
    }

    /** One simulated P2P camera. */
    public static class SimCamera {
        public final String did;
        public volatile String password = "888888";
        public volatile boolean online = true;
        public volatile boolean onLan;
        public volatile String sysver = "48.2.60.10";
        /** The Wi-Fi the camera was given by smart config. */
        public volatile String wifiSsid;
        /** What the last UpgradeFirmware asked for. */
        public volatile String upgradeServer;
        public volatile String upgradeFile;
        final int index;

        SimCamera(String did, int index) {
            this.did = did;
            this.index = index;
        }
    }

    private static final Map<String, SimCamera> cameras = new HashMap<>();
    private static final Map<String, ScheduledFuture<?>> streams = new HashMap<>();
    private static final List<String> sessions = new ArrayList<>();
    private static volatile Callback callback;
    private static volatile int searchGeneration;
    private static volatile boolean searching;
    private static final ScheduledExecutorService executor = Executors.newScheduledThreadPool(2, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "NativeCaller");
            t.setDaemon(true);
            return t;
        }
    });

    public static void SetCallback(Callback cb) {
        callback = cb;
    }

    public static SimCamera simCamera(String did) {
        synchronized (cameras) {
            if (cameras.isEmpty()) {
                SimCamera lan = new SimCamera("VSTC100001AAAAA", 1);
                lan.onLan = true;
                cameras.put(lan.did, lan);
                cameras.put("VSTC100002BBBBB", new SimCamera("VSTC100002BBBBB", 2));
            }
            String key = did.toUpperCase();
            SimCamera camera = cameras.get(key);
            if (camera == null) {
                camera = new SimCamera(key, cameras.size() + 1);
                cameras.put(key, camera);
            }
            return camera;
        }
    }

    public static void simReset() {
        Free();
        synchronized (cameras) {
            cameras.clear();
        }
    }

    private static List<SimCamera> allCameras() {
        simCamera("VSTC100001AAAAA");
        synchronized (cameras) {
            return new ArrayList<>(cameras.values());
        }
    }

    public static void StartSearch() {
        final int generation = ++searchGeneration;
        searching = true;
        long delay = 300;
        for (final SimCamera camera : allCameras()) {
            executor.schedule(new Runnable() {
                @Override
                public void run() {
                    Callback cb = callback;
                    if (searching && generation == searchGeneration && camera.onLan && camera.online && cb != null) {
                        cb.searchResult(0, String.format("00:11:22:33:44:%02X", camera.index), "IPCAM", camera.did,
                                "127.0.0." + (10 + camera.index), 81);
                    }
                }
            }, delay, TimeUnit.MILLISECONDS);
            delay += 100;
        }
    }

    public static void StopSearch() {
        searching = false;
    }

    /** Sends the given Wi-Fi to cameras waiting for one; they join the LAN about 1 s later. */
    public static void StartSmartConfig(final String ssid, String wifiPassword) {
        executor.schedule(new Runnable() {
            @Override
            public void run() {
                for (SimCamera camera : allCameras()) {
                    if (!camera.onLan && camera.online && "VSTC100002BBBBB".equals(camera.did)) {
                        camera.wifiSsid = ssid;
                        camera.onLan = true;
                    }
                }
            }
        }, 1000, TimeUnit.MILLISECONDS);
    }

    public static void StopSmartConfig() {
    }

    public static void PPPPGetSystemParams(final String did, final int type) {
        if (did == null) {
            return;
        }
        final SimCamera camera = simCamera(did);
        executor.schedule(new Runnable() {
            @Override
            public void run() {
                Callback cb = callback;
                if (cb == null || !camera.online) {
                    return;
                }
                if (type == SYSTEM_PARAMS_FIRMWARE) {
                    cb.firmware(did, camera.sysver, "1.0.0", "OEM");
                } else if (type == SYSTEM_PARAMS_CAMERA) {
                    cb.cameraParams(did, 2, 128, 128, 128, 128, 0, 0);
                }
            }
        }, 200, TimeUnit.MILLISECONDS);
    }

    public static void UpgradeFirmware(String did, String server, String file, int type) {
        SimCamera camera = simCamera(did);
        camera.upgradeServer = server;
        camera.upgradeFile = file;
    }

    /** Connects to a camera; the state arrives through messageNotify. */
    public static int StartPPPP(final String did, String user, final String pwd) {
        final SimCamera camera = simCamera(did);
        notifyStatus(did, PPPP_STATUS_CONNECTING, 50);
        executor.schedule(new Runnable() {
            @Override
            public void run() {
                int status;
                if (!camera.online) {
                    status = PPPP_STATUS_DEVICE_NOT_ON_LINE;
                } else if (pwd == null || !pwd.equals(camera.password)) {
                    status = PPPP_STATUS_INVALID_PWD;
                } else {
                    status = PPPP_STATUS_ON_LINE;
                    synchronized (sessions) {
                        if (!sessions.contains(camera.did)) {
                            sessions.add(camera.did);
                        }
                    }
                }
                notifyStatus(did, status, 0);
            }
        }, 500, TimeUnit.MILLISECONDS);
        return 0;
    }

    private static void notifyStatus(final String did, final int status, long delay) {
        executor.schedule(new Runnable() {
            @Override
            public void run() {
                Callback cb = callback;
                if (cb != null) {
                    cb.messageNotify(did, MSG_NOTIFY_TYPE_PPPP_STATUS, status);
                }
            }
        }, delay, TimeUnit.MILLISECONDS);
    }

    public static void StopPPPP(String did) {
        StopPPPPLivestream(did);
        synchronized (sessions) {
            sessions.remove(did.toUpperCase());
        }
    }

    /** Starts 10 frames a second from a connected camera. */
    public static int StartPPPPLivestream(String did, int streamType) {
        final String key = did.toUpperCase();
        synchronized (sessions) {
            if (!sessions.contains(key)) {
                return -1;
            }
        }
        StopPPPPLivestream(did);
        final int[] count = {0};
        ScheduledFuture<?> future = executor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                Callback cb = callback;
                if (cb != null) {
                    byte[] frame = frame(count[0]++);
                    cb.videoData(frame, VIDEO_FORMAT_I420, frame.length, FRAME_WIDTH, FRAME_HEIGHT);
                }
            }
        }, 100, 100, TimeUnit.MILLISECONDS);
        synchronized (streams) {
            streams.put(key, future);
        }
        return 0;
    }

    public static void StopPPPPLivestream(String did) {
        synchronized (streams) {
            ScheduledFuture<?> future = streams.remove(did.toUpperCase());
            if (future != null) {
                future.cancel(false);
            }
        }
    }

    /** A grey ramp with a bright band that moves one step a frame, on a blue tint. */
    private static byte[] frame(int n) {
        int ySize = FRAME_WIDTH * FRAME_HEIGHT;
        byte[] buf = new byte[ySize * 3 / 2];
        int band = (n * 8) % FRAME_WIDTH;
        for (int y = 0; y < FRAME_HEIGHT; y++) {
            for (int x = 0; x < FRAME_WIDTH; x++) {
                boolean inBand = x >= band && x < band + 16;
                buf[y * FRAME_WIDTH + x] = (byte) (inBand ? 235 : 40 + y * 120 / FRAME_HEIGHT);
            }
        }
        for (int i = ySize; i < ySize + ySize / 4; i++) {
            buf[i] = (byte) 160;
        }
        for (int i = ySize + ySize / 4; i < buf.length; i++) {
            buf[i] = (byte) 110;
        }
        return buf;
    }

    /** Closes every connection, stream and search; the library stays usable. */
    public static void Free() {
        searching = false;
        synchronized (streams) {
            for (ScheduledFuture<?> future : streams.values()) {
                future.cancel(false);
            }
            streams.clear();
        }
        synchronized (sessions) {
            sessions.clear();
        }
    }
}
