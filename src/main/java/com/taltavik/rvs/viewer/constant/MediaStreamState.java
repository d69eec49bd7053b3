package com.taltavik.rvs.viewer.constant;

/**
 * State of an opened media stream; old streamers report 0 for created and anything else for closed.
 */
public enum MediaStreamState {

    CREATED(0),
    CLOSED(1);

    private int value;

    private MediaStreamState(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }

    /**
     * Unknown codes map to CLOSED.
     */
    public static MediaStreamState valueOfInt(int value) {
        for (MediaStreamState item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        // Falling back to CLOSED makes any nonzero code from an old streamer read as closed, as
        // the rule above requires.
        return CLOSED;
    }
}
