package com.taltavik.rvs.jni;

/**
 * Native facade for the reverse channels that push the viewer's video and audio to a streamer.
 */
public class NativeChannel {
    /**
     * Created on the first getInstance; every caller shares this one facade.
     */
    private static NativeChannel instance = null;

    private NativeChannel() {
    }

    public static NativeChannel getInstance() {
        if (instance == null) {
            instance = new NativeChannel();
        }
        return instance;
    }

    public native int init();

    public native int destroy();

    public native long pushVideoStart(long cid, int camId, int streamId);

    public native int pushVideoStop(long streamId);

    public native long pushAudioStart(long cid, int micId);

    /**
     * Same as pushAudioStart, with a camera id added.
     */
    public native long pushAudioStartEx(long cid, int micId, int camId);

    /**
     * Takes the long id kind that the push start calls return.
     */
    public native int pushAudioStop(long streamId);
}
