package com.taltavik.rvs.viewer.callback;

import com.taltavik.rvs.viewer.constant.RvsOSType;

/**
 * Each streamer found by the LAN search.
 */
public interface LanSearchCallback {
    /**
     * Fires once per streamer, so one search may bring several calls.
     */
    void onLanSearchStreamer(long streamerCID, String ip, RvsOSType osType);
}
