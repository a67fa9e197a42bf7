/*
 * Holds the Z-Wave Multilevel Sensor command class ID, the get byte, and the sensor type codes,
 * along with helpers that derive a device type from a sensor type and look up a unit label. Only a
 * few types have a nested class with a Scale table mapping scale codes to units. getScale reaches
 * those tables through a switch on the sensor type.
 */
package com.calvemex.netsdk.ZWaveClasses;

import android.util.SparseArray;

/**
 * Z-Wave COMMAND_CLASS_SENSOR_MULTILEVEL & Z-Wave设备类别(deviceBasied)
 * <p>Title: Z-Wave类-SENSOR_MULTILEVEL</p>
 */
public final class COMMAND_CLASS_SENSOR_MULTILEVEL {
    public static final int ID = 0x31;
    public static final byte SENSOR_MULTILEVEL_GET = 0x04;

    /** 将传感器类型与命令类ID组合为设备类型 **/
    public static int getSensorDeviceType(int sensorType){
        // Puts the class ID 0x31 into the second byte. For example, sensor type 0x05 gives 0x3105.
        // Types above 0xFF would overlap those bits.
        return sensorType | 0x3100;
    }

    /**
     * @hide 根据传感器类型获取单位 **/
    public static String getScale(int sensorType,byte scaleCode) {
        String scale = "";
        // The case labels are byte constants widened to int, and scaleCode is widened to the int
        // key used by get.
        switch (sensorType) {
            /**温度*/
            case SensorType.Temperature.ID:
                scale = SensorType.Temperature.Scale.get(scaleCode);
                break;
            case SensorType.General_purpose_value.ID:
                scale = SensorType.General_purpose_value.Scale.get(scaleCode);
                break;
            case SensorType.Luminance.ID:
                scale = SensorType.Luminance.Scale.get(scaleCode);
                break;
            case SensorType.RelativeHumidity.ID:
                scale = SensorType.RelativeHumidity.Scale.get(scaleCode);
                break;
            case SensorType.CO2_Level.ID:
                scale = SensorType.CO2_Level.Scale.get(scaleCode);
                break;
            case SensorType.Particulate_Matter_25.ID:
                scale = SensorType.Particulate_Matter_25.Scale.get(scaleCode);
                break;
            case SensorType.Formaldehyde_CH2O_level.ID:
                scale = SensorType.Formaldehyde_CH2O_level.Scale.get(scaleCode);
                break;
            case SensorType.CO_Level.ID:
                /** CO_Level */
                scale = SensorType.CO_Level.Scale.get(scaleCode);
                break;
        }

        return scale;
    }

    /**
     * Plain byte fields here are type codes with no unit table. The nested classes below pair a
     * code ID with a Scale table keyed by scale code.
     */
    public static class SensorType{
        public static final byte Atmospheric_pressure = 0x08;
        public static final byte Barometric_pressure = 0x09;
        public static final byte Solar_radiation = 0x0A;
        public static final byte Dew_point = 0x0B;
        public static final byte Rain_rate = 0x0C;
        public static final byte Tide_level = 0x0D;
        public static final byte Weight = 0x0E;
        public static final byte Voltage = 0x0F;
        public static final byte Current = 0x10;
        public static final byte Air_flow = 0x12;
        public static final byte Tank_capacity = 0x13;
        public static final byte Distance = 0x14;
        public static final byte Angle_Position = 0x15;
        public static final byte Rotation = 0x16;
        public static final byte Water_temperature = 0x17;
        public static final byte Soil_temperature = 0x18;
        public static final byte Seismic_intensity = 0x19;
        public static final byte Seismic_magnitude = 0x1A;
        public static final byte Ultraviolet = 0x1B;
        public static final byte Electrical_resistivity = 0x1C;
        public static final byte Electrical_conductivity = 0x1D;
        public static final byte Loudness = 0x1E;
        public static final byte Moisture = 0x1F;
        public static final byte Frequency = 0x20;
        public static final byte Time = 0x21;
        public static final byte Target_Temperature = 0x22;
        /**
         * Codes 0x23, 0x24 and 0x28 are missing from this list because they are defined as nested
         * classes below.
         */
        public static final byte Radon_Concentration = 0x25;
        public static final byte Methane_Density_CH4 = 0x26;
        public static final byte Volatile_Organic_Compound = 0x27;
        /** Soil Humidity */
        public static final byte Soil_Humidity = 0x29;
        /** Soil Reactivity */
        public static final byte Soil_Reactivity = 0x2a;
        /** Soil Salinity */
        public static final byte Soil_Salinity = 0x2b;
        /** Heart Rate */
        public static final byte Heart_Rate = 0x2c;
        /** Blood Pressure */
        public static final byte Blood_Pressure = 0x2d;
        /** Muscle Mass */
        public static final byte Muscle_Mass = 0x2e;
        /** Fat Mass */
        public static final byte Fat_Mass = 0x2f;
        /** Bone Mass */
        public static final byte Bone_Mass = 0x30;
        /** Total Body Water (TBW) */
        public static final byte Total_Body_Water_TBW = 0x31;
        /** Basic Metabolic Rate (BMR) */
        public static final byte Basic_Metabolic_Rate_BMR_ = 0x32;
        /** Body Mass Index (BMI) */
        public static final byte Body_Mass_Index_BMI = 0x33;
        /** Acceleration X-axis */
        public static final byte Acceleration_X_axis = 0x34;
        public static final byte Acceleration_Y_axis = 0x35;
        public static final byte Acceleration_Z_axis = 0x36;
        public static final byte Smoke_Density = 0x37;
        public static final byte Water_Flow = 0x38;
        public static final byte Water_Pressure = 0x39;
        public static final byte RF_Signal_Strength = 0x3a;
        public static final byte Particulate_Matter_10 = 0x3b;
        public static final byte Respiratory_Rate = 0x3c;

