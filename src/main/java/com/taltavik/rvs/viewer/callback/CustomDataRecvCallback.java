package com.taltavik.rvs.viewer.callback;

/**
 * Custom data and custom commands sent by a streamer.
 */
public interface CustomDataRecvCallback {
    /**
     * Same method name as CustomDataReceiveListener, but with no description argument.
     */
    void onReceiveCustomData(long remoteCID, byte[] data);

    void onCustomCommandListener(long remoteCID, int commandId, String command);
}
