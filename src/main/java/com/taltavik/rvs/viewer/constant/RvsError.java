package com.taltavik.rvs.viewer.constant;

/**
 * Error codes that the engine reports with its answers.
 */
public enum RvsError {

    SUCESS(0),
    NET_TIMEOUT(1),
    LOCAL_IP_ERR(2),
    AUTH_FAIL(3),
    PEER_OFFLINE(4),
    PEER_ERRSECRET(5),
    USR_AVS_EXISTED(6),
    INF_AVS_HAVEBINDBYOUTHER(7),
    /**
     * UNKNOWN is -1 and also the fallback, so an unlisted code and an explicit -1 look the same.
     */
    UNKNOWN(-1);

    private int value;

    private RvsError(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }

    /**
     * Unknown codes map to UNKNOWN.
     */
    public static RvsError valueOfInt(int value) {
        for (RvsError item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return UNKNOWN;
    }
}
