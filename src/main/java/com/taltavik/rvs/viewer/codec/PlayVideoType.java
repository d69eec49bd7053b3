/*
 * Pairs each playback speed mode with an integer code, and valueOfInt turns a code back into its
 * constant.
 */
package com.taltavik.rvs.viewer.codec;

public enum PlayVideoType {

    /** 正常 */
    NORMAL(0),

    /** 倍速 */
    QUICK(1),

    /** 慢放 */
    SLOW(2);

    private int value = 0;

    private PlayVideoType(int value) {

        this.value = value;

    }

    public int intValue() {

        return this.value;

    }

    public static PlayVideoType valueOfInt(int value) {

        switch (value) {
            case 0: return NORMAL;
            case 1: return QUICK;
            case 2: return SLOW;
        }

        // Codes outside 0 to 2 fall back to NORMAL.
        return NORMAL;
    }

}
