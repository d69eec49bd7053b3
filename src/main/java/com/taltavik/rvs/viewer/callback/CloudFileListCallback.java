package com.taltavik.rvs.viewer.callback;

import com.taltavik.rvs.viewer.bean.CloudFileInfo;
import com.taltavik.rvs.viewer.bean.CloudFileInfoList;
import com.taltavik.rvs.viewer.constant.CloudFileStatus;
import com.taltavik.rvs.viewer.constant.RvsError;

/**
 * Cloud record file lists.
 */
public interface CloudFileListCallback {
    void onCloudFileList(long requestId, long streamerCID, CloudFileInfoList[] cloudFileInfoList, CloudFileStatus status, RvsError error);

    /**
     * Unlike onCloudFileList, this passes a flat CloudFileInfo array instead of CloudFileInfoList
     * groups. Both carry status and error.
     */
    void onCloudFileListByDate(long requestId, long streamerCID, CloudFileInfo[] cloudFileInfoList, CloudFileStatus status, RvsError error);
}
