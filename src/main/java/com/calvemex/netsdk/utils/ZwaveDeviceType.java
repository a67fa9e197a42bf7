/*
 * Holds integer codes for classifying devices at three levels, basic, generic and specific, as
 * named constants with no methods or state. Each level is its own number space, so one integer can
 * mean different things at different levels. Specific codes also repeat across generic groups, so
 * a specific value only identifies a device when paired with its generic value. Most constants are
 * private; only the public ones can be read by other classes, for example
 * ZwaveDeviceType.GENERIC_TYPE_THERMOSTAT yields 8.
 */
package com.calvemex.netsdk.utils;

/**
 * The class has no methods or fields beyond constants, so callers only ever read its public static
 * fields directly and never need an instance.
 */
public class ZwaveDeviceType {

    /**
     * Basic codes 1 to 4 overlap numerically with generic codes 1 to 4, so a raw value of 2 could
     * be BASIC_TYPE_STATIC_CONTROLLER or GENERIC_TYPE_STATIC_CONTROLLER; the caller must already
     * know which level the value came from.
     */
    private static final int BASIC_TYPE_CONTROLLER = 1;
    private static final int BASIC_TYPE_STATIC_CONTROLLER = 2;
    private static final int BASIC_TYPE_SLAVE = 3;
    private static final int BASIC_TYPE_ROUTING_SLAVE = 4;

    /**
     * Public static final ints are compile-time constants, so Java copies their values into every
     * class that reads them; after changing one, all such callers must be recompiled or they keep
     * using the old number.
     */
    public static final int GENERIC_TYPE_GENERIC_CONTROLLER = 1;
    public static final int GENERIC_TYPE_STATIC_CONTROLLER = 2;
    private static final int GENERIC_TYPE_AV_CONTROL_POINT = 3;
    private static final int GENERIC_TYPE_DISPLAY = 4;
    private static final int GENERIC_TYPE_NETWORK_EXTENDER = 5;
    private static final int GENERIC_TYPE_APPLIANCE = 6;
    private static final int GENERIC_TYPE_SENSOR_NOTIFICATION = 7;
    public static final int GENERIC_TYPE_THERMOSTAT = 8;
    private static final int GENERIC_TYPE_WINDOW_COVERING = 9;
    public static final int GENERIC_TYPE_REPEATER_SLAVE = 15;
    /**
     * This field is not final, so it is not a compile-time constant: callers read its current
     * value at run time, and it cannot be used as a case label in a switch statement.
     */
    public static int GENERIC_TYPE_SWITCH_BINARY = 16;
    public static final int GENERIC_TYPE_SWITCH_MULTILEVEL = 17;
    private static final int GENERIC_TYPE_SWITCH_REMOTE = 18;
    private static final int GENERIC_TYPE_SWITCH_TOGGLE = 19;
    private static final int GENERIC_TYPE_ZIP_NODE = 21;
    private static final int GENERIC_TYPE_VENTILATION = 22;
    private static final int GENERIC_TYPE_SECURITY_PANEL = 23;
    private static final int GENERIC_TYPE_WALL_CONTROLLER = 24;
    public static final int GENERIC_TYPE_ENTRY_CONTROL = 64;
    private static final int GENERIC_TYPE_SEMI_INTEROPERABLE = 80;
    /**
     * Generic values are not listed in numeric order (48 follows 80, and 161 comes before 49), but
     * every generic value in the class is distinct, so each generic code maps back to exactly one
     * name.
     */
    private static final int GENERIC_TYPE_METER_PULSE = 48;
    private static final int GENERIC_TYPE_SENSOR_BINARY = 32;
    private static final int GENERIC_TYPE_SENSOR_MULTILEVEL = 33;
    private static final int GENERIC_TYPE_SENSOR_ALARM = 161;
    private static final int GENERIC_TYPE_METER = 49;
    private static final int GENERIC_TYPE_NON_INTEROPERABLE = 255;

