package com.videogo.util;

/**
 * Stand-in for the camera cloud SDK's local settings holder (replaces the vendor class). The app
 * only takes the instance; it holds nothing here.
 */
public class LocalInfo {
    private static LocalInfo instance;

    public static synchronized LocalInfo getInstance() {
        if (instance == null) {
            instance = new LocalInfo();
        }
        return instance;
    }
}
