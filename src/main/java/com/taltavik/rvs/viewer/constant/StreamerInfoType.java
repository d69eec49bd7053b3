/*
 * Maps each stream info category to a fixed integer code and back; valueOfInt reverses intValue
 * for codes 1 through 7, and any other code, such as 0 or 8, falls back to STREAMERINFO instead of
 * failing.
 */
package com.taltavik.rvs.viewer.constant;

public enum StreamerInfoType {
    STREAMERINFO(1),
    SUPPORTSERVICE(2),
    TIMERECORDINFO(3),
    ALARMRECORDINFO(4),
    SENSORSINFO(5),
    SHORT_VIDEO(6),
    ALARMCLOUDRECORD(7);

    private int value;

    private StreamerInfoType(int _value) {
        value = _value;
    }

    public int intValue() {
        return value;
    }

    /**
     * Never returns null, so a caller cannot tell an unknown code from code 1.
     */
    public static StreamerInfoType valueOfInt(int value) {
        switch (value) {
            case 1:
                return STREAMERINFO;
            case 2:
                return SUPPORTSERVICE;
            case 3:
                return TIMERECORDINFO;
            case 4:
                return ALARMRECORDINFO;
            case 5:
                return SENSORSINFO;
            case 6:
                return SHORT_VIDEO;
            case 7:
                return ALARMCLOUDRECORD;
            default:
                return STREAMERINFO;
        }
    }
}
