/*
 * Extends the GL media view for direct connections: it opens the live stream by SSID when one is
 * set, forces a two-stream setup with streamer type 5, and turns decoded PCM audio into a decibel
 * level posted to a caller-supplied Handler. The public two-argument bindCid fixes the low and
 * high stream ids and passes the chosen one to the superclass's bindCid. changeQulity swaps
 * between those ids by closing the current stream and rebinding. setSsid has to be called before
 * the stream opens, or the ordinary openLiveStream path is used.
 */
package com.taltavik.rvs.viewer.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;

import com.taltavik.rvs.internal.RvsLog;
import com.taltavik.rvs.viewer.bean.StreamerInfo;
import com.taltavik.rvs.viewer.constant.StreamerType;

public class GLMediaViewExDirect extends GLMediaView {

    private static final String TAG = GLMediaViewExDirect.class.getSimpleName();

    /**
     * Stays -1 until the first pre-draw pass records the measured size, and that listener is only
     * registered by the single-argument constructor.
     */
    private int vWidth = -1;
    private int vHeight = -1;

    private int mCurrentWidth = -1;
    private int mCurrentHeight = -1;
    private int mFirstSpace;

    /**
     * Receives each non-negative loudness value as the message's what field.
     */
    private Handler mHandler;

    /**
     * An empty value selects media.openLiveStream instead of the direct open.
     */
    private String mSsid = "";

    public GLMediaViewExDirect(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GLMediaViewExDirect(Context context) {
        super(context);

        // 设置慢放模式
        setSmoothMode(1000L);

        ViewTreeObserver vto = this.getViewTreeObserver();
        // Runs before the first draw, once layout has measured the view, then unregisters itself
        // so the size is captured only once.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                vWidth = getMeasuredWidth();
                vHeight = getMeasuredHeight();

                mCurrentWidth = vWidth;
                mCurrentHeight = vHeight;

                // 防止多次执行
                getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
    }

    public void setHandler(Handler handler){
        this.mHandler = handler;
    }

    public void setSsid(String ssid) {
        mSsid = ssid;
    }


    @Override
    public void onPcmOutput(short[] buffer, int size) {
        super.onPcmOutput(buffer, size);

        if (mHandler != null && size > 0) {
            long v = 0;
            // Sums the squares across the whole array, then divides by size below to get the mean
            // square.
            for (int i = 0; i < buffer.length; i++) {
                v += buffer[i] * buffer[i];
            }

            Log.w(TAG, "onPcmOutput v:" + v + "--size:" + size);

            // A mean square of 10000 gives 10*log10(10000) = 40. Silence gives log10(0) =
            // -Infinity, which the int cast turns into Integer.MIN_VALUE.
            int soundPorgress = (int) ( 10 * Math.log10((double) v / size));  // 分贝
            Log.w(TAG, "onPcmOutput soundPorgress:" + soundPorgress);

            // Drops negative results, which covers silence and a mean square below 1.
            if (soundPorgress >= 0){
                mHandler.sendEmptyMessage(soundPorgress);
            }
        }

    }


    @Override
    protected void openLiveStream() {
        //连接成功后, 根据streamId打开码流
        if (liveStreamId <= 0) {
            // 打开码流
            if (!mSsid.isEmpty()){
                liveStreamId = media.openDirectLiveStream(cid,mSsid,cameraIndex,streamId,0);
            } else {
                liveStreamId = media.openLiveStream(cid, cameraIndex, streamId, 0);
            }
            RvsLog.i(GLMediaView.class, "openLiveStream()", mCidLogStr + "get liveStreamId = " + liveStreamId);

            // While the open returns 0 and fewer than 10 attempts have been counted, message 0 is
            // posted to mHandlerGL five seconds later. Otherwise a 0 id is reported as a failure,
            // the counter is reset, and the renderer gets the id either way.
            if (0 == liveStreamId && mLinkCount < 10) {
                mHandlerGL.sendEmptyMessageDelayed(0, 5000);
            } else {
                if (0 == liveStreamId) {
                    linkFailed(LinkCameraError.OPEN_LIVE_STREAM_FAIL);
                }
                mLinkCount = 0;
                glMediaViewRender.setLiveStreamId(liveStreamId);
            }
        }
    }

    @Override
    public void bindCid(long cid, int cameraIndex) {
        checkCid(cid, cameraIndex);

        // Passes a null StreamerInfo, so checkCid runs again in the overload.
        bindCid(cid, cameraIndex, null);
    }

    @Override
    public void bindCid(long cid, int cameraIndex, StreamerInfo streamerInfo) {

        checkCid(cid, cameraIndex);

        // The count is fixed at 2, so stream 0 is always the low stream and stream 1 the high
        // stream.
        mStreamCount = 2;
        if (mStreamCount <= 0) {
            linkFailed(LinkCameraError.NO_CAMERA_INFO);
            RvsLog.e(GLMediaView.class, "bindCid()", "mStreamCount <= 0");
            return;
        }

        this.streamerType = 5;
        int streamId = 0;
        // 支持双码流切换
        if (mStreamCount > 1) {
            mLowStreamId = 0;
            mHightStreamId = 1;
            // With mIsHighQuality true this picks stream 1, otherwise stream 0.
            streamId = mIsHighQuality ? mHightStreamId : mLowStreamId;
        }

        if (mEnableHardwareDecoder) {
            startHardwareDecoder();
        }

        RvsLog.i(GLMediaView.class, "bindCid()", mCidLogStr + "mStreamerType = "
                + StreamerType.convertStreamerTypeToString(this.streamerType));

        bindCid(cid, cameraIndex, streamId);
    }

    @Override
    public void changeQulity(boolean isVGA, final GLMediaView.ChangeQulityResultCallback result) {
        // Toggles first, so the rebind below opens the other stream.
        mIsHighQuality = !mIsHighQuality;

        mChangeQulityResultCallback = result;

        if (streamerType == 5) {
            if (liveStreamId > 0) {
                media.closeStream(liveStreamId);
            }

            // 清除画面
            glMediaViewRender.setStreamDecoder(-1, -1);
            glMediaViewRender.isFirst = true;

            bindCid(cid, cameraIndex, mIsHighQuality ? mHightStreamId : mLowStreamId);
            if (result != null) {
                // Reports 0 straight after rebinding, without waiting for the new stream to open.
                result.onResult(0);
            }
        }
    }


    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        float dintanceX = e2.getX() - e1.getX();
        float dintanceY = e2.getY() - e1.getY();

        // Flings only move the camera when the render's display_w equals display_w_3.
        if (glMediaViewRender.display_w == glMediaViewRender.display_w_3) {
            if (Math.abs(dintanceX) > Math.abs(dintanceY)) {
                //水平移动
                int value = (int) dintanceX;
                // The axis with the larger drag wins, scaled by 0.2, so a 150 px horizontal fling
                // sends 30.
                command.ctrlPTZorMove(cid, cameraIndex, 0, (int) (value * 0.2), 0, 0);
            } else {
                int value = (int) dintanceY;
                command.ctrlPTZorMove(cid, cameraIndex, 0, 0, (int) (value * 0.2), 0);
            }

        }
        // Always returns true, so the fling counts as handled even when no command is sent.
        return true;
    }

}
