package com.taltavik.rvs.viewer.bean;

/**
 * What Media keeps for each opened stream: the streamer it belongs to, whether that streamer speaks the new protocol, its decoder handles and its description.
 */
public class StreamInfo {
    private long avscid;
    /**
     * Fixed at construction, because it has no setter, unlike avscid.
     */
    private boolean newStreamer;
    /**
     * Both decoder handles stay 0 until a setter stores one.
     */
    private long videoDecoder;
    private long audioDecoder;
    /**
     * Null until setDesc is called, so callers must check it before use.
     */
    private MediaDataDesc desc;

    public StreamInfo(long avscid, boolean newStreamer) {
        this.avscid = avscid;
        this.newStreamer = newStreamer;
    }

    public boolean isNewStreamer() {
        return newStreamer;
    }

    public long getAvscid() {
        return avscid;
    }

    public void setAvscid(long avscid) {
        this.avscid = avscid;
    }

    public long getVideoDecoder() {
        return videoDecoder;
    }

    public void setVideoDecoder(long videoDecoder) {
        this.videoDecoder = videoDecoder;
    }

    public long getAudioDecoder() {
        return audioDecoder;
    }

    public void setAudioDecoder(long audioDecoder) {
        this.audioDecoder = audioDecoder;
    }

    public MediaDataDesc getDesc() {
        return desc;
    }

    public void setDesc(MediaDataDesc desc) {
        this.desc = desc;
    }
}
