/*
 * Stand-in for com.asha.vrlib.MDVRLibrary of the 360-degree video renderer library (no registry
 * serves it). It keeps the modes and settings this app sets and installs a plain renderer on the
 * GLSurfaceView that, each frame, runs the work posted to the GL handler, pulls the current YUV
 * frame from the provider and clears the surface; the fisheye projection itself is not drawn.
 */
package com.asha.vrlib;

import android.app.Activity;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MDVRLibrary {

    public interface IYuv420Privider {
        Yuv420Frame getYuv420Frame();
    }

    private final MDGLHandler glHandler = new MDGLHandler();
    private final IYuv420Privider yuv420Privider;
    private int displayMode;
    private int projectionMode;
    private final int interactiveMode;
    private final boolean pinchEnabled;
    private boolean cruise;
    private int textureWidth;
    private int textureHeight;
    private int fisheyeMode;
    private float fisheyeDegreeDistance;
    private Activity activity;

    private MDVRLibrary(Builder builder) {
        activity = builder.activity;
        displayMode = builder.displayMode;
        projectionMode = builder.projectionMode;
        interactiveMode = builder.interactiveMode;
        yuv420Privider = builder.yuv420Privider;
        pinchEnabled = builder.pinchEnabled;
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public static class Builder {
        private final Activity activity;
        private int displayMode;
        private int projectionMode;
        private int interactiveMode;
        private IYuv420Privider yuv420Privider;
        private boolean pinchEnabled;

        private Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder displayMode(int displayMode) {
            this.displayMode = displayMode;
            return this;
        }

        public Builder projectionMode(int projectionMode) {
            this.projectionMode = projectionMode;
            return this;
        }

        public Builder interactiveMode(int interactiveMode) {
            this.interactiveMode = interactiveMode;
            return this;
        }

        public Builder asYuv420(IYuv420Privider privider) {
            this.yuv420Privider = privider;
            return this;
        }

        public Builder pinchEnabled(boolean enabled) {
            this.pinchEnabled = enabled;
            return this;
        }

        public MDVRLibrary build(GLSurfaceView glSurfaceView) {
            final MDVRLibrary library = new MDVRLibrary(this);
            glSurfaceView.setRenderer(new GLSurfaceView.Renderer() {
                @Override
                public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                    GLES20.glClearColor(0f, 0f, 0f, 1f);
                }

                @Override
                public void onSurfaceChanged(GL10 gl, int width, int height) {
                    GLES20.glViewport(0, 0, width, height);
                }

                @Override
                public void onDrawFrame(GL10 gl) {
                    library.glHandler.dealMessage();
                    if (library.yuv420Privider != null) {
                        library.yuv420Privider.getYuv420Frame();
                    }
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
                }
            });
            return library;
        }
    }

    public void bindActivity(Activity activity) {
        this.activity = activity;
    }

    public void setCruise(boolean cruise) {
        this.cruise = cruise;
    }

    public void switchDisplayMode(Activity activity, int mode) {
        this.activity = activity;
        displayMode = mode;
    }

    public void switchProjectionMode(Activity activity, int mode) {
        this.activity = activity;
        projectionMode = mode;
    }

    public MDGLHandler getMDGLHandler() {
        return glHandler;
    }

    public void onTextureResize(float width, float height) {
        textureWidth = (int) width;
        textureHeight = (int) height;
    }

    public void setFisheyeDegreeDistance(int mode, float distance) {
        fisheyeMode = mode;
        fisheyeDegreeDistance = distance;
    }

    public void onOrientationChanged(Activity activity) {
        this.activity = activity;
    }
}
