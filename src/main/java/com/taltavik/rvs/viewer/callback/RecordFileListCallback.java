package com.taltavik.rvs.viewer.callback;

import com.taltavik.rvs.viewer.bean.RecordFileInfo;

/**
 * Record files on a streamer; recordFiles is null when the request failed.
 */
public interface RecordFileListCallback {
    /**
     * Null-check recordFiles first. recordCount and number are still passed when it is null.
     */
    void onRecordFileList(long requestID, int recordCount, int number, RecordFileInfo[] recordFiles);
}