    // Generic types with specific types.
    private static final int SPECIFIC_TYPE_NOT_USED = 0;
    /**
     * Specific codes restart from small numbers within each generic group, so
     * POWER_SWITCH_MULTILEVEL, THERMOSTAT_HEATING and ZIP_TUN_NODE all equal 1; a lookup by
     * specific value alone returns several names.
     */
    private static final int SPECIFIC_TYPE_POWER_SWITCH_MULTILEVEL = 1;
    private static final int SPECIFIC_TYPE_COLOR_TUNABLE_BINARY = 2;
    /**
     * Both colour-tunable codes are 2 and can only be told apart by their generic type, 16 for
     * binary switches or 17 for multilevel switches.
     */
    private static final int SPECIFIC_TYPE_COLOR_TUNABLE_MULTILEVEL = 2;
    private static final int SPECIFIC_TYPE_THERMOSTAT_HEATING = 1;
    private static final int SPECIFIC_TYPE_THERMOSTAT_GENERAL = 2;
    private static final int SPECIFIC_TYPE_SET_TOP_BOX = 4;
    private static final int SPECIFIC_TYPE_TV = 6;
    private static final int SPECIFIC_TYPE_ZIP_TUN_NODE = 1;
    private static final int SPECIFIC_TYPE_ZIP_ADV_NODE = 2;


    /**
     * Every _NOT_USED_ alias in the class is initialised from SPECIFIC_TYPE_NOT_USED, so all
     * resolve to 0, and changing that base value moves them all together.
     */
    private static final int SPECIFIC_TYPE_NOT_USED_REPEATER_SLAVE = SPECIFIC_TYPE_NOT_USED;
    private static final int SPECIFIC_TYPE_REPEATER_SLAVE = 1;
    private static final int SPECIFIC_TYPE_VIRTUAL_NODE = 2;


    private static final int SPECIFIC_TYPE_SWITCH_TOGGLE_BINARY = 1;
    private static final int SPECIFIC_TYPE_SWITCH_TOGGLE_MULTILEVEL = 2;
    private static final int SPECIFIC_TYPE_NOT_USED_SWITCH_BINARY = SPECIFIC_TYPE_NOT_USED;
    private static final int SPECIFIC_TYPE_NOT_USED_SWITCH_MULTILEVEL = SPECIFIC_TYPE_NOT_USED;
    private static final int SPECIFIC_TYPE_NOT_USED_SWITCH_REMOTE = SPECIFIC_TYPE_NOT_USED;
    private static final int SPECIFIC_TYPE_SWITCH_REMOTE_BINARY = 1;
    private static final int SPECIFIC_TYPE_SWITCH_REMOTE_MULTILEVEL = 2;
    private static final int SPECIFIC_TYPE_SWITCH_REMOTE_TOGGLE_BINARY = 3;
    private static final int SPECIFIC_TYPE_SWITCH_REMOTE_TOGGLE_MULTILEVEL = 4;

    private static final int SPECIFIC_TYPE_NOT_USED_SWITCH_TOGGLE = SPECIFIC_TYPE_NOT_USED;


    private static final int SPECIFIC_TYPE_NOT_USED_THERMOSTAT = SPECIFIC_TYPE_NOT_USED;

    private static final int SPECIFIC_TYPE_NOT_USED_VENTILATION = SPECIFIC_TYPE_NOT_USED;
    private static final int SPECIFIC_TYPE_RESIDENTIAL_HRV = 1;

    private static final int SPECIFIC_TYPE_NOT_USED_SECURITY_PANEL = SPECIFIC_TYPE_NOT_USED;
    private static final int SPECIFIC_TYPE_ZONED_SECURITY_PANEL = 1;

    private static final int SPECIFIC_TYPE_NOT_USED_WALL_CONTROLLER = SPECIFIC_TYPE_NOT_USED;
    private static final int SPECIFIC_TYPE_BASIC_WALL_CONTROLLER = 1;

    private static final int SPECIFIC_TYPE_NOT_USED_WINDOW_COVERING = SPECIFIC_TYPE_NOT_USED;
    private static final int SPECIFIC_TYPE_SIMPLE_WINDOW_COVERING = 1;
    private static final int SPECIFIC_TYPE_MOTOR_MULTIPOSITION = 3;
    private static final int SPECIFIC_TYPE_CLASS_A_MOTOR_CONTROL = 5;
    private static final int SPECIFIC_TYPE_CLASS_B_MOTOR_CONTROL = 6;
    private static final int SPECIFIC_TYPE_CLASS_C_MOTOR_CONTROL = 7;

    private static final int SPECIFIC_TYPE_NOT_USED_NON_INTEROPERABLE = SPECIFIC_TYPE_NOT_USED;

    private static final int SPECIFIC_TYPE_NOT_USED_SEMI_INTEROPERABLE = SPECIFIC_TYPE_NOT_USED;

