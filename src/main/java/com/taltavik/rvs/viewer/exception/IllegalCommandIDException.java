package com.taltavik.rvs.viewer.exception;

/**
 * Unchecked, and it carries only a caller-supplied message, with no cause.
 */
public class IllegalCommandIDException extends RuntimeException {

    public IllegalCommandIDException(String message) {
        super(message);
    }
}
