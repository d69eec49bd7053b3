package com.taltavik.rvs.viewer.callback;

/**
 * Result of a command request; requestID is what the command method returned. Implementers that do not follow results need not override it.
 */
public interface CommandCallback {
    /**
     * The default is empty, so results are dropped unless an implementer overrides it.
     */
    default void onCmdRequestStatus(long requestID, int statusCode) {
    }
}
