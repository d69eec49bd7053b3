package com.taltavik.rvs.viewer.callback;

/**
 * Result of deleting record files on a streamer.
 */
public interface RecordFileDeleteListener {
    /**
     * Only a boolean arrives, and no error code explains a failure.
     */
    void onFileDeleteStatus(long requestID, boolean status);
}
