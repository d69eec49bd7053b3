package com.taltavik.rvs.viewer.codec;

/**
 * Audio encoding of a stream.
 */
public enum AudioType {

    PCM16(0);

    private int value;

    private AudioType(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }

    /**
     * Unknown codes map to PCM16.
     */
    public static AudioType valueOfInt(int value) {
        for (AudioType item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        // An unrecognised code falls back to PCM16 instead of failing, so bad input passes without
        // notice.
        return PCM16;
    }
}
