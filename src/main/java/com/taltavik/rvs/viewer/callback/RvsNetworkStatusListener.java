package com.taltavik.rvs.viewer.callback;

import com.taltavik.rvs.viewer.constant.RvsNetworkStatus;

/**
 * Network status of the link to a streamer.
 */
public interface RvsNetworkStatusListener {
    /**
     * streamerCID tells which link changed when several streamers are watched.
     */
    void onRvsNetworkStatusChange(long streamerCID, RvsNetworkStatus status);
}
