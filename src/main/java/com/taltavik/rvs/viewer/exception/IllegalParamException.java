package com.taltavik.rvs.viewer.exception;

/**
 * Extends RuntimeException, so it need not be declared or caught.
 */
public class IllegalParamException extends RuntimeException {

    public IllegalParamException(String message) {
        super(message);
    }
}
