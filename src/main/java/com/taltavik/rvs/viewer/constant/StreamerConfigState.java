package com.taltavik.rvs.viewer.constant;

/**
 * Configuration state of a streamer.
 */
public enum StreamerConfigState {

    INFOGETSUCCESS(0);

    private int value;

    private StreamerConfigState(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }

    /**
     * Unknown codes map to INFOGETSUCCESS.
     */
    public static StreamerConfigState valueOfInt(int value) {
        for (StreamerConfigState item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        // Every unknown code reads as INFOGETSUCCESS, so an unrecognised state cannot be told from
        // success.
        return INFOGETSUCCESS;
    }
}
