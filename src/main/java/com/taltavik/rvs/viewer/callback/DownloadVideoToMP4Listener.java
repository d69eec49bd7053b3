package com.taltavik.rvs.viewer.callback;

import com.taltavik.rvs.viewer.constant.RvsError;
import com.taltavik.rvs.viewer.constant.VideoDownloadState;

/**
 * Progress of a download to an MP4 file.
 */
public interface DownloadVideoToMP4Listener {
    /**
     * Unlike the custom cloud download, this also reports curTime alongside the byte counts.
     */
    void onVideoDownload(long handle, String path, int downLen, int totalLen, int curTime, VideoDownloadState state, RvsError error);
}
