/*
 * Holds the Z-Wave Door Lock command class ID, its operation-get byte, and a nested class with the
 * operation-set command number and the door mode values.
 */
package com.calvemex.netsdk.ZWaveClasses;

/**
 * Z-Wave COMMAND_CLASS_DOOR_LOCK
 * <p>Title: Z-Wave类-门锁</p>
 */
public class COMMAND_CLASS_DOOR_LOCK {

    public static final int ID = 0x62;
    public static final byte DOOR_LOCK_OPERATION_GET = 0x02;

    public static final class DOOR_LOCK_OPERATION_SET{
        public static final int ID = 1;
        public static final int Door_Unsecured = 0x0;
        public static final int Door_Unsecured_with_timeout = 0x01;
        /**
         * 0xFF does not fit in a signed byte, which is why these modes are ints.
         */
        public static final int Door_Secured = 0xFF;
    }

}
