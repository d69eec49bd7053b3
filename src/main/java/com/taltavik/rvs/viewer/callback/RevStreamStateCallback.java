package com.taltavik.rvs.viewer.callback;

import com.taltavik.rvs.viewer.constant.MediaStreamState;

/**
 * State changes of reverse (talk) streams.
 */
public interface RevStreamStateCallback {
    /**
     * Unlike MediaStreamStateCallback, no RvsError comes with the state.
     */
    void onRevStreamState(long streamId, MediaStreamState state);
}
