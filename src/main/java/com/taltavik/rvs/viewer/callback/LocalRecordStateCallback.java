package com.taltavik.rvs.viewer.callback;

import com.taltavik.rvs.viewer.constant.LocalRecordState;

/**
 * State of a local recording.
 */
public interface LocalRecordStateCallback {
    /**
     * No stream id is passed, only the state of the recording.
     */
    void onLocalRecordState(LocalRecordState state);
}
