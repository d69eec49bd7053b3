/*
 * Stand-in for com.asha.vrlib.Yuv420Frame of the 360-degree video renderer library (no registry
 * serves it): one planar YUV 4:2:0 frame with its size and timestamp, the members this app calls.
 */
package com.asha.vrlib;

public class Yuv420Frame {
    private int width;
    private int height;
    private byte[] y;
    private byte[] u;
    private byte[] v;
    private int timestamp;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public byte[] getY() {
        return y;
    }

    public void setY(byte[] y) {
        this.y = y;
    }

    public byte[] getU() {
        return u;
    }

    public void setU(byte[] u) {
        this.u = u;
    }

    public byte[] getV() {
        return v;
    }

    public void setV(byte[] v) {
        this.v = v;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }
}
