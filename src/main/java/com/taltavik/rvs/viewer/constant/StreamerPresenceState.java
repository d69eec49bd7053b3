/*
 * Pairs each presence state with an integer code and decodes codes through valueOfInt; code 4 has
 * no constant, so it and every other unlisted code decode to INIT.
 */
package com.taltavik.rvs.viewer.constant;

@Deprecated
public enum StreamerPresenceState {
    INIT(0x00),
    ONLINE(0x01),
    OFFLINE(0x02),
    USRNAME_PWD_ERR(0x03),
    CANUSE(0x05);

    private int value;

    private StreamerPresenceState(int _value) {
        value = _value;
    }

    public int intValue() {
        return value;
    }

    /**
     * Decoding INIT's own code 0 gives the same result as decoding an unknown code.
     */
    public static StreamerPresenceState valueOfInt(int value) {
        switch (value) {
            case 0x00:
                return INIT;
            case 0x01:
                return ONLINE;
            case 0x02:
                return OFFLINE;
            case 0x03:
                return USRNAME_PWD_ERR;
            case 0x05:
                return CANUSE;
            default:
                return INIT;
        }
    }
}
