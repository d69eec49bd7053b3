/*
 * Gives each Wi-Fi setup mode its own single bit, so intValue results can be OR-ed into one mask.
 * valueOfInt matches only exact single values: a combined mask such as 0x03 (command plus sound)
 * hits no case and decodes to WLAN_NOT_SUPPORT, so testing a mask needs a bitwise AND against each
 * intValue.
 */
package com.taltavik.rvs.viewer.constant;

public enum WLanSettingMode {
    WLAN_NOT_SUPPORT(0x00000000),

    WLAN_SUPPORT_COMMAND_SETTING(0x00000001),

    WLAN_SUPPORT_SOUND_SETTING(0x00000002),

    WLAN_SUPPORT_BROADCAST_SETTING(0x00000004),

    WLAN_SUPPORT_APSETTING(0x00000008),

    WLAN_SUPPORT_QRCODE_SETTING(0x00000010);

    private int value;

    private WLanSettingMode(int _value) {
        value = _value;
    }

    public int intValue() {
        return value;
    }

    public static WLanSettingMode valueOfInt(int value) {
        switch (value) {
            case 0x00000000:
                return WLAN_NOT_SUPPORT;
            case 0x00000001:
                return WLAN_SUPPORT_COMMAND_SETTING;
            case 0x00000002:
                return WLAN_SUPPORT_SOUND_SETTING;
            case 0x00000004:
                return WLAN_SUPPORT_BROADCAST_SETTING;
            case 0x00000008:
                return WLAN_SUPPORT_APSETTING;
            case 0x00000010:
                return WLAN_SUPPORT_QRCODE_SETTING;
            default:
                return WLAN_NOT_SUPPORT;
        }
    }
}
