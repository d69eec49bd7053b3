package com.taltavik.rvs.viewer.util;

/**
 * Drag speed in pixels per second.
 */
public class SpeedHelper360 {
    private float speedX;
    private float speedY;

    public SpeedHelper360(float speedX, float speedY) {
        this.speedX = speedX;
        this.speedY = speedY;
    }

    public float getSpeedX() {
        return speedX;
    }

    public void setSpeedX(float speedX) {
        this.speedX = speedX;
    }

    public float getSpeedY() {
        return speedY;
    }

    public void setSpeedY(float speedY) {
        this.speedY = speedY;
    }
}
