package com.taltavik.rvs.viewer.callback;

/**
 * Answers to the streamer query commands.
 */
public interface QueryCommandCallback {
    /**
     * isUsingSNTP is an int flag here, not a boolean.
     */
    void onReqStreamerTimeZone(long requestID, String time, int timeZoneHour, int isUsingSNTP);

    void onReqStreamerSDCardInfo(long requestID, long totalSpace, long freeSpace);

    void onReqStreamerWifiStatus(long requestID, int wifiStatus);
}
