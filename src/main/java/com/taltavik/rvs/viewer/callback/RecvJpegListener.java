package com.taltavik.rvs.viewer.callback;

/**
 * A jpeg picture requested from a streamer.
 */
public interface RecvJpegListener {
    /**
     * No streamer cid is passed, so requestId alone links the jpeg to its request.
     */
    void onRecvJpeg(long requestId, byte[] jpegData);
}
