package com.taltavik.rvs.viewer.constant;

/**
 * Kind of jpeg picture requested from a streamer.
 */
public enum RvsJpegType {

    NORMAL(0);

    private int value;

    private RvsJpegType(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }

    /**
     * Unknown codes map to NORMAL.
     */
    public static RvsJpegType valueOfInt(int value) {
        for (RvsJpegType item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        // Any code other than 0 returns NORMAL, the only constant defined.
        return NORMAL;
    }
}