    private static final int SPECIFIC_TYPE_NOT_USED_GENERIC_CONTROLLER = SPECIFIC_TYPE_NOT_USED;
    private static final int SPECIFIC_TYPE_PORTABLE_REMOTE_CONTROLLER = 1;
    private static final int SPECIFIC_TYPE_PORTABLE_SCENE_CONTROLLER = 2;
    private static final int SPECIFIC_TYPE_PORTABLE_INSTALLER_TOOL = 3;
    private static final int SPECIFIC_TYPE_REMOTE_CONTROL_AV = 4;
    private static final int SPECIFIC_TYPE_REMOTE_CONTROL_SIMPLE = 6;
    private static final int SPECIFIC_TYPE_NOT_USED_ENTRY_CONTROL = SPECIFIC_TYPE_NOT_USED;

    private static final int SPECIFIC_TYPE_NOT_USED_METER_PULSE = SPECIFIC_TYPE_NOT_USED;

    private static final int SPECIFIC_TYPE_NOT_USED_SENSOR_BINARY = SPECIFIC_TYPE_NOT_USED;
    private static final int SPECIFIC_TYPE_ROUTING_SENSOR_BINARY = 1;

    private static final int SPECIFIC_TYPE_NOT_USED_SENSOR_MULTILEVEL = SPECIFIC_TYPE_NOT_USED;
    private static final int SPECIFIC_TYPE_ROUTING_SENSOR_MULTILEVEL = 1;

    private static final int SPECIFIC_TYPE_NOT_USED_SENSOR_ALARM = SPECIFIC_TYPE_NOT_USED;
    private static final int SPECIFIC_TYPE_BASIC_ROUTING_ALARM_SENSOR = 1;
    private static final int SPECIFIC_TYPE_ROUTING_ALARM_SENSOR = 2;
    private static final int SPECIFIC_TYPE_ZENSOR_NET_ALARM_SENSOR = 4;
    private static final int SPECIFIC_TYPE_ADV_ZENSOR_NET_ALARM_SENSOR = 5;

    private static final int SPECIFIC_TYPE_NOT_USED_METER = SPECIFIC_TYPE_NOT_USED;
    private static final int SPECIFIC_TYPE_SIMPLE_METER = 1;
    private static final int SPECIFIC_TYPE_ADV_ENERGY_CONTROL = 2;
    private static final int SPECIFIC_TYPE_WHOLE_HOME_METER_SIMPLE = 3;
    /**
     * ENERGY_PRODUCTION equals SIMPLE_METER, so within the meter group a specific value of 1
     * matches both names.
     */
    private static final int SPECIFIC_TYPE_ENERGY_PRODUCTION = 1;

    /**
     * The entry-control codes run from 1 to 11 and then jump to 18; values 12 to 17 have no name
     * here, so a value lookup for them finds nothing.
     */
    private static final int SPECIFIC_TYPE_DOOR_LOCK = 1;
    private static final int SPECIFIC_TYPE_ADVANCED_DOOR_LOCK = 2;
    private static final int SPECIFIC_TYPE_SECURE_KEYPAD_DOOR_LOCK = 3;
    private static final int SPECIFIC_TYPE_SECURE_KEYPAD_DOOR_LOCK_DEADBOLT = 4;
    /**
     * SECURE_DOOR is public, like GENERIC_TYPE_ENTRY_CONTROL, so callers can match a node whose
     * generic value is 64 and whose specific value is 5.
     */
    public static final int SPECIFIC_TYPE_SECURE_DOOR = 5;
    private static final int SPECIFIC_TYPE_SECURE_GATE = 6;
    private static final int SPECIFIC_TYPE_SECURE_BARRIER_ADDON = 7;
    private static final int SPECIFIC_TYPE_SECURE_BARRIER_OPEN_ONLY = 8;
    private static final int SPECIFIC_TYPE_SECURE_BARRIER_CLOSE_ONLY = 9;
    private static final int SPECIFIC_TYPE_SECURE_LOCKBOX = 10;
    private static final int SPECIFIC_TYPE_SECURE_KEYPAD = 11;
    private static final int SPECIFIC_TYPE_DOORBELL = 18;

    private static final int SPECIFIC_TYPE_NOT_USED_ZIP_NODE = SPECIFIC_TYPE_NOT_USED;

    private static final int SPECIFIC_TYPE_NOT_USED_DISPLAY = SPECIFIC_TYPE_NOT_USED;
    private static final int SPECIFIC_TYPE_SIMPLE_DISPLAY = 1;

    private static final int SPECIFIC_TYPE_NOT_USED_EXTENDER = SPECIFIC_TYPE_NOT_USED;
    private static final int SPECIFIC_TYPE_SECURE_EXTENDER = 1;

