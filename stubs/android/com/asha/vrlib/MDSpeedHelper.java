/*
 * Stand-in for com.asha.vrlib.MDSpeedHelper of the 360-degree video renderer library (no registry
 * serves it): the drag speed handed to MDAbsObject3D.updateTouch.
 */
package com.asha.vrlib;

public class MDSpeedHelper {
    private float speedX;
    private float speedY;

    public MDSpeedHelper(float speedX, float speedY) {
        this.speedX = speedX;
        this.speedY = speedY;
    }

    public float getSpeedX() {
        return speedX;
    }

    public float getSpeedY() {
        return speedY;
    }
}
