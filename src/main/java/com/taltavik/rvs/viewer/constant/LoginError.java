package com.taltavik.rvs.viewer.constant;

/**
 * Error passed to the deprecated onLoginResult: 0 none, 13 any engine error, 999 a wrong package.
 */
public enum LoginError {

    NOERR(0),
    FAIL(13),
    /**
     * LOCAL_IP_ERR is 14 here but 2 in RvsError, so never mix the two code sets.
     */
    LOCAL_IP_ERR(14),
    WRONG_PACKAGE(999);

    private int value;

    private LoginError(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }

    /**
     * Unknown codes map to FAIL.
     */
    public static LoginError valueOfInt(int value) {
        for (LoginError item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return FAIL;
    }
}
