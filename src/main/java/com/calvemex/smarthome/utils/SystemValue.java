package com.calvemex.smarthome.utils;

/**
 * Values shared by the screens for the life of the process.
 */
public class SystemValue {
    /** Set when the user enters the main screen; the home page reads it once to open on the camera page. */
    public static boolean isEnterApp = false;
    /** Serial number of the camera being added. */
    public static String deviceId;
    /** Set while the camera name is being edited on the add-camera screen. */
    public static boolean isEnterEditName = false;
}
