package com.taltavik.rvs.viewer.callback;

/**
 * Days that have timeline records.
 */
public interface TimelineCalendarListener {
    /**
     * days is a string array, and count is passed alongside it.
     */
    void onTimelineCalendarStatus(long requestID, boolean isSuccess, String[] days, int count);
}
