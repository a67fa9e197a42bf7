package com.calvemex.smarthome.util;

import java.util.regex.Pattern;

/**
 * Checks of what the user typed as a phone number or an e-mail address. Null or empty is never valid.
 */
public class NumberUtils {
    /** Mainland mobile numbers: 11 digits, starting with 13-19. */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    public static boolean isPhoneNumber(String number) {
        // Surrounding spaces are ignored, so "13812345678 " counts as valid.
        return number != null && PHONE.matcher(number.trim()).matches();
    }

    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }
}
