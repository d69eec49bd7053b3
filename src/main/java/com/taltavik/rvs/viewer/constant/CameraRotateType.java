package com.taltavik.rvs.viewer.constant;

/**
 * How a camera image is flipped.
 */
public enum CameraRotateType {

    /**
     * 3 is the only code defined, and every other code also returns BOTH.
     */
    BOTH(3);

    private int value;

    private CameraRotateType(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }

    /**
     * Unknown codes map to BOTH.
     */
    public static CameraRotateType valueOfInt(int value) {
        for (CameraRotateType item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return BOTH;
    }
}
