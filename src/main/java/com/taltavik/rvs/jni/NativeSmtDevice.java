package com.taltavik.rvs.jni;

import com.taltavik.rvs.viewer.bean.SmtDeviceInfo;

/**
 * Native facade for the smart devices attached to streamers; the request methods return a
 * request id that the answer messages carry.
 */
public class NativeSmtDevice {
    /**
     * Created on the first getInstance; every caller shares this one facade.
     */
    private static NativeSmtDevice instance = null;

    private NativeSmtDevice() {
    }

    public static NativeSmtDevice getInstance() {
        if (instance == null) {
            instance = new NativeSmtDevice();
        }
        return instance;
    }

    public native int init();

    public native int destroy();

    /**
     * Reads count devices from the native list at address.
     */
    public native SmtDeviceInfo[] getSmtDevListByAddress(long address, int count);

    /**
     * Returns a request id; the answer message that carries this id belongs to this call.
     */
    public native long getSmtDeviceList(long cid);

    /**
     * Add, remove and control take the same smtType and devId pair for one device.
     */
    public native long addSmtDevice(long cid, int smtType, byte[] devId);

    public native long removeSmtDevice(long cid, int smtType, byte[] devId);

    public native long removeAllSmtDevice(long cid);

    public native long ctrlSmtDevice(long cid, int smtType, int status, byte[] devId);
}
