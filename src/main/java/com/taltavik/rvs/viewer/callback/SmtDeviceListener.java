package com.taltavik.rvs.viewer.callback;

import com.taltavik.rvs.viewer.bean.SmtDeviceInfo;

/**
 * Answers to the smart device requests; requestID is what the request returned.
 */
public interface SmtDeviceListener {
    /**
     * count is passed separately from info. The other three answers carry only a boolean result.
     */
    void onSmtDeviceList(long requestID, boolean result, SmtDeviceInfo[] info, int count);

    void onCtrlResponses(long requestID, boolean result);

    void onRemoveResponses(long requestID, boolean result);

    void onAddResponses(long requestID, boolean result);
}
