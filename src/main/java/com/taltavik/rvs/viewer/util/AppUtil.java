package com.taltavik.rvs.viewer.util;

import java.util.Locale;

public final class AppUtil {

    private AppUtil() {
    }

    /**
     * The language of the phone, as a language code ("zh", "en", ...).
     */
    public static String getDefaultRvsLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Little-endian, the byte order of the binary packet header.
     */
    public static byte[] intToByteArray(int value) {
        return new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
    }

    public static byte[] shortToByteArray(short value) {
        return new byte[]{(byte) value, (byte) (value >> 8)};
    }

    public static short byteArrayToShort(byte[] bytes) {
        return (short) ((bytes[0] & 0xff) | ((bytes[1] & 0xff) << 8));
    }
}
