/*
 * Extends GLMediaView with two extras: it turns each PCM audio buffer into a decibel-style level
 * sent to a Handler as a message code, and it turns flings into camera move commands. The
 * context-only constructor also sets smooth mode and records the view's measured size once, at the
 * first pre-draw.
 */
package com.taltavik.rvs.viewer.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;

public class GLMediaViewEx extends GLMediaView {

    private static final String TAG = GLMediaViewEx.class.getSimpleName();

    private Handler mHandler;

    public GLMediaViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GLMediaViewEx(Context context) {
        super(context);
        // Only this constructor sets smooth mode and the size listener; with the AttributeSet
        // constructor the sizes stay at -1.
        setSmoothMode(1000);

        final ViewTreeObserver vto = getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                vWidth = getMeasuredWidth();
                vHeight = getMeasuredHeight();
                mCurrentWidth = vWidth;
                mCurrentHeight = vHeight;
                // Removes itself after the first pre-draw, so the sizes record only the first
                // measurement.
                getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
    }


    private int vHeight = -1;
    private int vWidth = -1;
    private int mFirstSpace;
    private int mCurrentWidth = -1;
    private int mCurrentHeight = -1;

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    @Override
    public void onPcmOutput(short[] buffer, int size) {
        super.onPcmOutput(buffer, size);
        // Sums the squares over the whole buffer but divides by size, so samples after size are
        // counted too. The sum is a long, so large loud buffers do not overflow. Example: 100
        // samples of 100 give 10*log10(1,000,000/100) = 40.
        if (mHandler != null && size > 0) {
            long v = 0;


            for (int i = 0; i < buffer.length; i++) {
                v += (buffer[i] * buffer[i]);
            }
            Log.w(TAG, "onPcmOutput v:" + v + "--size:" + size);
            // With silence v is 0, log10 gives negative infinity, and the int cast yields
            // Integer.MIN_VALUE, which the check below drops.
            int soundPorgress = (int) (10 * Math.log10(v / (double) size));
            Log.w(TAG, "onPcmOutput soundPorgress:" + soundPorgress);

                // The level is delivered as the message's what code.
                if (soundPorgress >= 0) {
                    mHandler.sendEmptyMessage(soundPorgress);
                }
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        final float dintanceX = e2.getX() - e1.getX();
        final float dintanceY = e2.getY() - e1.getY();
        // Commands are sent only while display_w equals display_w_3. The larger axis sets the
        // direction: a drag of dx 120 and dy -30 is horizontal and positive, so the fourth
        // argument is 50. Vertical moves use the fifth argument.
        if (glMediaViewRender.display_w == glMediaViewRender.display_w_3) {
            if (Math.abs(dintanceX) > Math.abs(dintanceY)) {
                if (dintanceX > 0) {
                    command.ctrlPTZorMove(cid, cameraIndex, 0, 50, 0, 0);
                } else {
                    command.ctrlPTZorMove(cid, cameraIndex, 0, -50, 0, 0);
                }
            } else {
                if (dintanceY > 0) {
                    command.ctrlPTZorMove(cid, cameraIndex, 0, 0, 50, 0);
                } else {
                    command.ctrlPTZorMove(cid, cameraIndex, 0, 0, -50, 0);
                }
            }
        }
        // The fling is reported as consumed even when no command is sent.
        return true;
    }
}
