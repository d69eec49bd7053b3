package com.taltavik.rvs.viewer.constant;

/**
 * Progress of the viewer's authentication with the cloud.
 */
public enum AuthState {

    INIT(0),
    SUCCESS(1),
    FAIL(2);

    private int value;

    private AuthState(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }

    /**
     * Unknown codes map to INIT.
     */
    public static AuthState valueOfInt(int value) {
        for (AuthState item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        // Unknown codes read as INIT, so a bad value looks like authentication not yet decided.
        return INIT;
    }
}
