package com.taltavik.rvs.viewer.constant;

/**
 * Streamer type codes as StreamerInfo.getStreamerType() reports them.
 */
public final class StreamerType {

    /**
     * This class holds only static helpers and is never instantiated.
     */
    private StreamerType() {
    }

    /**
     * Text for logs; the engine's codes carry no names on the Java side, so the code is shown.
     */
    public static String convertStreamerTypeToString(int streamerType) {
        // E.g. 3 gives "StreamerType(3)". No code is mapped to a name.
        return "StreamerType(" + streamerType + ")";
    }
}
