package com.videogo.openapi;

import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.EZDeviceUpgradeStatus;
import com.videogo.openapi.bean.EZDeviceVersion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the camera cloud SDK's entry object (replaces the vendor's open SDK). There is no
 * camera cloud and no camera on these machines: this keeps a simulated account of cloud cameras in
 * memory, answers the device calls from it, and hands out EZPlayer objects that play a simulated
 * stream. Calls that would go over the network block briefly, as the real ones do.
 *
 * Simulated cameras (serial: state):
 * - C10000001: online, not encrypted, verify code ABCDEF, firmware V5.1.0 build 180101 with
 *   V5.2.0 build 190101 available;
 * - C10000002: online, video encrypted, verify code QWERTY;
 * - C10000003: offline;
 * - any other serial: made on first use, online, not encrypted, verify code ABCDEF, up to date.
 * Tests change a camera through {@link #simDevice(String)} (its public fields: make it offline,
 * encrypted, not owned, fail the next play with an error code, refuse a video level) and clear
 * everything with {@link #simReset()}.
 */
public class EZOpenSDK {
    public static final int ERROR_TOKEN = 110002;
    public static final int ERROR_NOT_OWNER = 120018;
    public static final int ERROR_VERIFY_CODE = 120010;
    public static final int ERROR_VIDEO_LEVEL = 160000;
    public static final int ERROR_NO_UPGRADE = 160001;
    static final long UPGRADE_MILLIS = 3000;
    static final long REBOOT_MILLIS = 1000;
    private static final long NETWORK_MILLIS = 100;

    private static EZOpenSDK instance;
    private static final Map<String, SimDevice> devices = new HashMap<>();
    private volatile String accessToken;

    /** One simulated cloud camera with a single video channel (camera number 1). */
    public static class SimDevice {
        public final String serial;
        public volatile int status = 1;
        public volatile int isEncrypt = 0;
        public volatile String verifyCode = "ABCDEF";
        public volatile boolean owned = true;
        public volatile int videoLevel = EZConstants.EZVideoLevel.VIDEO_LEVEL_HD.getVideoLevel();
        /** setVideoLevel fails while this is set. */
        public volatile boolean failVideoLevel;
        /** The next startRealPlay fails with this error code (0: none); used once. */
        public volatile int nextPlayError;
        public volatile String currentVersion = "V5.1.0 build 180101";
        public volatile String newestVersion = "V5.1.0 build 180101";
        /** The player made last for this camera, for tests to read its state. */
        public volatile EZPlayer lastPlayer;
        volatile long upgradeStart;

        SimDevice(String serial) {
            this.serial = serial;
        }
    }

    public static synchronized EZOpenSDK getInstance() {
        if (instance == null) {
            instance = new EZOpenSDK();
        }
        return instance;
    }

    /** The simulated camera with this serial, made on first use. */
    public static SimDevice simDevice(String serial) {
        synchronized (devices) {
            if (devices.isEmpty()) {
                preset();
            }
            SimDevice device = devices.get(serial);
            if (device == null) {
                device = new SimDevice(serial);
                devices.put(serial, device);
            }
            return device;
        }
    }

    /** Back to the preset cameras, with no access token. */
    public static void simReset() {
        synchronized (devices) {
            devices.clear();
        }
        getInstance().accessToken = null;
    }

    private static void preset() {
        SimDevice first = new SimDevice("C10000001");
        first.newestVersion = "V5.2.0 build 190101";
        devices.put(first.serial, first);
        SimDevice encrypted = new SimDevice("C10000002");
        encrypted.isEncrypt = 1;
        encrypted.verifyCode = "QWERTY";
        devices.put(encrypted.serial, encrypted);
        SimDevice offline = new SimDevice("C10000003");
        offline.status = 0;
        devices.put(offline.serial, offline);
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public EZPlayer createPlayer(String deviceSerial, int cameraNo) {
        SimDevice device = simDevice(deviceSerial);
        EZPlayer player = new EZPlayer(device, cameraNo);
        device.lastPlayer = player;
        return player;
    }

    public EZDeviceInfo getDeviceInfo(String deviceSerial) throws BaseException {
        SimDevice device = ownedDevice(deviceSerial);
        List<EZCameraInfo> cameras = new ArrayList<>();
        cameras.add(new EZCameraInfo(device.serial, 1, device.videoLevel, 1));
        return new EZDeviceInfo(device.serial, device.status, device.isEncrypt, cameras);
    }

    public boolean setVideoLevel(String deviceSerial, int cameraNo, int videoLevel) throws BaseException {
        SimDevice device = ownedDevice(deviceSerial);
        if (device.failVideoLevel || device.status != 1) {
            throw error(ERROR_VIDEO_LEVEL, "设置清晰度失败");
        }
        device.videoLevel = videoLevel;
        return true;
    }

    public boolean setDeviceEncryptStatus(String deviceSerial, String verifyCode, boolean enable) throws BaseException {
        SimDevice device = ownedDevice(deviceSerial);
        if (verifyCode == null || !verifyCode.equals(device.verifyCode)) {
            throw error(ERROR_VERIFY_CODE, "验证码错误");
        }
        device.isEncrypt = enable ? 1 : 0;
        return true;
    }

    public EZDeviceVersion getDeviceVersion(String deviceSerial) throws BaseException {
        SimDevice device = ownedDevice(deviceSerial);
        finishUpgrade(device);
        boolean newer = !device.newestVersion.equals(device.currentVersion);
        return new EZDeviceVersion(device.currentVersion, device.newestVersion, newer ? 1 : 0);
    }

    /** Starts the firmware upgrade; the camera takes UPGRADE_MILLIS, then reboots. */
    public boolean upgradeDevice(String deviceSerial) throws BaseException {
        SimDevice device = ownedDevice(deviceSerial);
        finishUpgrade(device);
        if (device.newestVersion.equals(device.currentVersion) || device.status != 1) {
            throw error(ERROR_NO_UPGRADE, "设备当前无需升级");
        }
        device.upgradeStart = System.currentTimeMillis();
        return true;
    }

    public EZDeviceUpgradeStatus getDeviceUpgradeStatus(String deviceSerial) throws BaseException {
        SimDevice device = ownedDevice(deviceSerial);
        long start = device.upgradeStart;
        if (start == 0) {
            throw error(ERROR_NO_UPGRADE, "设备未在升级");
        }
        long elapsed = System.currentTimeMillis() - start;
        if (elapsed < UPGRADE_MILLIS) {
            return new EZDeviceUpgradeStatus(EZDeviceUpgradeStatus.UPGRADING, (int) (elapsed * 100 / UPGRADE_MILLIS));
        }
        if (elapsed < UPGRADE_MILLIS + REBOOT_MILLIS) {
            return new EZDeviceUpgradeStatus(EZDeviceUpgradeStatus.REBOOTING, 100);
        }
        device.currentVersion = device.newestVersion;
        return new EZDeviceUpgradeStatus(EZDeviceUpgradeStatus.SUCCESS, 100);
    }

    private static void finishUpgrade(SimDevice device) {
        if (device.upgradeStart != 0
                && System.currentTimeMillis() - device.upgradeStart >= UPGRADE_MILLIS + REBOOT_MILLIS) {
            device.currentVersion = device.newestVersion;
        }
    }

    private SimDevice ownedDevice(String deviceSerial) throws BaseException {
        try {
            Thread.sleep(NETWORK_MILLIS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (accessToken == null || accessToken.length() == 0) {
            throw error(ERROR_TOKEN, "accessToken异常或失效");
        }
        SimDevice device = simDevice(deviceSerial);
        if (!device.owned) {
            throw error(ERROR_NOT_OWNER, "该用户不拥有该设备");
        }
        return device;
    }

    private static BaseException error(int code, String description) {
        return new BaseException(new ErrorInfo(code, description));
    }
}
