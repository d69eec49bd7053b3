package com.taltavik.rvs.jni;

/**
 * Native facade for the 360-degree renderer; its calls must be made on the GL thread.
 */
public class NativeVr360 {
    /**
     * Created on the first getInstance and shared by every caller, under the same GL-thread rule.
     */
    private static NativeVr360 instance = null;

    private NativeVr360() {
    }

    public static NativeVr360 getInstance() {
        if (instance == null) {
            instance = new NativeVr360();
        }
        return instance;
    }

    public native int updateTexture(int width, int height, int planes, float fisheyeDegree, byte[] y, byte[] u, byte[] v);

    public native int display();

    public native int setSize(int width, int height);

    public native int taltaVikVRRenderManager(float scale, int projectionMode);

    public native int doubleClick();
}
