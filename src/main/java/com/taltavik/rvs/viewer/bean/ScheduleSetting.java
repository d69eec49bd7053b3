package com.taltavik.rvs.viewer.bean;

/**
 * One slot of a schedule: on or off, interval value, start and end second of the day and the week mask (bit 0 the first day).
 */
public class ScheduleSetting {
    private boolean enable;
    private int intervalValue;
    /**
     * This is seconds since the start of the day, e.g. 9:30 is 34200. No setter checks the range,
     * or that start comes before end.
     */
    private int startSecond;
    private int endSecond;
    /**
     * Bit n set means day n is on. E.g. 3 sets bits 0 and 1, the first two days.
     */
    private int weekFlag;

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public int getIntervalValue() {
        return intervalValue;
    }

    public void setIntervalValue(int intervalValue) {
        this.intervalValue = intervalValue;
    }

    public int getStartSecond() {
        return startSecond;
    }

    public void setStartSecond(int startSecond) {
        this.startSecond = startSecond;
    }

    public int getEndSecond() {
        return endSecond;
    }

    public void setEndSecond(int endSecond) {
        this.endSecond = endSecond;
    }

    public int getWeekFlag() {
        return weekFlag;
    }

    public void setWeekFlag(int weekFlag) {
        this.weekFlag = weekFlag;
    }
}
