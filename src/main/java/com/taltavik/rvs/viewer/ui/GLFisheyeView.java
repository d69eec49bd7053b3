/*
 * Shows a fisheye camera stream by driving an MDVRLibrary instance that is built on this view and
 * pulls each YUV420 frame from the listener set with setLoadYuv420Listener. Drawing happens only
 * on request, so a background thread started on attach and stopped on detach asks for a redraw
 * about every 33 ms. Mode, cruise and fisheye-angle setters keep their own copy of the value and
 * also pass it to the library. onMeasure sizes the view to the video's aspect ratio, which setRect
 * updates.
 */
package com.taltavik.rvs.viewer.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.asha.vrlib.MDVRLibrary;
import com.asha.vrlib.Yuv420Frame;
import com.taltavik.rvs.internal.RvsLog;

public class GLFisheyeView extends AbstractMediaView {

    private static final String TAG = GLFisheyeView.class.getSimpleName();
    private GLFisheyeManager.LoadYuv420Listener mListener;

    private Context mContext;
    private MDVRLibrary mVRLibrary;

    int[] getWH = {0, 0};

    public int getFisheyeMode() {
        return fisheyeMode;
    }

    /**
     * Set by setModeType or setFisheyeDegreeDistance and read back only through getFisheyeMode;
     * the two constants below are its named values.
     */
    private int fisheyeMode = 360;

    public static final int FISHEYE_MODE_180 = 180;

    public static final int FISHEYE_MODE_360 = 360;

    public float getFisheyeDegree() {
        return fisheyeDegree;
    }

    /**
     * Holds the angle after the range check in setFisheyeDegreeDistance, not the raw argument.
     */
    private float fisheyeDegree = 0;

    /**
     * Starts true. setDefaultCruise changes only this flag, which reaches the library on the next
     * setMode, while setCruise also applies it at once.
     */
    private boolean mCruiseEnable = true;

    private Thread mRenderThread;

    public GLFisheyeView(Context context) {
        super(context);
        init(context);
    }

    public GLFisheyeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // Requests an OpenGL ES 2.0 context before the library is built on this view.
        setEGLContextClientVersion(2);

        // The cast requires the view to be created with an Activity context. The library pulls
        // frames through the provider below, which yields null while no listener is set.
        mVRLibrary = MDVRLibrary.with((Activity) mContext)
                .displayMode(101)
                .projectionMode(220)
                .interactiveMode(2)
                .asYuv420(new MDVRLibrary.IYuv420Privider() {
                    @Override
                    public Yuv420Frame getYuv420Frame() {
                        return loadYuv420();
                    }
                })
                .pinchEnabled(true)
                .build(this);

