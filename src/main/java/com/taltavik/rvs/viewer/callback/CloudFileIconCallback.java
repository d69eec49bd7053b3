package com.taltavik.rvs.viewer.callback;

import com.taltavik.rvs.viewer.constant.CloudFileStatus;
import com.taltavik.rvs.viewer.constant.RvsError;

/**
 * Icon of a cloud record file.
 */
public interface CloudFileIconCallback {
    /**
     * streamerCID and eid together tell which file the icon belongs to.
     */
    void onRecvCloudFileIcon(long requestId, long streamerCID, String eid, byte[] iconData, CloudFileStatus status, RvsError error);
}
