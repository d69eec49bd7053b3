package com.taltavik.rvs.viewer.constant;

/**
 * State of an SDK-side local recording.
 */
public enum LocalRecordState {

    STARTED(0),
    STOPPED(1);

    private int value;

    private LocalRecordState(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }

    /**
     * Unknown codes map to STOPPED.
     */
    public static LocalRecordState valueOfInt(int value) {
        for (LocalRecordState item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        // Unknown codes read as STOPPED, so a bad value never reports a recording as running.
        return STOPPED;
    }
}
