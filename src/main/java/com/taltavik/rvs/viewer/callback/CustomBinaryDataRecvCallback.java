package com.taltavik.rvs.viewer.callback;

/**
 * Reassembled binary data sent by a streamer; data is null when a section was missing.
 */
public interface CustomBinaryDataRecvCallback {
    /**
     * Implementations must null-check data, because an incomplete transfer arrives as null.
     */
    void onReceiveCustomBinaryData(long remoteCID, byte[] data);
}
