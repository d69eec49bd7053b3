package com.taltavik.rvs.viewer.callback;

import com.taltavik.rvs.viewer.constant.CloudBaseStatus;
import com.taltavik.rvs.viewer.constant.RvsError;

/**
 * Cloud record cache answers.
 */
public interface CloudCacheCallback {
    void onDelCloudCache(long requestId, CloudBaseStatus status, RvsError error);

    /**
     * No status or error comes with the size. Only requestId ties it to a request.
     */
    void onCloudCacheSize(long requestId, long cacheSize);
}
