package com.taltavik.rvs.viewer.callback;

/**
 * A whole file sent by a streamer; data is null when a part was missing.
 */
public interface CustomDataReceiveListener {
    /**
     * dataDescription comes with every file, but data must still be null-checked.
     */
    void onReceiveCustomData(long remoteCID, String dataDescription, byte[] data);
}