        // Frames are drawn only when requested, so the render thread started on attach sets the
        // frame rate.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    private void startRenderThread() {
        // Repeated attaches start at most one thread; onDetachedFromWindow clears this field so
        // the next attach starts a fresh one.
        if (mRenderThread != null) {
            return;
        }
        // Requests a redraw roughly every 33 ms until interrupted
        mRenderThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Thread.sleep clears the interrupt flag when it throws, so the catch restores
                // it and an interrupt that arrives during the sleep also ends this loop.
                while (!Thread.currentThread().isInterrupted()) {
                    requestRender();
                    try {
                        Thread.sleep(33);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        Thread.currentThread().interrupt();
                    }
                }
            }
        });
        mRenderThread.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startRenderThread();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mRenderThread != null) {
            mRenderThread.interrupt();
            mRenderThread = null;
        }
        super.onDetachedFromWindow();
    }

    public void bindActivity(Activity activity) {
        mVRLibrary.bindActivity(activity);
    }

    public void setDefaultCruise(boolean enable) {
        mCruiseEnable = enable;
    }

    public void setCruise(boolean enable) {
        this.mCruiseEnable = enable;
        mVRLibrary.setCruise(enable);
    }

    public boolean isCruiseEnable() {
        return mCruiseEnable;
    }

    public void setLoadYuv420Listener(GLFisheyeManager.LoadYuv420Listener listener) {
        mListener = listener;
    }

    /**
     * Each accepted code switches the display mode first and then the projection mode, using the
     * fixed pairs below. Any other code switches nothing but still re-posts the cruise flag.
     */
    public void setMode(int mode) {
        if (mVRLibrary != null) {
            if (mode == 220) {
                mVRLibrary.switchDisplayMode((Activity) mContext, 101);
                mVRLibrary.switchProjectionMode((Activity) mContext, 220);
            } else if (mode == 222) {
                mVRLibrary.switchDisplayMode((Activity) mContext, 101);
                mVRLibrary.switchProjectionMode((Activity) mContext, 222);
            } else if (mode == 221) {
                mVRLibrary.switchDisplayMode((Activity) mContext, 102);
                mVRLibrary.switchProjectionMode((Activity) mContext, 221);
            }else if (mode == 223) {
                mVRLibrary.switchDisplayMode((Activity) mContext, 103);
                mVRLibrary.switchProjectionMode((Activity) mContext, 223);
            }else if (mode == 224) {
                mVRLibrary.switchDisplayMode((Activity) mContext, 101);
                mVRLibrary.switchProjectionMode((Activity) mContext, 224);
            }else if (mode == 225) {
                mVRLibrary.switchDisplayMode((Activity) mContext, 101);
                mVRLibrary.switchProjectionMode((Activity) mContext, 225);
            }

            // Posted to the library's GL handler, when it has one, so the stored cruise flag is
            // set again after the switch calls.
            if (mVRLibrary.getMDGLHandler() != null) {
                mVRLibrary.getMDGLHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        mVRLibrary.setCruise(mCruiseEnable);
                    }
                });
            }
        }
    }

    /**
     * These are the aspect source in onMeasure and are sent to the library by setRect; they start
     * at 640 by 480.
     */
    protected int videoWidth = DEFAULT_VIDEO_WIDTH;
    protected int videoHeight = DEFAULT_VIDEO_HEIGHT;


    public static final int DEFAULT_VIDEO_WIDTH = 640;
    public static final int DEFAULT_VIDEO_HEIGHT = 480;

    @Override
    void setRenderPostion(int gl_w, int gl_h, int display_w, int display_h) {

    }

    /**
     * No new layout is requested here, so onMeasure uses the new size only on the next measure
     * pass.
     */
    public void setRect(int width, int height){
        videoWidth = width;
        videoHeight = height;
        if (mVRLibrary != null) {
            mVRLibrary.onTextureResize(videoWidth, videoHeight);
        }
    }

    public void setModeType(int mode) {
        fisheyeMode = mode;
    }

    public void setFisheyeDegreeDistance(int mode, float fisheyeDegree){
        // Angles below 0, or at or above 90, fall back to 0. The distance is 0.5 minus half the
        // cosine: 60 degrees gives 0.5 - 0.25 = 0.25, 0 gives 0, and it nears 0.5 toward 90.
        if (fisheyeDegree < 0 || fisheyeDegree >= 90){
            fisheyeDegree = 0;
        }
        float FisheyeDegreeDistance = (float) (0.5 - Math.cos(Math.toRadians(fisheyeDegree))*0.5);
        this.fisheyeMode = mode;
        this.fisheyeDegree = fisheyeDegree;
        Log.i("FisheyeDbg" , "----FisheyeDegreeDistance:" + FisheyeDegreeDistance);
        if (mVRLibrary != null) {
            mVRLibrary.setFisheyeDegreeDistance(mode, FisheyeDegreeDistance);
        }
    }

    @Override
    void startLink() {

    }

    @Override
    void linkSucces() {

    }

    @Override
    void linkFailed(LinkCameraError error) {

    }


    byte[] y;
    byte[] u;
    byte[] v;

    /**
     * Called from the library's frame provider for each frame it pulls.
     */
    private Yuv420Frame loadYuv420() {
        if (mListener != null) {
            return mListener.loadYuv420(this);
        }
        return null;
    }

    /**
     * Fits the video's aspect ratio inside the space the parent allows, and a side measured
     * EXACTLY keeps the parent's size. Example: 640x480 (ratio 1.33) in AT_MOST 1080x1920 (ratio
     * 0.56) takes the first branch, giving width 1080 and height 1080 / 1.33 = 810.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int maxWidth = measureMaxDimension(videoWidth, widthMeasureSpec);
        int maxHeight = measureMaxDimension(videoHeight, heightMeasureSpec);

        boolean useMaxWith = View.MeasureSpec.getMode(widthMeasureSpec) == View.MeasureSpec.EXACTLY;
        boolean useMaxHeight = View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.EXACTLY;

        // A zero height makes a ratio infinite or NaN rather than throwing, because the division
        // is done in float. NaN fails both comparisons, so the last branch uses the maximum sizes.
        float originRatio = (float) videoWidth / (float) videoHeight;
        float maxRatio = (float) maxWidth / (float) maxHeight;

        int width;
        int height;
        if (originRatio > maxRatio) {
            width = maxWidth;
            if (useMaxHeight) {
                height = maxHeight;
            } else {
                height = (int) (width / originRatio);
            }
        } else if (originRatio < maxRatio) {
            height = maxHeight;
            if (useMaxWith) {
                width = maxWidth;
            } else {
                width = (int) (height * originRatio);
            }
        } else {
            width = maxWidth;
            height = maxHeight;
        }
        setMeasuredDimension(width, height);
        RvsLog.e(GLFisheyeView.class, "onMeasure()view size = ("+width +", "+height + ")");
    }

    /**
     * EXACTLY and AT_MOST both give the spec's size; UNSPECIFIED falls back to the video
     * dimension.
     */
    private int measureMaxDimension(int defaultSize, int measureSpec) {
        int mode = View.MeasureSpec.getMode(measureSpec);
        int size = View.MeasureSpec.getSize(measureSpec);
        int val = defaultSize;
        if (mode == View.MeasureSpec.EXACTLY) {
            val = size;
        } else if (mode == View.MeasureSpec.AT_MOST) {
            val = size;
        }
        return val;
    }

    public void setSufaceViewSize(int width, int heigh) {
        // Layout params must already be assigned, for example by adding the view to a parent. They
        // are changed in place and set again so a new layout runs.
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.width = width;
        lp.height = heigh;
        setLayoutParams(lp);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes orientation changes to the library, again casting the stored context to an
        // Activity.
        if (mVRLibrary != null) mVRLibrary.onOrientationChanged((Activity) mContext);
    }

    public MDVRLibrary getmVRLibrary(){
        return mVRLibrary;
    }
}
