/*
 * Gives each projection mode a code from 1 to 7 so it can travel as a plain int and be restored
 * with valueOfInt. Codes outside 1..7, including 0, decode to VRProjectionModeDome180, the same
 * constant as code 1.
 */
package com.taltavik.rvs.viewer.constant;

public enum VRProjectionMode {
    VRProjectionModeDome180(0x01),

    VRProjectionModeDome180Cylinder(0x02),

    VRProjectionModeDome180TwoPlan(0x03),

    VRProjectionModeDome180FourScreen(0x04),

    VRProjectionModeSideHemisphere(0x05),

    VRProjectionModeSideHemisphereSquare(0x06),

    VRProjectionModeGlobal(0x07);

    private int value;

    private VRProjectionMode(int _value) {
        value = _value;
    }

    public int intValue() {
        return value;
    }

    /**
     * A new mode needs both a constant and a matching case here, or its code will decode to
     * VRProjectionModeDome180.
     */
    public static VRProjectionMode valueOfInt(int value) {
        switch (value) {
            case 0x01:
                return VRProjectionModeDome180;
            case 0x02:
                return VRProjectionModeDome180Cylinder;
            case 0x03:
                return VRProjectionModeDome180TwoPlan;
            case 0x04:
                return VRProjectionModeDome180FourScreen;
            case 0x05:
                return VRProjectionModeSideHemisphere;
            case 0x06:
                return VRProjectionModeSideHemisphereSquare;
            case 0x07:
                return VRProjectionModeGlobal;
            default:
                return VRProjectionModeDome180;
        }
    }
}
