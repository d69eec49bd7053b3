package com.taltavik.rvs.viewer.exception;

/**
 * Unchecked, so callers need no throws clause. The message is passed on as given.
 */
public class IllegalCameraIndexException extends RuntimeException {

    public IllegalCameraIndexException(String message) {
        super(message);
    }
}
