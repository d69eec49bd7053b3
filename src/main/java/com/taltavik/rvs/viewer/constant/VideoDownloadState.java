/*
 * Maps download progress states to integer codes and back. END uses 0x0B, which is 11, so codes 3
 * through 10 have no constant; they and every other unlisted code, including 99 itself, decode to
 * INVALID.
 */
package com.taltavik.rvs.viewer.constant;

public enum VideoDownloadState {
    INIT(0x00),
    PROCESS(0x01),
    SLICE(0x02),
    END(0x0B),
    INVALID(99);
    private int value;

    private VideoDownloadState(int _value) {
        value = _value;
    }

    public int intValue() {
        return value;
    }

    public static VideoDownloadState valueOfInt(int value) {
        switch (value) {
            case 0x00:
                return INIT;
            case 0x01:
                return PROCESS;
            case 0x02:
                return SLICE;
            case 0x0b:
                return END;
            default:
                return INVALID;
        }
    }
}
