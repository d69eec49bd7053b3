package com.taltavik.rvs.viewer.callback;

import com.taltavik.rvs.viewer.constant.MediaStreamState;
import com.taltavik.rvs.viewer.constant.RvsError;

/**
 * State changes of opened media streams.
 */
public interface MediaStreamStateCallback {
    /**
     * One callback serves all streams, so implementers filter by streamId as BaseGLVideoView does.
     */
    void onMediaStreamState(long streamId, MediaStreamState streamState, RvsError error);
}
