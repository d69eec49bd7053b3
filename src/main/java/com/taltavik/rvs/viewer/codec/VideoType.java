package com.taltavik.rvs.viewer.codec;

/**
 * Video encoding of a stream.
 */
public enum VideoType {

    H264(0);

    private int value;

    private VideoType(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }

    /**
     * Unknown codes map to H264.
     */
    public static VideoType valueOfInt(int value) {
        for (VideoType item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        // Any code other than 0 still yields H264, the only constant defined.
        return H264;
    }
}
