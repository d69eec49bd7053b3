package com.taltavik.rvs.jni;

/**
 * Native facade for this viewer's own device information.
 */
public class NativeDeviceInfo {
    /**
     * Created on the first getInstance; every caller shares this one facade.
     */
    private static NativeDeviceInfo instance = null;

    private NativeDeviceInfo() {
    }

    public static NativeDeviceInfo getInstance() {
        if (instance == null) {
            instance = new NativeDeviceInfo();
        }
        return instance;
    }

    /**
     * The cid the cloud gave this viewer, 0 before authentication.
     */
    public native long getCid();

    /**
     * Each setter hands its string to the engine; the returned int is the engine's result.
     */
    public native int setPushToken(String pushToken);

    public native int setLanguage(String language);

    public native int setOsVersion(String osVersion);

    public native int setVersion(String appVersion);
}
