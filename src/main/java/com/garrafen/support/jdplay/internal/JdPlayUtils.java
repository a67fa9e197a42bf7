package com.garrafen.support.jdplay.internal;

import java.security.MessageDigest;

public class JdPlayUtils {

    /**
     * Lower-case hex MD5 of the UTF-8 text; "" for null.
     */
    public static String md5(String text) {
        if (text == null) {
            return "";
        }
        try {
            // Any failure returns "", exactly as null input does, so callers cannot tell the two
            // apart.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // & 0xff makes the byte unsigned, and %02x keeps leading zeros, so the result is
                // always 32 characters long.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Local songs are given to the speaker by their path as it is, so the url is returned
     * unchanged.
     */
    public static String convertDmsUrl(String url) {
        return url;
    }
}
