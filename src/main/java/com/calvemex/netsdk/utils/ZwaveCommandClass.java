/*
 * Collects integer codes for command classes and for binary and multilevel sensor sub-types as
 * compile-time constants. Plain class codes fit in one byte. A sub-type code is built as
 * (classByte << 8) | type and split back with code >> 8 and code & 0xFF. The two ranges cannot
 * overlap, since one-byte codes stay below 0x100.
 */
package com.calvemex.netsdk.utils;

/**
 * Command class codes. The class is package-private, so these are only visible inside
 * com.calvemex.netsdk.utils.
 */
class ZwaveCommandClass {
    //Switch Multilevel (0x26)
    public static final int COMMAND_CLASS_SWITCH_MULTILEVEL	 = 0x26;
    /**
     * Private, unlike its neighbours, so it is readable only inside this class, not from the rest
     * of the package.
     */
    private static final int COMMAND_CLASS_SENSOR_ALARM = 0x9C;
    /**
     * These one-byte codes match only a bare class byte; a packed sub-type such as 0x3001 never
     * equals any of them.
     */
    public static final int COMMAND_CLASS_NOTIFICATION = 0x71;
    public static final int COMMAND_CLASS_METER = 0x32;
    /**
     * 0x30 is also the high byte of every COMMAND_CLASS_SENSOR_BINARY_ code, so
     * (COMMAND_CLASS_SENSOR_BINARY << 8) | 0x02 gives 0x3002, the Smoke value.
     */
    public static final int COMMAND_CLASS_SENSOR_BINARY = 0x30;
    public static final int COMMAND_CLASS_BATTERY = 0x80;

    // 二进制传感器子类型：高字节为 0x30，低字节为传感器类型
    public static final int COMMAND_CLASS_SENSOR_BINARY_Aux = 0x3009;
    /**
     * Split example: 0x3003 >> 8 gives 0x30, and 0x3003 & 0xFF gives 0x03.
     */
    public static final int  COMMAND_CLASS_SENSOR_BINARY_CO = 0x3003;
    public static final int COMMAND_CLASS_SENSOR_BINARY_CO2  = 0x3004;
    /**
     * Its low byte 0xFF lies outside the run 0x00 to 0x0D that the other binary sub-types fill, so
     * a range check from 0x3000 to 0x300D alone misses it.
     */
    public static final int COMMAND_CLASS_SENSOR_BINARY_First = 0x30FF;
    public static final int COMMAND_CLASS_SENSOR_BINARY_Freeze = 0x3007;
    public static final int COMMAND_CLASS_SENSOR_BINARY_General = 0x3001;
    public static final int COMMAND_CLASS_SENSOR_BINARY_Glass_Break = 0x300D;
    public static final int COMMAND_CLASS_SENSOR_BINARY_Heat = 0x3005;
    public static final int COMMAND_CLASS_SENSOR_BINARY_Motion = 0x300C;
    /**
     * With low byte 0x00, the binary sub-types use each low byte from 0x00 through 0x0D exactly
     * once, plus 0xFF.
     */
    public static final int COMMAND_CLASS_SENSOR_BINARY_Reserved = 0x3000;
    public static final int COMMAND_CLASS_SENSOR_BINARY_Smoke = 0x3002;
    public static final int COMMAND_CLASS_SENSOR_BINARY_Tamper = 0x3008;
    public static final int COMMAND_CLASS_SENSOR_BINARY_Tilt = 0x300B;
    public static final int COMMAND_CLASS_SENSOR_BINARY_Water = 0x3006;
    public static final int COMMAND_CLASS_SENSOR_BINARY_Window = 0x300A;
    // 多级传感器子类型：高字节为 0x31，低字节为传感器类型
    public static final int COMMAND_CLASS_SENSOR_MULTILEVEL_Air = 0x3112;
    /**
     * Multilevel codes are declared alphabetically, not by value. Together they use each low byte
     * from 0x01 through 0x3C exactly once, so a new type needs a low byte outside that run.
     * Example: Angle, 0x3115, has type 0x15.
     */
    public static final int COMMAND_CLASS_SENSOR_MULTILEVEL_Angle = 0x3115;
    public static final int COMMAND_CLASS_SENSOR_MULTILEVEL_Atmospheric = 0x3108;
    public static final int COMMAND_CLASS_SENSOR_MULTILEVEL_Barometric = 0x3109;
    public static final int COMMAND_CLASS_SENSOR_MULTILEVEL_Basic = 0x3132;
    public static final int COMMAND_CLASS_SENSOR_MULTILEVEL_Blood = 0x312D;
    public static final int COMMAND_CLASS_SENSOR_MULTILEVEL_Body = 0x3133;
    public static final int COMMAND_CLASS_SENSOR_MULTILEVEL_Bone = 0x3130;
    /**
     * Shares its label with the binary CO2 code 0x3004 but has a different value, so match on the
     * full packed code, not the name.
     */
    public static final int COMMAND_CLASS_SENSOR_MULTILEVEL_CO2 = 0x3111;
    public static final int COMMAND_CLASS_SENSOR_MULTILEVEL_Carbon = 0x3128;//碳
    public static final int COMMAND_CLASS_SENSOR_MULTILEVEL_Conductivity = 0x311D;//电导率
    public static final int COMMAND_CLASS_SENSOR_MULTILEVEL_Current = 0x3110;
    public static final int COMMAND_CLASS_SENSOR_MULTILEVEL_Dew = 0x310B;
    public static final int COMMAND_CLASS_SENSOR_MULTILEVEL_Direction = 0x3107;
    public static final int COMMAND_CLASS_SENSOR_MULTILEVEL_Distance = 0x3114;//距离
    public static final int COMMAND_CLASS_SENSOR_MULTILEVEL_Fat = 0x312F;//脂肪

