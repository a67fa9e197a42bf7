/*
 * Holds app-wide constants together with mutable static state. Location, sensor and scene strings
 * can be overwritten by any code. Intent-extra keys are shared by the update dialog and its
 * service. A lookup table maps device-control error codes to Chinese messages.
 */
package com.calvemex.smarthome.util;

import android.util.SparseArray;

public class Constant {
    public static final String SHARED_PATH = "calvemex_share";
    public static String country = "";
    public static String province_id = "";
    public static String city_id = "";
    public static String city = "";
    public static final int HTTP_RESULT_OK = 200;
    public static final int PATEFORM_ANDROID = 1;
    public static String EXTRA_APK_URL = "apkUrl";
    public static String EXTRA_FILE_PATH = "filePath";
    public static boolean SECURITY_SET = false;

    public static String SensorTem = "";
    public static String SensorHum = "";
    public static String SensorPm25 = "";
    public static String SensorCo2 = "";
    public static String SceneName1 = "";
    public static String SceneName2 = "";
    public static String SceneName3 = "";
    public static String SceneName4 = "";

    /**
     * Keyed by the numeric result code; a code missing from the table, such as 0x005, makes get
     * return null.
     */
    public static final SparseArray<String> DeviceControlResult = new SparseArray<>();

     /*系统常量*/
    static {
        DeviceControlResult.put(0x001, "命令发送超时");
        DeviceControlResult.put(0x002, "系统错误");
        DeviceControlResult.put(0x003, "设备忙碌");
        DeviceControlResult.put(0x004, "命令发送失败");
        DeviceControlResult.put(0x00f, "设备不在设备列表中");
    }

    /**
     * Instance fields rather than static, so reading them needs a Constant object.
     */
    public final String AP_SOCKET_IP = "192.168.8.1";
    public final String AP_SOCKET_PORT = "6666";
}
