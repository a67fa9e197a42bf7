/*
 * Holds the Z-Wave Binary Sensor command class ID, the get byte, and sensor type codes as bytes.
 * The type codes run without gaps from 0x00 to 0x0d, and a separate -1 value sits outside that
 * range.
 */
package com.calvemex.netsdk.ZWaveClasses;

/**
 * Z-Wave COMMAND_CLASS_SENSOR_BINARY
 * <p>Title: Z-Wave类-二进制传感器</p>
 */
public final class COMMAND_CLASS_SENSOR_BINARY {

    public static final int ID = 0x30;
    /** 明确设备此值的一个特定的`传感器类型'*/
    public static final byte SENSOR_BINARY_GET = 0x02;

    public static final class SensorType {
        public static final byte First = -1;
        public static final byte Reserved = 0x00;
        public static final byte General = 0x01;
        public static final byte Smoke = 0x02;
        public static final byte CO = 0x03;
        public static final byte CO2 = 0x04;
        public static final byte Heat = 0x05;
        public static final byte Water = 0x06;
        public static final byte Freeze = 0x07;
        public static final byte Tamper = 0x08;
        public static final byte Aux = 0x09;
        public static final byte Door_Window = 0x0A;
        public static final byte Tilt = 0x0b;
        public static final byte Motion = 0x0c;
        public static final byte Glass_Break = 0x0d;
    }

}
