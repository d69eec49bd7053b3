package com.taltavik.rvs.viewer.callback;

/**
 * Result of a timeline icon request.
 */
public interface TimelineIconPathListener {
    /**
     * Only success is reported; neither the path nor icon data is passed here.
     */
    void onResponseIconPath(long requestID, boolean isSuccess);
}
