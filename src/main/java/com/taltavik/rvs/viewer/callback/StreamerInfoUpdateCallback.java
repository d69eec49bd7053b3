package com.taltavik.rvs.viewer.callback;

import com.taltavik.rvs.viewer.constant.StreamerInfoType;

/**
 * Called when a part of a streamer's information has been updated.
 */
public interface StreamerInfoUpdateCallback {
    /**
     * infoType names only which part changed. The new values are not passed here.
     */
    void onStreamerInfoUpdate(long streamerCID, StreamerInfoType infoType);
}