    private static final int SPECIFIC_TYPE_NOT_USED_AV_CONTROL_POINT = SPECIFIC_TYPE_NOT_USED;
    private static final int SPECIFIC_TYPE_SATELLITE_RECEIVER = 4;
    private static final int SPECIFIC_TYPE_SATELLITE_RECEIVER_V2 = 17;

    private static final int SPECIFIC_TYPE_NOT_USED_STATIC_CONTROLLER = SPECIFIC_TYPE_NOT_USED;
    private static final int SPECIFIC_TYPE_PC_CONTROLLER = 1;
    private static final int SPECIFIC_TYPE_SCENE_CONTROLLER = 2;
    private static final int SPECIFIC_TYPE_STATIC_INSTALLER_TOOL = 3;
    private static final int SPECIFIC_TYPE_SUB_SYSTEM_CONTROLLER = 5;

    private static final int SPECIFIC_TYPE_NOTIFICATION_SENSOR = 1;

    private static final int SPECIFIC_TYPE_SETBACK_SCHEDULE_THERMOSTAT = 3;
    /**
     * GATEWAY sits among the thermostat codes but shares 7 with IRRIGATION_CONTROLLER, and below
     * it VALVE_OPEN_CLOSE and THERMOSTAT_GENERAL_V2 both equal 6, so these pairs are only
     * distinguishable through the generic value.
     */
    public static final int SPECIFIC_TYPE_GATEWAY = 7;
    private static final int SPECIFIC_TYPE_SETPOINT_THERMOSTAT = 4;
    private static final int SPECIFIC_TYPE_SETBACK_THERMOSTAT = 5;
    private static final int SPECIFIC_TYPE_VALVE_OPEN_CLOSE = 6;
    private static final int SPECIFIC_TYPE_THERMOSTAT_GENERAL_V2 = 6;
    private static final int SPECIFIC_TYPE_IRRIGATION_CONTROLLER = 7;

    /**
     * SCENE_SWITCH_MULTILEVEL and POWER_STRIP both equal 4, so a specific value of 4 cannot choose
     * between them by itself.
     */
    private static final int SPECIFIC_TYPE_SCENE_SWITCH_BINARY = 3;
    private static final int SPECIFIC_TYPE_SCENE_SWITCH_MULTILEVEL = 4;
    private static final int SPECIFIC_TYPE_POWER_STRIP = 4;
    private static final int SPECIFIC_TYPE_FAN_SWITCH = 8;
    private static final int SPECIFIC_TYPE_CHIMNEY_FAN = 2;

    /**
     * Like GENERIC_TYPE_SWITCH_BINARY, this field is not final, so its value is read at run time
     * rather than inlined into callers.
     */
    public static int SPECIFIC_TYPE_POWER_SWITCH_BINARY = 1;

    private static final int SPECIFIC_TYPE_GENERAL_APPLIANCE = 1;

    /**
     * Taken together with the alarm codes 1, 2, 4 and 5 above, the smoke and alarm codes cover
     * every value from 1 to 11, with 5 appearing twice, as ADV_ZENSOR_NET_ALARM_SENSOR and as
     * SIREN.
     */
    private static final int SPECIFIC_TYPE_ROUTING_SMOKE_SENSOR = 7;
    private static final int SPECIFIC_TYPE_ZENSOR_NET_SMOKE_SENSOR = 9;
    private static final int SPECIFIC_TYPE_BASIC_ROUTING_SMOKE_SENSOR = 6;
    private static final int SPECIFIC_TYPE_ALARM_SENSOR = 11;
    private static final int SPECIFIC_TYPE_BASIC_ZENSOR_NET_ALARM_SENSOR = 3;
    private static final int SPECIFIC_TYPE_ADV_ZENSOR_NET_SMOKE_SENSOR = 10;
    private static final int SPECIFIC_TYPE_SIREN = 5;

    private static final int SPECIFIC_TYPE_BASIC_ZENSOR_NET_SMOKE_SENSOR = 8;
    /**
     * The appliance codes continue GENERAL_APPLIANCE at 1 with 2 and 3, but CHIMNEY_FAN also
     * equals 2, so kitchen appliance and chimney fan share a specific value.
     */
    private static final int SPECIFIC_TYPE_KITCHEN_APPLIANCE = 2;
    private static final int SPECIFIC_TYPE_LAUNDRY_APPLIANCE = 3;
}
