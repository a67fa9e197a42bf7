/*
 * Defines a single integer vendor id constant, 0x0215.
 */
package com.calvemex.netsdk.utils;

public class Vendor {
    public static final int CALVEMEX = 0x0215;//我们自己的厂家id
}
