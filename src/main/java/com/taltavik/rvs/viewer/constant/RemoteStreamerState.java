package com.taltavik.rvs.viewer.constant;

/**
 * State of the link to a remote streamer.
 */
public enum RemoteStreamerState {

    INIT(0),
    CONNECTED(1),
    FAIL(2),
    /**
     * Codes 3 and 4 are not defined here, so valueOfInt maps them to INIT.
     */
    CANUSE(5);

    private int value;

    private RemoteStreamerState(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }

    /**
     * Unknown codes map to INIT.
     */
    public static RemoteStreamerState valueOfInt(int value) {
        for (RemoteStreamerState item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return INIT;
    }
}