        /** Temperature Scale */
        public static final class Temperature{
            public static final byte ID = 0x01;
            public static final SparseArray<String> Scale = new SparseArray<>();
            static {
                Scale.put(0, "℃");
                Scale.put(1, "℉");
            }
        }

        /** General purpose */
        public static final class General_purpose_value {
            public static final byte ID = 0x02;
            public static final SparseArray<String> Scale = new SparseArray<>();
            static {
                Scale.put(0, "%");
                // Scale code 1 maps to an empty label, so the lookup succeeds but shows no unit.
                Scale.put(1, "");
            }
        }

        /** Luminance */
        public static final class Luminance {
            public static final byte ID = 0x03;
            public static final SparseArray<String> Scale = new SparseArray<>();
            static {
                Scale.put(0, "%");
                Scale.put(1, "Lux");
            }
        }

        /**
         * Has a unit table, but getScale has no case for 0x04 and returns "" for it.
         */
        public static final class Power{
            public static final byte ID = 0x04;
            public static final SparseArray<String> Scale = new SparseArray<>();
            static {
                Scale.put(0, "Watt");
                Scale.put(1, "Btn/h");
            }
        }
        /** Humidity */
        public static final class RelativeHumidity{
            public static final byte ID = 0x05;
            public static final SparseArray<String> Scale = new SparseArray<>();
            static {
                Scale.put(0, "%");
                Scale.put(1, "g/m³");
            }
        }
        /**
         * Like Direction below, it has a table that getScale does not reach.
         */
        public static final class Velocity {
            public static final byte ID = 0x06;
            public static final SparseArray<String> Scale = new SparseArray<>();
            static {
                Scale.put(0, "m/s");
                Scale.put(1, "Mph");
            }
        }
        public static final class Direction {
            public static final byte ID = 0x07;
            public static final SparseArray<String> Scale = new SparseArray<>();
            static {
                Scale.put(0, "m/s");
                Scale.put(1, "Mph");
            }
        }

        /** CO2_Level */
        public static final class CO2_Level{
            public static final byte ID = 0x11;
            public static final SparseArray<String> Scale = new SparseArray<>();
            static {
                Scale.put(0, "Ppm");
                // Scale code 1 shows "-" instead of a unit name.
                Scale.put(1, "-");
            }
        }
        /** Particulate_Matter_25 */
        public static final class Particulate_Matter_25{
            public static final byte ID = 0x23;
            public static final SparseArray<String> Scale = new SparseArray<>();
            static {
                Scale.put(0, "mol/m3");
                Scale.put(1, "µg/m3");
            }
        }

        /** Formaldehyde_CH2O_level */
        public static final class Formaldehyde_CH2O_level {
            /**
             * Only scale code 0 is defined, so any other code looks up null.
             */
            public static final byte ID = 0x24;
            public static final SparseArray<String> Scale = new SparseArray<>();
            static {
                Scale.put(0, "mol/m3");
            }
        }
        /** CO_Level */
        public static final class CO_Level {
            /**
             * Code 0x28 is reached by the last case in getScale, and codes 0 and 1 give the two
             * units.
             */
            public static final byte ID = 0x28;
            public static final SparseArray<String> Scale = new SparseArray<>();
            static {
                Scale.put(0, "mol/m3");
                Scale.put(1, "Ppm");
            }
        }

    }

}
