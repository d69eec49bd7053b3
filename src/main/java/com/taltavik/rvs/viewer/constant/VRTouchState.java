/*
 * Encodes touch phases as codes 1 to 3 so they can be passed as ints; valueOfInt reverses
 * intValue, and any other code decodes to VRTouchStateBegan, making it indistinguishable from code
 * 1.
 */
package com.taltavik.rvs.viewer.constant;

public enum VRTouchState {
    VRTouchStateBegan(0x01),

    VRTouchStateMove(0x02),

    VRTouchStateEnd(0x03);

    private int value;

    private VRTouchState(int _value) {
        value = _value;
    }

    public int intValue() {
        return value;
    }

    public static VRTouchState valueOfInt(int value) {
        switch (value) {
            case 0x01:
                return VRTouchStateBegan;
            case 0x02:
                return VRTouchStateMove;
            case 0x03:
                return VRTouchStateEnd;
            default:
                return VRTouchStateBegan;
        }
    }
}
