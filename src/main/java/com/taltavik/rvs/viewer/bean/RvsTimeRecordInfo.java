package com.taltavik.rvs.viewer.bean;

/**
 * Timing record schedule of one camera; the engine fills it in.
 */
public class RvsTimeRecordInfo {
    private int camIndex;

    public int getCamIndex() {
        return camIndex;
    }

    /**
     * There is no range check, so any int is stored as given.
     */
    public void setCamIndex(int camIndex) {
        this.camIndex = camIndex;
    }
}
