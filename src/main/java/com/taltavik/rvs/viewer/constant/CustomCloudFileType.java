/*
 * Maps custom cloud file type codes, which run from 0x0400 to 0x0402, to constants and back.
 */
package com.taltavik.rvs.viewer.constant;

public enum CustomCloudFileType {

    VIDEO(0x0400),
    ALARM_INFO(0x0401),
    VISITOR_INFO(0x0402),
    INVALID(-1);

    private int value;

    private CustomCloudFileType(int value) {

        this.value = value;
    }

    public int intValue() {

        return this.value;

    }

    public static CustomCloudFileType valueOfInt(int value) {

        switch (value) {
            case 0x0400:    return VIDEO;
            case 0x0401:    return ALARM_INFO;
            case 0x0402:    return VISITOR_INFO;
        }

        // Any other code, including -1, returns INVALID.
        return INVALID;
    }
}
