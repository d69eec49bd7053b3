package com.taltavik.rvs.viewer.callback;

import com.taltavik.rvs.viewer.constant.StreamerConfigState;
import com.taltavik.rvs.viewer.constant.StreamerPresenceState;

/**
 * Configuration and presence of streamers.
 */
public interface StreamerStateListener {
    /**
     * Both methods carry streamerCID, so one listener can serve many streamers.
     */
    void onStreamerConfigState(long streamerCID, StreamerConfigState state);

    void onStreamerPresenceState(long streamerCID, StreamerPresenceState streamerPresenceState);
}
