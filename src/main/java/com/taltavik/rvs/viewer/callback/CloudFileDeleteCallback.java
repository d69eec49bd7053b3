package com.taltavik.rvs.viewer.callback;

import com.taltavik.rvs.viewer.constant.CloudBaseStatus;
import com.taltavik.rvs.viewer.constant.RvsError;

/**
 * Result of deleting cloud record files.
 */
public interface CloudFileDeleteCallback {
    /**
     * Status and error arrive together, and requestId links the answer to its request.
     */
    void onDelCloudFile(long requestId, CloudBaseStatus status, RvsError error);
}
