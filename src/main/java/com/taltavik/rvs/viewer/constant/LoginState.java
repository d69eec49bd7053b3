/*
 * Deprecated mapping of connection login states 0 to 3 to constants and back.
 */
package com.taltavik.rvs.viewer.constant;

@Deprecated
public enum LoginState {

    INIT(0),
    CONNECTING(1),
    CONNECTED(2),
    DISCONNECT(3);

    private int value = 0;

    private LoginState(int value) {

        this.value = value;

    }

    public int intValue() {

        return this.value;

    }

    public static LoginState valueOfInt(int value) {

        switch (value) {
            case 0: return INIT;
            case 1: return CONNECTING;
            case 2: return CONNECTED;
            case 3: return DISCONNECT;
        }

        // Unlike the other enums, an unknown value here does not become the zero constant, so
        // valueOfInt(7) returns CONNECTING, the same as 1.
        return CONNECTING;
    }

}
