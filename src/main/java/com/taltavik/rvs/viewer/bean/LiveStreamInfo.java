package com.taltavik.rvs.viewer.bean;

import com.taltavik.rvs.viewer.constant.RvsError;

/**
 * Id of an opened stream (0 when opening failed) and the error the engine reported.
 */
public class LiveStreamInfo {
    /**
     * Check this against 0 before using the stream; error gives the engine's reason.
     */
    public long liveStreamId;
    public RvsError error;
}
