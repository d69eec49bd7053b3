package com.taltavik.rvs.viewer.callback;

import com.taltavik.rvs.viewer.bean.TimelineFile;

/**
 * Timeline record files of a streamer.
 */
public interface TimelineRecordFileListener {
    /**
     * Files may come in several calls, and isEnd flags the last one.
     */
    void onResponseStatus(long requestID, boolean isSuccess, TimelineFile[] files, int count, boolean isEnd);
}
