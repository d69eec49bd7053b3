package com.taltavik.rvs.internal;

import com.taltavik.rvs.viewer.constant.RvsError;

/**
 * Native facade for the service packages of a streamer and for the streamer-cid lookup answer.
 */
public class RvsInternal {
    private static RvsInternal instance = null;
    /**
     * Receives the answer to a streamer-cid lookup; Viewer forwards message 120 of the login
     * module to it while it is set.
     */
    private AvsCidCallback avsCidCallback;

    public interface AvsCidCallback {
        void onGetAvsCid(int requestID, long cid, RvsError error);
    }

    private RvsInternal() {
    }

    /**
     * There is one instance, so setting the cid callback anywhere replaces the earlier one.
     */
    public static RvsInternal getRvsInternalInstance() {
        if (instance == null) {
            instance = new RvsInternal();
        }
        return instance;
    }

    public AvsCidCallback getAvsCidCallback() {
        return avsCidCallback;
    }

    public void setAvsCidCallback(AvsCidCallback callback) {
        // Only one callback at a time; passing null stops the forwarding.
        avsCidCallback = callback;
    }

    public native ChargeInfo[] getChargeInfo(long cid);

    /**
     * The engine writes the days into daysInfo.
     */
    public native int getCloudStorageDays(long cid, int[] daysInfo);

    public native long refreshChargePacketInfo(long cid);
}
