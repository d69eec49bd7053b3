package com.taltavik.rvs.viewer.callback;

/**
 * Custom data sent by a streamer reached directly through its ssid.
 */
public interface CustomDataSsidCallback {
    /**
     * The sender is named by its ssid string here, not by a numeric cid.
     */
    void onReceiveCustomData(String ssid, byte[] data);
}
