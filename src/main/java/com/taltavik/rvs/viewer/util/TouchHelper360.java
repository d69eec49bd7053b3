/*
 * Turns raw touch events on a 360 view into drag, pinch-zoom, click and double-click callbacks.
 * handleTouchEvent reads the action itself to report drag begin and end and to track the
 * two-finger distance, then passes each event to a GestureDetector whose listener reports clicks,
 * double taps and drag moves with a velocity. The mode field links both paths: a second finger
 * switches to pinch, which suppresses clicks, drag moves and flings until the last finger lifts or
 * the gesture is cancelled. The inner PinchInfo computes the pinch scale relative to the distance
 * and scale captured when fingers go down, clamped to the range from setPinchConfig.
 */
package com.taltavik.rvs.viewer.util;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;

import com.taltavik.rvs.viewer.constant.VRTouchState;
import com.taltavik.rvs.viewer.ui.GLMediaView360;

import java.util.LinkedList;
import java.util.List;

@SuppressWarnings("unused")
public class TouchHelper360 {
    private static final int MODE_INIT = 0;
    private static final int MODE_PINCH = MODE_INIT + 1;

    private GLMediaView360.IAdvanceGestureListener mAdvanceGestureListener;
    /**
     * Only non-null listeners are added, and each is called in insertion order on a confirmed
     * single tap outside pinch mode.
     */
    private List<GLMediaView360.IGestureListener> mClickListeners = new LinkedList<GLMediaView360.IGestureListener>();
    private GestureDetector mGestureDetector;
    private int mCurrentMode = MODE_INIT;
    private PinchInfo mPinchInfo = new PinchInfo();

    private float maxScale;
    private float minScale;
    private float defaultScale;// default scale value.
    private float mSensitivity; // sensitivity of zoom

    private float mGlobalScale = 1; // scale of pinch.

    private float mPositionX = 0;
    private float mPositionY = 0;
    /**
     * Obtained on the first onDown and cleared on later ones, so it holds only the current
     * gesture; onScroll relies on onDown having run first.
     */
    private VelocityTracker mTracker;
    /**
     * Replaced with zero speed on each ACTION_DOWN and updated by each scroll, so drag end carries
     * the last scroll velocity, or zero for a tap.
     */
    private SpeedHelper360 mSpeed;
    /**
     * False by default, so pinch moves change nothing until setPinchEnabled(true).
     */
    private boolean mPinchEnabled;
    private int index;

    public TouchHelper360(Context context) {
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // avoid dispatching click event during doing pinch.
                if (mCurrentMode == MODE_PINCH) {
                    return false;
                }

                for (GLMediaView360.IGestureListener listener : mClickListeners) {
                    listener.onClick(e);
                }

                return true;
            }

