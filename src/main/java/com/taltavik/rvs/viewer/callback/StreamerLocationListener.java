package com.taltavik.rvs.viewer.callback;

/**
 * Location a streamer reports for itself.
 */
public interface StreamerLocationListener {
    /**
     * No streamer cid is passed, so one listener cannot tell streamers apart.
     */
    void onGetStreamerLocation(double latitude, double longitude);
}
