/*
 * Distinguishes electric, gas and water meters by the codes 1, 2 and 3.
 */
package com.calvemex.netsdk.utils;

public class MeterType {
    public static final int ELECTIC_METER = 0x01;
    public static final int GAS_METER = 0x02;
    public static final int WATER_METER = 0x03;
}
