package com.taltavik.rvs.viewer.callback;

/**
 * Custom command replies and commands from a streamer.
 */
public interface CustomCommandListener {
    /**
     * requestID is an int here, while most request ids elsewhere are long.
     */
    void onCustomCommandListener(long streamerCID, int requestID, String commandStr);
}
