package com.taltavik.rvs.viewer.ui;

import android.view.MotionEvent;

import com.taltavik.rvs.viewer.util.SpeedHelper360;

/**
 * The gestures of the 360-degree view, as TouchHelper360 reports them.
 */
public final class GLMediaView360 {

    private GLMediaView360() {
    }

    public interface IGestureListener {
        void onClick(MotionEvent e);
    }

    public interface IAdvanceGestureListener {
        void onDoubleClick();

        /**
         * @param touchState a VRTouchState code: began, move or end
         */
        void onDrag(float x, float y, SpeedHelper360 speed, int touchState);

        void onPinch(float scale);
    }
}
