package com.videogo.util;

import android.os.Environment;

/**
 * Stand-in for the camera cloud SDK's storage checks (replaces the vendor class), asking Android
 * about external storage.
 */
public class SDCardUtil {
    public static boolean isSDCardUseable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** Bytes free on external storage. */
    public static long getSDCardRemainSize() {
        return Environment.getExternalStorageDirectory().getUsableSpace();
    }
}
