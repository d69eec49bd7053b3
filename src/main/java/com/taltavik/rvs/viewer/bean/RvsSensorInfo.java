package com.taltavik.rvs.viewer.bean;

/**
 * Schedule of one sensor of a streamer, identified by its type and index; the engine fills it in.
 */
public class RvsSensorInfo {
    /**
     * Starts as UNKNOWN, so a sensor the engine never filled in still has a type rather than null.
     */
    private SensorType sensorType = SensorType.UNKNOWN;
    private int sensorIndex;

    public enum SensorType {
        UNKNOWN(0);

        private int value;

        private SensorType(int value) {
            this.value = value;
        }

        public int intValue() {
            return value;
        }

        /**
         * Unknown codes map to UNKNOWN.
         */
        public static SensorType valueOfInt(int value) {
            // This is a linear scan. If two constants shared a code, the first declared one would
            // win.
            for (SensorType item : values()) {
                if (item.value == value) {
                    return item;
                }
            }
            return UNKNOWN;
        }
    }

    public SensorType getSensorType() {
        return sensorType;
    }

    public int getSensorIndex() {
        return sensorIndex;
    }
}
