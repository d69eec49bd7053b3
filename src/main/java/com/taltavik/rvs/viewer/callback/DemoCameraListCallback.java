package com.taltavik.rvs.viewer.callback;

import com.taltavik.rvs.viewer.bean.DemoCameraInfo;

/**
 * List of demo cameras.
 */
public interface DemoCameraListCallback {
    /**
     * The whole list arrives at once, and no request id ties it to a call.
     */
    void cameraList(DemoCameraInfo[] cameraList);
}
