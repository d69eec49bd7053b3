package com.taltavik.rvs.viewer.util;

/**
 * Limits, sensitivity and default of the pinch scale that TouchHelper360 applies.
 */
public class PinchConfig360 {
    private float min = 1.0f;
    private float max = 5.0f;
    private float sensitivity = 3.0f;
    private float defaultValue = 1.0f;

    public PinchConfig360 setMin(float min) {
        this.min = min;
        return this;
    }

    public PinchConfig360 setMax(float max) {
        this.max = max;
        return this;
    }

    public PinchConfig360 setSensitivity(float sensitivity) {
        this.sensitivity = sensitivity;
        return this;
    }

    public PinchConfig360 setDefaultValue(float defaultValue) {
        this.defaultValue = defaultValue;
        return this;
    }

    public float getMin() {
        return min;
    }

    public float getMax() {
        return max;
    }

    public float getSensitivity() {
        return sensitivity;
    }

    public float getDefaultValue() {
        return defaultValue;
    }
}
