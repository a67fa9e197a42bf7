package com.calvemex.netsdk.ZWaveClasses;

import android.util.SparseArray;

/**
 * Z-Wave COMMAND_CLASS_NOTIFICATION
 * <p>Title: Z-Wave类-通用</p>
 */
public final class COMMAND_CLASS_NOTIFICATION {

    /**
     * Notification command class ID.
     */
    public static final int ID = 0x71;

    /** 明确值此设备应该在NOTIFICATION_REPORT命令中返回哪个`NOTIFICATION_TYPE`和`EVENT`值 **/
    public static final byte NOTIFICATION_GET = 0x04;

    /**
     * Notification type IDs with the event codes used for each type.
     */
    public static final class Notification_Type {
        /**Notification Type Status Values
         * [Access Control]*/
        public static final class Access_Control {
            public static final byte ID = 0x06;
            /** Event - Window/Door is closed*/
            public static final byte Event_WindowDoorIsClosed = 0x17;
            public static final byte Event_WindowDoorIsOpen = 0x16;
        }

        /** Smoke Alarm*/
        public static final class Smoke_Alarm{
            public static final byte ID = 0x01;
            /**报警消除*/
            public static final byte PreviousEvents_cleared = 0x00;
            /**检测到烟雾*/
            public static final byte Smoke_detected_Unknown_Location = 0x02;
        }

        /**Gas Alarm**/
        public static final class GAS_Alarm {
            public static final byte ID = 0x12;
            public static final byte PreviousEvents_cleared = 0x00;
            public static final byte CombustibleGas_detected_UnknownLocation = 0x02;
        }

        /**Water Alarm*/
        public static final class Water_Alarm {
            public static final byte ID = 0x05;
            public static final byte Water_leak_detected_Unknown_Location = 0x02;
        }

        /**Power Management*/
        public static final class Power_Management {
            public static final byte ID = 0x08;
            public static final byte PreviousEvents_cleared = 0x00;

            /** Over-current detected 过流 */
            public static final byte Over_current_detected = 0x06;
            /** Over-voltage detected 过压*/
            public static final byte Over_voltage_detected = 0x07;
            /** Over-load detected 过载*/
            public static final byte Over_load_detected = 0x08;
            /** Load error 短路*/
            public static final byte Load_error = 0x09;

            /**
             * Power management event code to label; code 0 stands for the cleared, safe state.
             */
            public static final SparseArray<String> event = new SparseArray<>();
            static {
                /**6 0X06 Over current detected 过流*/
                event.put(Notification_Type.Power_Management.Over_current_detected,"过流");
                /**7 0X07 Over voltage detected 过压*/
                event.put(Notification_Type.Power_Management.Over_voltage_detected,"过压");
                /**8 0X08 Over load detected 过载*/
                event.put(Notification_Type.Power_Management.Over_load_detected,"过载");
                /**9 OX09 Load error 短路*/
                event.put(Notification_Type.Power_Management.Load_error,"短路");
                /**0 0X00 Clear event 安全*/
                event.put(0,"安全");
            }

        }
    }
}