            @Override
            public boolean onDown(MotionEvent e) {
                if (mTracker == null) {
                    mTracker = VelocityTracker.obtain();
                } else {
                    mTracker.clear();
                }
                mTracker.addMovement(e);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // There is no mode check here, so a double tap is reported even during pinch.
                if (mAdvanceGestureListener != null) {
                    mAdvanceGestureListener.onDoubleClick();
                }
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // avoid dispatching drag event during doing pinch.
                if (mCurrentMode == MODE_PINCH) {
                    return false;
                }

                //calc speed for moving
                mTracker.addMovement(e2);
                //单位是像素/s
                mTracker.computeCurrentVelocity(1000);

                // The velocity is in pixels per second; the position passed on is the latest point
                // of the moving finger.
                if (mAdvanceGestureListener != null) {
                    if (mSpeed != null) {
                        mSpeed.setSpeedX(mTracker.getXVelocity());
                        mSpeed.setSpeedY(mTracker.getYVelocity());
                    } else {
                        mSpeed = new SpeedHelper360(mTracker.getXVelocity(), mTracker.getYVelocity());
                    }
                    mPositionX = e2.getX();
                    mPositionY = e2.getY();
                    mAdvanceGestureListener.onDrag(mPositionX, mPositionY, mSpeed, VRTouchState.VRTouchStateMove.intValue());
                }

                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // ignore fling during doing pinch.
                if (mCurrentMode == MODE_PINCH) {
                    return false;
                }

                // Flings are consumed but produce no callback of their own.
                return true;
            }
        });
    }

    public boolean handleTouchEvent(MotionEvent me, int index) {
        this.index = index;
        // Masking strips the pointer-index bits so secondary-finger actions match the POINTER_DOWN
        // and POINTER_UP cases.
        switch (me.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mPositionX = me.getX();
                mPositionY = me.getY();
                mSpeed = new SpeedHelper360(0, 0);
                if (mAdvanceGestureListener != null) {
                    mAdvanceGestureListener.onDrag(mPositionX, mPositionY, mSpeed, VRTouchState.VRTouchStateBegan.intValue());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mPositionX = me.getX();
                mPositionY = me.getY();
                // Only ACTION_UP reports drag end; a cancel leaves pinch mode without telling the
                // listener.
                if ((me.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                    if (mAdvanceGestureListener != null) {
                        mAdvanceGestureListener.onDrag(mPositionX, mPositionY, mSpeed, VRTouchState.VRTouchStateEnd.intValue());
                    }
                }
                mCurrentMode = MODE_INIT;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (mCurrentMode == MODE_PINCH) {
                    if (me.getPointerCount() > 2) {
                        // Shifting the action right by Byte.SIZE (8 bits) gives the lifted
                        // pointer's index: lifting index 0 of fingers 0, 1, 2 re-marks with 1 and
                        // 2. Lifting index 2 or higher, or going from two fingers to one, keeps
                        // the baseline and pinch mode.
                        if (me.getAction() >> Byte.SIZE == 0)
                            markPinchInfo(me.getX(1), me.getY(1), me.getX(2), me.getY(2));
                        else if (me.getAction() >> Byte.SIZE == 1)
                            markPinchInfo(me.getX(0), me.getY(0), me.getX(2), me.getY(2));
                    }

                }

                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Each extra finger re-marks from pointers 0 and 1, so the scale reached so far
                // becomes the base for the next pinch.
                mCurrentMode = MODE_PINCH;
                markPinchInfo(me.getX(0), me.getY(0), me.getX(1), me.getY(1));
                break;
            case MotionEvent.ACTION_MOVE:
                if (mCurrentMode == MODE_PINCH) {
                    if (me.getPointerCount() > 1) {
                        float d = calDistance(me.getX(0), me.getY(0), me.getX(1), me.getY(1));
                        handlePinch(d);
                    }
                }
                break;
            default:
                break;
        }


        // The detector runs after the switch, so its callbacks see the mode already updated for
        // this event.
        return mGestureDetector.onTouchEvent(me);
    }

    /**
     * Sets the pinch scale directly.
     *
     * @param scaleValue new scale
     */
    public void scaleTo(float scaleValue) {
        // The value also becomes the base the next pinch adds to.
        setScaleInner(mPinchInfo.setScale(scaleValue));
    }

    public void reset() {
        // Only PinchInfo is reset; the listener is not notified.
        mPinchInfo.reset();
    }

    private void handlePinch(float currentDistance) {
        if (mPinchEnabled) {
            setScaleInner(mPinchInfo.pinch(currentDistance));
        }
    }

    private void setScaleInner(float scale) {
        if (mAdvanceGestureListener != null) {
            mAdvanceGestureListener.onPinch(scale);
        }

        mGlobalScale = scale;
    }

    private void markPinchInfo(float x1, float y1, float x2, float y2) {
        mPinchInfo.mark(x1, y1, x2, y2);
    }

    /**
     * Euclidean distance; for (0,0) and (3,4) it returns 5.
     */
    private static float calDistance(float x1, float y1, float x2, float y2) {
        double v = Math.pow(x1 - x2, 2);
        double v2 = Math.pow(y1 - y2, 2);

        return (float) Math.sqrt(v + v2);
    }

    /**
     * Applies min, max, sensitivity and default scale from the config.
     */
    public void setPinchConfig(PinchConfig360 pinchConfig) {
        minScale = pinchConfig.getMin();
        maxScale = pinchConfig.getMax();
        mSensitivity = pinchConfig.getSensitivity();
        defaultScale = pinchConfig.getDefaultValue();

        //Ensure len(default) <= len(max) && len(default) >= len(min)
        defaultScale = Math.max(minScale, defaultScale);
        defaultScale = Math.min(maxScale, defaultScale);

        // The clamped default goes to the listener but is not stored in PinchInfo; reset() does
        // that.
        setScaleInner(defaultScale);
    }

    public void addClickListener(GLMediaView360.IGestureListener gestureListener) {
        if (gestureListener != null) {
            mClickListeners.add(gestureListener);
        }
    }

    public void setAdvanceGestureListener(GLMediaView360.IAdvanceGestureListener advanceGestureListener) {
        mAdvanceGestureListener = advanceGestureListener;
    }

    public void setPinchEnabled(boolean enabled) {
        this.mPinchEnabled = enabled;
    }

    private class PinchInfo {
        private float x1, y1, x2, y2;
        private float oDistance;
        private float currentScale;
        private float prevScale;

        public void mark(float x1, float y1, float x2, float y2) {
            this.x1 = x1;
            this.y1 = y1;
            this.x2 = x2;
            this.y2 = y2;

            this.oDistance = calDistance(x1, y1, x2, y2);
            // Saving the current scale as the base lets a new pinch continue from where the last
            // one stopped.
            this.prevScale = currentScale;
        }

        public float pinch(float currentDistance) {
            // A zero start distance, with both fingers on one point, is replaced by the first move
            // distance, which avoids dividing by zero; that move then changes nothing.
            if (oDistance == 0) {
                oDistance = currentDistance;
            }
            // Example: start 200, current 300, sensitivity 0.5, base 1.0 gives (300/200 - 1) * 0.5
            // = 0.25, so the scale is 1.25 before clamping to minScale..maxScale.
            float deltaScale = currentDistance / oDistance - 1;
            deltaScale *= mSensitivity;
            currentScale = prevScale + deltaScale;
            currentScale = Math.max(currentScale, minScale);
            currentScale = Math.min(currentScale, maxScale);
            return currentScale;
        }

        public float setScale(float val) {
            prevScale = val;
            currentScale = val;
            return currentScale;
        }

        public float reset() {
            return setScale(defaultScale);
        }
    }
}