    public static final int COMMAND_CLASS_SENSOR_MULTILEVEL_Flow = 0x3138;//流量
    public static final int COMMAND_CLASS_SENSOR_MULTILEVEL_Formaldehyde = 0x3124;//甲醛
    public static final int COMMAND_CLASS_SENSOR_MULTILEVEL_Frequency = 0x3120;//频率
    public static final int COMMAND_CLASS_SENSOR_MULTILEVEL_General = 0x3102;
    public static final int COMMAND_CLASS_SENSOR_MULTILEVEL_Heart = 0x312C;
    public static final int COMMAND_CLASS_SENSOR_MULTILEVEL_Humidity = 0x3129;
    public static final int COMMAND_CLASS_SENSOR_MULTILEVEL_Intensity = 0x3119;
    public static final int COMMAND_CLASS_SENSOR_MULTILEVEL_Loudness = 0x311E;
    public static final int COMMAND_CLASS_SENSOR_MULTILEVEL_Luminance = 0x3103;//亮度
    public static final int COMMAND_CLASS_SENSOR_MULTILEVEL_Magnitude = 0x311A;//级
    public static final int COMMAND_CLASS_SENSOR_MULTILEVEL_Matter = 0x3123;//物质
    public static final int COMMAND_CLASS_SENSOR_MULTILEVEL_Methane = 0x3126;//甲烷
    public static final int COMMAND_CLASS_SENSOR_MULTILEVEL_Moisture = 0x311F;//水分
    public static final int COMMAND_CLASS_SENSOR_MULTILEVEL_Muscle = 0x312E;//肌肉
    public static final int COMMAND_CLASS_SENSOR_MULTILEVEL_Particulate = 0x313B;//微粒

    public static final int COMMAND_CLASS_SENSOR_MULTILEVEL_Power = 0x3104;
    public static final int COMMAND_CLASS_SENSOR_MULTILEVEL_Pressure= 0x3139;//压力
    public static final int COMMAND_CLASS_SENSOR_MULTILEVEL_RF = 0x313A;//无线电
    public static final int COMMAND_CLASS_SENSOR_MULTILEVEL_Radon = 0x3125;//氡
    public static final int COMMAND_CLASS_SENSOR_MULTILEVEL_Rain = 0x310C;
    public static final int COMMAND_CLASS_SENSOR_MULTILEVEL_Reactivity= 0x312A;
    public static final int COMMAND_CLASS_SENSOR_MULTILEVEL_Relative = 0x3105;
    public static final int COMMAND_CLASS_SENSOR_MULTILEVEL_Resistivity = 0x311C;//电阻率
    /**
     * 0x313C is the highest multilevel code, the top of that range.
     */
    public static final int COMMAND_CLASS_SENSOR_MULTILEVEL_Respiratory = 0x313C;//呼吸率
    public static final int COMMAND_CLASS_SENSOR_MULTILEVEL_Rotation = 0x3116;//旋转
    public static final int COMMAND_CLASS_SENSOR_MULTILEVEL_Salinity = 0x312B;//盐分
    /**
     * Also differs from the binary Smoke code 0x3002; only the high byte, 0x31 here, tells the two
     * families apart.
     */
    public static final int COMMAND_CLASS_SENSOR_MULTILEVEL_Smoke = 0x3137;//烟
    public static final int COMMAND_CLASS_SENSOR_MULTILEVEL_Soil = 0x3118;//土壤
    public static final int COMMAND_CLASS_SENSOR_MULTILEVEL_Solar = 0x310A;//太阳能辐射

    public static final int COMMAND_CLASS_SENSOR_MULTILEVEL_Tank = 0x3113;//水箱容量
    public static final int COMMAND_CLASS_SENSOR_MULTILEVEL_Target = 0x3122;//目标
    /**
     * 0x3101 is the lowest multilevel code, so a range test from 0x3101 to 0x313C covers every
     * multilevel constant here.
     */
    public static final int COMMAND_CLASS_SENSOR_MULTILEVEL_Temperature= 0x3101;
    public static final int COMMAND_CLASS_SENSOR_MULTILEVEL_Tide = 0x310D;//潮汐

    public static final int COMMAND_CLASS_SENSOR_MULTILEVEL_Time = 0x3121;
    public static final int COMMAND_CLASS_SENSOR_MULTILEVEL_Total = 0x3131;

    public static final int COMMAND_CLASS_SENSOR_MULTILEVEL_Ultraviolet = 0x311B;//紫外线
    public static final int COMMAND_CLASS_SENSOR_MULTILEVEL_Velocity = 0x3106;//速度
    public static final int COMMAND_CLASS_SENSOR_MULTILEVEL_Volatile = 0x3127;//挥发性有机物

    public static final int COMMAND_CLASS_SENSOR_MULTILEVEL_Voltage = 0x310F;
    public static final int COMMAND_CLASS_SENSOR_MULTILEVEL_Water = 0x3117;
    public static final int COMMAND_CLASS_SENSOR_MULTILEVEL_Weight = 0x310E;//重量

    /**
     * The three axis codes take the consecutive low bytes 0x34, 0x35 and 0x36.
     */
    public static final int COMMAND_CLASS_SENSOR_MULTILEVEL_X_axis = 0x3134;
    public static final int COMMAND_CLASS_SENSOR_MULTILEVEL_Y_axis = 0x3135;
    public static final int COMMAND_CLASS_SENSOR_MULTILEVEL_Z_axis = 0x3136;
}
