/*
 * Base for GLSurfaceView views whose subclasses supply render positioning and callbacks for a
 * link's start, success and failure; the nested enums name the fitting choices and link error
 * reasons.
 */
package com.taltavik.rvs.viewer.ui;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public abstract class AbstractMediaView extends GLSurfaceView {

    public enum VideoRenderType {
        FIT_CENTER,
        FIT_XY,
        FIT_XY_WITH_RATIO
    }
    public enum LinkCameraError {
        NO_CAMERA_INFO,
        AUDIO_INIT_ERROR,
        OPEN_LIVE_STREAM_FAIL,
        TRIAL_TIME_OUT,
        LIVE_STREAM_CLOSED,
    }


    public AbstractMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * These abstract methods are package-private, so only subclasses in this package can implement
     * them.
     */
    abstract void setRenderPostion(int dx, int dy, int width, int height);
    abstract void startLink();
    abstract void linkSucces();
    abstract void linkFailed(LinkCameraError error);

    public AbstractMediaView(Context context) {
        super(context);
    }
    /**
     * Returns 0 unless a subclass overrides it.
     */
    public long getSmoothMode(){
        return 0;
    }
}
