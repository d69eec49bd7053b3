package com.taltavik.rvs.viewer.callback;

import com.taltavik.rvs.viewer.constant.CustomCloudFileDownloadState;
import com.taltavik.rvs.viewer.constant.RvsError;

/**
 * Progress of a custom cloud file download.
 */
public interface CustomCloudFileDownloadListener {
    /**
     * Progress is downLen / totalLen, e.g. 512 of 2048 is 25%.
     */
    void onDownloadCustomCloudFile(long handle, String path, int downLen, int totalLen, CustomCloudFileDownloadState state, RvsError error);
}
