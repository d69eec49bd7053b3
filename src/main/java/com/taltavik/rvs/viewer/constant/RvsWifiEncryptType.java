package com.taltavik.rvs.viewer.constant;

/**
 * Wi-Fi encryption of a streamer's network.
 */
public enum RvsWifiEncryptType {

    NONE(0);

    private int value;

    private RvsWifiEncryptType(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }

    /**
     * Unknown codes map to NONE.
     */
    public static RvsWifiEncryptType valueOfInt(int value) {
        for (RvsWifiEncryptType item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        // Unknown codes read as NONE, so an unrecognised encryption shows as an open network.
        return NONE;
    }
}
