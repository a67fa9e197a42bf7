/*
 * Holds the Z-Wave Sensor Alarm command class ID, the get byte, and the sensor type codes 0x00 to
 * 0x05 as ints.
 */
package com.calvemex.netsdk.ZWaveClasses;

/**
 * Z-Wave COMMAND_CLASS_SENSOR_ALARM
 * <p>Title: Z-Wave类-传感器报警</p>
 */
public final class COMMAND_CLASS_SENSOR_ALARM {

    public static final int ID = 0x9C;
    /** 请求节点的传感器类型信息 **/
    public static final byte SENSOR_ALARM_GET = 0x01;

    public static final class SensorType {
        /** Sensor Type: 常规目的*/
        public static final int GeneralPurposeAlarm   = 0x00;
        public static final int SmokeAlarm = 0x01;
        public static final int COAlarm    = 0x02;
        public static final int CO2Alarm   = 0x03;
        public static final int HeatAlarm  = 0x04;
        public static final int WaterLeakAlarm  = 0x05;

    }

}
