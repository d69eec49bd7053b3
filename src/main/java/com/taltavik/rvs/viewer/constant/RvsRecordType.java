package com.taltavik.rvs.viewer.constant;

/**
 * Kind of record file: 1 timing, 2 alarm, 4 pre-record (cloud), 8 custom.
 */
public enum RvsRecordType {

    TIMINGRECORD(1),
    ALARMRECORD(2),
    PRERECORD(4),
    CUSTOMRECORD(8);

    private int value;

    private RvsRecordType(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }

    /**
     * Unknown codes map to TIMINGRECORD.
     */
    public static RvsRecordType valueOfInt(int value) {
        for (RvsRecordType item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        // Values are powers of two. A combined value such as 3 matches no constant and reads as
        // TIMINGRECORD.
        return TIMINGRECORD;
    }
}
