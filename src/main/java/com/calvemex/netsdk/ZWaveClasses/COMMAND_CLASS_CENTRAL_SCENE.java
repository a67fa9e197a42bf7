/*
 * Holds the Z-Wave Central Scene command class ID, its supported-get byte, and a table of
 * key-attribute codes with English labels for display.
 */
package com.calvemex.netsdk.ZWaveClasses;

import android.util.SparseArray;

/**
 * Z-Wave COMMAND_CLASS_CENTRAL_SCENE
 * <p>Title: Z-Wave类-通用</p>
 */
public final class COMMAND_CLASS_CENTRAL_SCENE {

    public static final int ID = 0x5B;
    public static final byte CENTRAL_SCENE_SUPPORTED_GET = 0x01;
    /** 按键属性 **/
    public static final SparseArray<String> KeyAttributes = new SparseArray<>();

    static {
        // Codes 0 to 6 are filled in here; SparseArray.get returns null for any other code.
        KeyAttributes.put(0, "Key Pressed 1 time");
        KeyAttributes.put(1, "Key Released");
        KeyAttributes.put(2, "Key Held Dow");
        KeyAttributes.put(3, "Key Pressed 2 times");
        KeyAttributes.put(4, "Key Pressed 3 times");
        KeyAttributes.put(5, "Key Pressed 4 times");
        KeyAttributes.put(6, "Key Pressed 5 times");
    }

}
