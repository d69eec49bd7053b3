package com.taltavik.rvs.viewer.bean;

/**
 * Timestamp and length of the last audio frame read.
 */
public class ReadAudioInfo {
    /**
     * Both values describe the same frame; read them together before the next read.
     */
    private long timestamp;
    private long dataLength;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getDataLength() {
        return dataLength;
    }

    public void setDataLength(long dataLength) {
        this.dataLength = dataLength;
    }
}
