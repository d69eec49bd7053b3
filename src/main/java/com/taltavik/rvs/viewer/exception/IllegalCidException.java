package com.taltavik.rvs.viewer.exception;

/**
 * BaseGLVideoView throws this for a bad cid and also for a bad video length.
 */
public class IllegalCidException extends RuntimeException {

    public IllegalCidException(String message) {
        super(message);
    }
}
