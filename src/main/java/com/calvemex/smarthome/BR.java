/*
 * Fixed integer keys for bindable property names, from _all at 0 through userPassword at 6.
 */
package com.calvemex.smarthome;

public class BR {
    public static final int _all = 0;

    public static final int confirmPassword = 1;

    public static final int handler = 2;

    public static final int identifyingCode = 3;

    public static final int user = 4;

    public static final int userName = 5;

    public static final int userPassword = 6;
}
