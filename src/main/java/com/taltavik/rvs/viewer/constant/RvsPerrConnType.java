package com.taltavik.rvs.viewer.constant;

/**
 * How the viewer reaches a streamer.
 */
public enum RvsPerrConnType {

    /**
     * This is the only constant, and also the fallback for every other code passed to valueOfInt.
     */
    UNKNOWN(0);

    private int value;

    private RvsPerrConnType(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }

    /**
     * Unknown codes map to UNKNOWN.
     */
    public static RvsPerrConnType valueOfInt(int value) {
        for (RvsPerrConnType item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return UNKNOWN;
    }
}
