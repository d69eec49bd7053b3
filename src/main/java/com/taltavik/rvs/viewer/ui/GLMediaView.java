/*
 * Shows a device's live camera stream in an OpenGL ES 2.0 view and wraps the viewer's media,
 * command and audio services around it. Binding a cid picks a stream id from the streamer's camera
 * info. Once the surface exists, the view opens a live stream, retrying every 5 s. When Media
 * reports the stream CREATED, a background thread polls for its description and posts it to
 * mDisplayHandler, which sizes the decoder, frame buffers, layout and audio. The renderer then
 * pulls YUV frames through onRenderData. Command results come back through onCmdRequestStatus,
 * matched by request id, and link progress reaches the listener at most once per link attempt.
 */
package com.taltavik.rvs.viewer.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaCodecInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import com.taltavik.rvs.audio.AudioIOHandler;
import com.taltavik.rvs.internal.RvsLog;
import com.taltavik.rvs.viewer.Command;
import com.taltavik.rvs.viewer.Media;
import com.taltavik.rvs.viewer.StreamerInfoMgr;
import com.taltavik.rvs.viewer.Viewer;
import com.taltavik.rvs.viewer.bean.MediaDataDesc;
import com.taltavik.rvs.viewer.bean.ReadVideoInfo;
import com.taltavik.rvs.viewer.bean.RvsCameraInfo;
import com.taltavik.rvs.viewer.bean.StreamerInfo;
import com.taltavik.rvs.viewer.callback.CommandCallback;
import com.taltavik.rvs.viewer.callback.CustomDataRecvCallback;
import com.taltavik.rvs.viewer.callback.MediaStreamStateCallback;
import com.taltavik.rvs.viewer.codec.AudioType;
import com.taltavik.rvs.viewer.constant.CameraRotateType;
import com.taltavik.rvs.viewer.constant.MediaStreamState;
import com.taltavik.rvs.viewer.constant.RvsError;
import com.taltavik.rvs.viewer.constant.StreamerType;
import com.taltavik.rvs.viewer.exception.IllegalCameraIndexException;
import com.taltavik.rvs.viewer.exception.IllegalCidException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The view is itself the callback for stream state, gestures, command results, custom data, frame
 * requests and PCM audio, so all of these events reach the same shared state: cid, liveStreamId
 * and the request ids.
 */
public class GLMediaView extends AbstractMediaView implements MediaStreamStateCallback, GestureDetector.OnGestureListener, ScaleGestureDetector.OnScaleGestureListener, CommandCallback, CustomDataRecvCallback,
        GLMediaViewRender.RenderYUVFrame, AudioIOHandler.AuidoCallback {

    /**statusCode:0 */
    public static final int SUCCESS = 0;
    /**statusCode:30001 */
    public static final int FAILED = 30001;
    /**statusCode:30002 */
    public static final int WRONG_PARAMETER = 30002;
    /**statusCode:30003 */
    public static final int UNKNOWN_ERROR = 30003;
    /**statusCode:30004 */
    public static final int NOT_SUPPORT = 30004;
    /**statusCode:30005 */
    public static final int NO_FILES = 30005;

    private static final String TAG = GLMediaView.class.getSimpleName();
    /**
     * Passed to AudioIOHandler in init together with this view as the PCM callback;
     * PCM_OUTPUT_SIZE below is passed the same way.
     */
    private static final int PCM_INPUT_SIZE = 2048;
    private static final int PCM_OUTPUT_SIZE = 320;
    /**
     * Fallback video size. onMeasure uses it before a stream description arrives, and
     * mDisplayHandler falls back to it when the description reports a non-positive width or
     * height.
     */
    public static final int DEFAULT_VIDEO_WIDTH = 640;
    public static final int DEFAULT_VIDEO_HEIGHT = 480;

    protected GLMediaViewRender glMediaViewRender;
    protected Media media;
    protected StreamerInfoMgr streamerInfoMgr;
    protected Command command;
    /**
     * Zero means no cid is bound; surfaceCreated opens a stream only when this is non-zero, and
     * checkCid rejects values <= 0.
     */
    protected long cid;
    protected int cameraIndex;
    protected int streamId;
    /**
     * Zero means no live stream is open. openLiveStream only opens a stream while this is <= 0, so
     * it must be cleared before a different stream can be opened.
     */
    protected long liveStreamId;

    /**
     * Id of the outgoing two-way audio stream, or 0 when none; both stopSendRevAudio and
     * closeLiveVideo stop it and reset it to 0.
     */
    private long revStreamId;

    private HardwareDecoder mHardwareDecoder;
    /**
     * Allocated in mDisplayHandler once the stream size is known: width*height bytes for a
     * compressed frame, and width*height*3/2 bytes for a decoded YUV 4:2:0 picture.
     */
    private byte[] mFrameData;
    private byte[] mYUVBuffer;
    /**
     * Selects the decoding path in onRenderData; startHardwareDecoder clears it when the decoder
     * can't start or reports no usable colour format.
     */
    protected boolean mEnableHardwareDecoder;

    private GestureDetector mGestureDetector;
    private ScaleGestureDetector mScaleGestureDetector;

    /**
     * These audio settings are wrapped in a PCM16 MediaDataDesc for the outgoing stream; the
     * sample rate is also the rate the live stream's audio is resampled to.
     */
    protected int channelConfig = 1;
    protected int bitsPerSample = 16;
    public int audioSampleRateInHz = 8000;

    /**
     * Read from the bound camera's info; the low and high stream ids are set to 0 and 1 only when
     * the camera offers more than one stream, otherwise both stay 0.
     */
    protected int mStreamCount;
    protected int mLowStreamId;
    protected int mHightStreamId;
    protected String mCidLogStr;

    private ToggleCameraFlashResultCallback mToggleCameraFlashResultCallback;
    private SwitchFrontRearCameraResultCallback mSwitchFrontRearCameraResultCallback;
    private FlipCammeraResultCallback mFlipCammeraResultCallback;
    private CustomCommandResultCallback mCustomCommandResultCallback;
    protected ChangeQulityResultCallback mChangeQulityResultCallback;

    private boolean mIsRecordingVideo;
    private boolean mIsRecordAudio;
    private String mRecordVideoPath = "";
    /**
     * Chooses the high or low stream in bindCid, and changeQulity toggles it.
     */
    protected boolean mIsHighQuality;
    private boolean mEnableGestureMoveIPCamera = false;
    /**
     * Taken from StreamerInfo in bindCid. changeQulity handles type 5 by reopening a different
     * stream, and every other type by an encoder command.
     */
    protected int streamerType;

    /**
     * Request ids returned by Command. onCmdRequestStatus compares incoming ids with these to pick
     * the result callback, so a newer request of the same kind replaces the older id.
     */
    private long mFlipCameraCommand = 0;
    protected long mChangeQulityCommand = 0;
    private long mSwitchFontRearCameraCommand = 0;
    private long mToggleCameraFlashCommand = 0;
    private RenderPostionCallBack mRenderPostionCallBack;

    protected int videoWidth = DEFAULT_VIDEO_WIDTH;
    protected int videoHeight = DEFAULT_VIDEO_HEIGHT;
    private Context mContext;
    /**
     * Lets bindCid open the stream at once when the surface already exists; otherwise
     * surfaceCreated does it later.
     */
    private boolean mSurfaceCreated;

    public interface ToggleCameraFlashResultCallback {
        /**
         * @param statusCode 0:success
         * otherwise:failed and show error code.
         */
        public void onResult(int statusCode);
    }

    public interface SwitchFrontRearCameraResultCallback {
        /**
         * @param statusCode 0:success
         * otherwise:failed and show error code.
         */
        public void onResult(int statusCode);
    }

    public interface FlipCammeraResultCallback {
        /**
         * @param statusCode 0:success
         * otherwise:failed and show error code.
         */
        public void onResult(int statusCode);
    }

    public interface ChangeQulityResultCallback {
        /**
         * @param statusCode 0:success
         * otherwise:failed and show error code.
         */
        public void onResult(int statusCode);
    }


    public interface CustomCommandResultCallback {
        /**
         * @param result call back result
         */
        public void onResult(String result);
    }

    /**
     * setRenderPos receives the sizes forwarded from setRenderPostion, and onTapup is fired by
     * onSingleTapUp.
     */
    public interface RenderPostionCallBack {
        public void setRenderPos(int gl_w, int gl_h, int display_w,
                                 int display_h);

        public void onTapup();
    }


    public GLMediaView(Context context) {
        super(context);
        init(context);
    }

    public GLMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * The GL ES version must be set before setRenderer, which is why the order here matters.
     * mDisplayHandler is a field initializer, so it already exists when it is handed to the
     * renderer. The shared Command is given this view as its result and custom-data callback, and
     * the AudioIOHandler instance, obtained through getInstance, pulls and pushes PCM through
     * onPcmInput and onPcmOutput.
     */
    private void init(Context context) {
        mContext = context;
        setEGLContextClientVersion(2);

        media = Viewer.getViewer().getMedia();
        command = Viewer.getViewer().getCommand();
        command.setCmdCallback(this);
        command.setCustomDataRecvCallback(this);
        streamerInfoMgr = Viewer.getViewer().getStreamerInfoMgr();

        mHardwareDecoder = new HardwareDecoder();

        glMediaViewRender = new GLMediaViewRender(context, 0, media, mDisplayHandler);
        glMediaViewRender.setYuvDataRender(this);
        setRenderer(glMediaViewRender);

        mGestureDetector = new GestureDetector(context, this);
        mScaleGestureDetector = new ScaleGestureDetector(context, this);
        audioHanlder = AudioIOHandler.getInstance(context);
        audioHanlder.setAuidoCallback(this, PCM_INPUT_SIZE, PCM_OUTPUT_SIZE);
    }

    /**
     * Message 0 is a delayed retry of openLiveStream; each retry bumps mLinkCount before trying,
     * and that count caps the retries.
     */
    protected Handler mHandlerGL = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    mLinkCount++;
                    openLiveStream();
                    break;
            }
        }
    };
    /**
     * When true, the surface lifecycle opens and closes the stream by itself, and bindCid opens it
     * as soon as the surface exists.
     */
    private boolean autoOpenLiveVideo = true;



    public void autoOpenLiveVideo(boolean open) {
        autoOpenLiveVideo = open;
    }

    /**
     * Tells the listener a link attempt is starting and resets the once-only success and failure
     * flags before the stream is opened.
     */
    public void openLiveVideo() {
        startLink();
        openLiveStream();
    }

    /**
     * Tears down in this order: outgoing audio, the audio device, the live stream, then the
     * hardware decoder. Clearing liveStreamId lets the next open create a new stream.
     */
    public void closeLiveVideo() {
        if (revStreamId != 0) {
            media.stopRevAudioStream(revStreamId);
            revStreamId = 0;
        }
        audioHanlder.releaseAudio();
        if (liveStreamId > 0) {
            media.closeStream(liveStreamId);
            liveStreamId = 0;
        }
        if (mEnableHardwareDecoder) {
            mHardwareDecoder.stop();
        }
        mLinkCount = 0;
        // Dropping queued retries stops a pending message from reopening the stream after it has
        // been closed.
        mHandlerGL.removeMessages(0);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        super.surfaceCreated(holder);
        // The state callback is registered before openLiveVideo runs, so the CREATED event for the
        // new stream has a receiver.
        media.addMediaStreamStateCallback(this);
        if (autoOpenLiveVideo && 0 != cid) {
            openLiveVideo();
        }
        mSurfaceCreated = true;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        super.surfaceDestroyed(holder);
        // The callback is unregistered before closing, so stream events for this view stop
        // arriving once its surface is gone.
        media.removeMediaStreamStateCallback(this);
        if (autoOpenLiveVideo) {
            closeLiveVideo();
        }
        mSurfaceCreated = false;
    }

    /**
     * streamerInfo must not be null. Each failure reports NO_CAMERA_INFO once and leaves the old
     * binding in place. For example, with two streams and high quality on, streamId is 1. With a
     * single stream, streamId is 0 whatever the quality setting.
     */
    public void bindCid(long cid, int cameraIndex, StreamerInfo streamerInfo) {
        checkCid(cid, cameraIndex);
        RvsCameraInfo[] cameraInfoS = streamerInfo.getCameraInfo();
        if (null == cameraInfoS) {
            linkFailed(LinkCameraError.NO_CAMERA_INFO);
            RvsLog.e(GLMediaView.class, "bindCid()", "null == cameraInfo");
        } else {
            if (cameraIndex >= cameraInfoS.length) {
                linkFailed(LinkCameraError.NO_CAMERA_INFO);
                RvsLog.e(GLMediaView.class, "bindCid()", "cameraIndex >= cameraInfo.length");
            } else {
                mStreamCount = cameraInfoS[cameraIndex].getStreamCount();
                if (mStreamCount <= 0) {
                    linkFailed(LinkCameraError.NO_CAMERA_INFO);
                    RvsLog.e(GLMediaView.class, "bindCid()", "mStreamCount <= 0");
                } else {
                    streamerType = streamerInfo.getStreamerType();
                    int streamId = 0;

                    // Only multi-stream cameras get distinct low and high ids; in that case
                    // mIsHighQuality picks between them.
                    if (mStreamCount > 1) {
                        mLowStreamId = 0;
                        mHightStreamId = 1;
                        streamId = mIsHighQuality ? mHightStreamId : mLowStreamId;
                    }
                    // The decoder starts with the current videoWidth and videoHeight, which are
                    // 640x480 until a stream description has been received.
                    if (mEnableHardwareDecoder) {
                        startHardwareDecoder();
                    }
                    RvsLog.i(GLMediaView.class, "bindCid()", mCidLogStr + "mStreamerType = " + StreamerType.convertStreamerTypeToString(streamerType));
                    bindCid(cid, cameraIndex, streamId);
                }
            }
        }
    }

    /**
     * Only affects the next bindCid; an open stream is not switched.
     */
    public void setQualityHigh(boolean flag) {
        mIsHighQuality = flag;
    }

    /**
     * Looks the cid up in StreamerInfoMgr and hands the result to the overload that validates the
     * camera index and stream count.
     */
    public void bindCid(long cid, int cameraIndex) {
        checkCid(cid, cameraIndex);
        StreamerInfo streamerInfo = streamerInfoMgr.getStreamerInfo(cid);
        RvsLog.i(GLMediaView.class, "bindCid()", "get StreamerInfo");
        bindCid(cid, cameraIndex, streamerInfo);
    }


    /**
     * Neither bindCid overload declares these exceptions, so they are unchecked. A cid <= 0 or a
     * negative cameraIndex fails before any state changes.
     */
    protected void checkCid(long cid, int cameraIndex) throws IllegalCidException, IllegalCameraIndexException {
        // 检查cid是否合法
        String illegalCid = "please check your cid, it must be numbers and > 0!";
        if (cid <= 0)
            throw new IllegalCidException(illegalCid);
        // 检测cameraIndex是否合法
        String illegalCameraId = "cameraIndex must >= 0";
        if (cameraIndex < 0)
            throw new IllegalCameraIndexException(illegalCameraId);
    }

    /**
     * Only stores the target and opens the stream when the surface exists. If a stream is already
     * open, openLiveStream keeps it, which is why changeQulity clears liveStreamId before calling
     * this.
     */
    protected void bindCid(long cid, int cameraIndex, int streamId) {
        // 设置cid，cameraId，streamId
        this.cid = cid;
        // Log prefix, e.g. "[CID:123]" for cid 123.
        mCidLogStr = "[CID:" + cid + "]";
        this.cameraIndex = cameraIndex;
        this.streamId = streamId;

        if (mSurfaceCreated && autoOpenLiveVideo) {
            openLiveVideo();
        }
    }

    /**
     * Does nothing while a stream is open. A zero id from Media schedules another try in 5 s. Any
     * non-zero result, or the last failure, resets mLinkCount and passes the id to the renderer.
     */
    protected void openLiveStream() {
        if (liveStreamId <= 0) {
            // 开启视频流，并获得视频流id
            liveStreamId = media.openLiveStream(cid, cameraIndex, streamId, 0);
            RvsLog.i(GLMediaView.class, "openLiveStream()", mCidLogStr + "get liveStreamId = " + liveStreamId);

            // mLinkCount is 0 on the first try and goes up by one per retry, so retries are
            // scheduled at counts 0 through 9. A zero id at count 10 reports OPEN_LIVE_STREAM_FAIL
            // once instead.
            if (0 == liveStreamId && mLinkCount < 10) {
                mHandlerGL.sendEmptyMessageDelayed(0, 5000);
            } else {
                if (0 == liveStreamId) {
                    linkFailed(LinkCameraError.OPEN_LIVE_STREAM_FAIL);
                }
                mLinkCount = 0;
                // 把liveStreamId设置给GLSurfaceView的render，render将用这个id获取视频流数据
                glMediaViewRender.setLiveStreamId(liveStreamId);
            }
        }
    }

    /**
     * Ignores events for any stream other than the current live one. CLOSED reports
     * LIVE_STREAM_CLOSED through the once-only linkFailed.
     */
    @Override
    public void onMediaStreamState(long streamId, MediaStreamState streamState, RvsError error) {
        if (streamId == liveStreamId && streamState == MediaStreamState.CREATED) {
            // 创建异步线程去获取视频描述信息
            final long descStreamId = streamId;
            // The description is polled every 10 ms off the calling thread. The result is posted
            // to mDisplayHandler, so the view, renderer and audio setup happen on that handler's
            // thread.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    MediaDataDesc mediaDataDesc = null;
                    RvsLog.i(GLMediaView.class, "onMediaStreamState()", mCidLogStr + "start to get media data desc...");
                    // The loop ends when a description arrives, when the stream is closed or
                    // replaced, or when the thread is interrupted.
                    while (null == mediaDataDesc && descStreamId == liveStreamId) {
                        // 获取视频描述信息
                        if (null != media) {
                            // Reading liveStreamId here is the same as using descStreamId, because
                            // the loop condition has just checked that the two are equal.
                            mediaDataDesc = media.getStreamDesc(liveStreamId);
                        }
                        if (null == mediaDataDesc) {
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException e) {
                                RvsLog.e(GLMediaView.class, "onMediaStreamState()", mCidLogStr + e.toString());
                                break;
                            }
                        } else {
                            RvsLog.i(GLMediaView.class, "onMediaStreamState()", mCidLogStr + "get media data desc.");
                            // Message.obtain takes a message from the platform pool instead of
                            // allocating a new one.
                            Message message = Message.obtain();
                            message.obj = mediaDataDesc;
                            message.what = GET_MEDIA_DATA;
                            mDisplayHandler.sendMessage(message);
                            break;
                        }
                    }
                }
            });
            thread.start();
        } else if (streamId == liveStreamId && streamState == MediaStreamState.CLOSED) {
            linkFailed(LinkCameraError.LIVE_STREAM_CLOSED);
        }

    }

    private boolean enableHardwareDecoder() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mEnableHardwareDecoder = true;
        } else {
            mEnableHardwareDecoder = false;
        }
        return mEnableHardwareDecoder;
    }

    /**
     * A colour format of -1 after start, or an IOException, leaves the hardware path off, and
     * onRenderData then uses Media's own decoded output.
     */
    protected void startHardwareDecoder() {
        try {
            mHardwareDecoder.start(videoWidth, videoHeight);
            if (-1 == mHardwareDecoder.getCurrentColorFormat()) {
                mEnableHardwareDecoder = false;
            } else {
                mEnableHardwareDecoder = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
            mEnableHardwareDecoder = false;
        }
    }


    /**
     * 设置背景的颜色
     *
     * @param r red 0~255
     * @param g green 0~255
     * @param b blue 0~255
     * @param a Alpha 0~255
     */
    public void setBackgroundColor(int r, int g, int b, int a) {
        // Converts 0–255 channels to the 0–1 floats the renderer takes; e.g. 128 becomes about
        // 0.502.
        glMediaViewRender.setBackgroundColor(r / 255.0f, g / 255.0f, b / 255.0f, a / 255.0f);
    }

    /** 关闭声音 */
    public void soundOff() {
        // The flag is also passed to startAudio when the stream description arrives, so muting
        // before the stream starts is applied then too.
        audioHanlder.pauseAudioPlay();
        mIsPlayAudio = false;
    }

    /** 打开声音 */
    public void soundOn() {
        audioHanlder.resumeAudioPlay();
        mIsPlayAudio = true;
    }

    /** 获取是否已经打开声音 */
    public boolean isSoundOn() {
        return mIsPlayAudio;
    }

    /** 开启双向语音 */
    public void startSendRevAudio() {
        // Resumes microphone capture, then opens the outgoing stream to the bound cid; captured
        // PCM reaches it through onPcmOutput.
        audioHanlder.resumeAudioRecord();
        revStreamId = media.startRevAudioStream(cid);
        mIsRecordAudio = true;
    }

    /**
     * 开启双向语音
     *
     * @param camId 摄像头id
     */
    public void startSendRevAudioEx(int camId) {
        // Same as startSendRevAudio, but the outgoing stream targets the given camera id.
        audioHanlder.resumeAudioRecord();
        revStreamId = media.startRevAudioStreamEx(cid, camId);
        mIsRecordAudio = true;
    }

    /** 停止发送双向语音 */
    public void stopSendRevAudio() {
        // Capture is paused even when no outgoing stream is open; the stream is stopped only if
        // its id is non-zero.
        audioHanlder.pauseAudioRecord();
        if (revStreamId != 0) {
            media.stopRevAudioStream(revStreamId);
            revStreamId = 0;
        }
        mIsRecordAudio = false;
    }

    /** 获取是否已经开启发送双向语音状态 */
    public boolean isSendRevAudio() {
        return mIsRecordAudio;
    }

    /**
     * 录像
     *
     * @return 若成功开启录像,则返回true,否则为false
     */
    public boolean startRecordVideo(String path) {
        // Both a null and an empty path throw NullPointerException. An existing file at the path
        // is deleted first. The result is Media's startLocalRecord return value, or false if that
        // call throws.
        if (null == path)
            throw new NullPointerException("path should not be null!");
        if ("".equals(path))
            throw new NullPointerException("invalid path!");

        boolean ret = false;
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
        // The flag and path are set before the recording call, so isRecordingVideo reports true
        // even when starting fails.
        mIsRecordingVideo = true;
        mRecordVideoPath = path;
        try {
            ret = media.startLocalRecord(liveStreamId, path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        command.forceIFrame(cid, cameraIndex, streamId);
        return ret;
    }

    /**
     * Broadcasts a media-scanner request for the file's URI so that other apps can list the new
     * file.
     */
    private void refreshContent(String path) {
        Uri uri = Uri.parse("file://" + path);
        getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
    }

    /**
     * 停止录像
     */
    public boolean stopRecordVideo() {
        // The scan request is sent only when Media reports a successful stop; the recording flag
        // is cleared either way.
        boolean stopResult = media.stopLocalRecord(liveStreamId);
        if (stopResult) {
            refreshContent(mRecordVideoPath);
        }
        mIsRecordingVideo = false;
        return stopResult;
    }

    /**
     * 获取是否已开启视频录像
     *
     * @return true:已开启;false:未开启
     */
    public boolean isRecordingVideo() {
        return mIsRecordingVideo;
    }

    /**
     * 打开或关闭camera flash
     *
     * @param result ToggleCameraFlashResultCallback
     */
    public void toggleCameraFlash(ToggleCameraFlashResultCallback result) {
        // The toggle result arrives later through onCmdRequestStatus, matched against the stored
        // request id.
        mToggleCameraFlashResultCallback = result;
        mToggleCameraFlashCommand = command.switchTorch(cid, cameraIndex);
    }

    /**
     * 切换摄像头前后路
     *
     * @param result SwitchFrontRearCameraResultCallback
     */
    public void switchFrontRearCamera(SwitchFrontRearCameraResultCallback result) {
        // Only the cid is sent, with no camera index; the result arrives through
        // onCmdRequestStatus.
        mSwitchFrontRearCameraResultCallback = result;
        mSwitchFontRearCameraCommand = command.switchFrontRearCamemar(cid);
    }

    /**
     * 前后摄像头翻转由上到下，左右
     *
     * @param result FlipCammeraResultCallback
     */
    public void flipCamera(FlipCammeraResultCallback result) {
        // Requests rotation of type BOTH for the bound camera; the result arrives through
        // onCmdRequestStatus.
        mFlipCammeraResultCallback = result;
        mFlipCameraCommand = command.cameraRotate(cid, cameraIndex, CameraRotateType.BOTH);
    }

    /**
     * 当前图像截图
     *
     * @param picturePath 图片截图存储为本地图片的路径
     */
    public boolean takeCapture(final String picturePath) {
        // A null, empty or non-".jpg" path throws NullPointerException; the suffix check ignores
        // case. The renderer writes the current image into the opened file. The method returns
        // false only when the file can't be opened.
        if (null == picturePath)
            throw new NullPointerException("picturePath should not be null!");

        if ("".equals(picturePath)) {
            throw new NullPointerException("invalid picturePath!");
        }
        if (!picturePath.toLowerCase().endsWith(".jpg")) {
            throw new NullPointerException("picturePath should end with .jpg !");
        }
        boolean sucess = false;
        FileOutputStream out = null;
        File jpg = new File(picturePath);
        try {
            out = new FileOutputStream(jpg);
            glMediaViewRender.rawByteArray2RGBABitmap2(out);
            refreshContent(picturePath);
            sucess = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            // The stream is flushed and closed in finally, so the file handle is released on both
            // the success path and the failure path.
            if (null != out) {
                try {
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sucess;
    }

    /**
     * 转换码流，在高画质与低画质之间切换
     */
    public void changeQulity(boolean isVGA, ChangeQulityResultCallback result) {
        // The flag flips before any result arrives, and nothing here restores it on a non-zero
        // status.
        mIsHighQuality = !mIsHighQuality;
        mChangeQulityResultCallback = result;

        // Type 5 switches by reopening the live stream on the other stream id, e.g. from 0 to 1
        // when going high. The renderer's decoder is reset first, and success is reported at once.
        // With a single-stream camera both ids are 0, so the same stream is reopened.
        if (streamerType == 5) {
            if (liveStreamId > 0) {
                media.closeStream(liveStreamId);
                liveStreamId = 0;
            }
            glMediaViewRender.setStreamDecoder(-1, -1);
            glMediaViewRender.isFirst = true;
            // The closed id is cleared above, so openLiveStream opens the new stream.
            bindCid(cid, cameraIndex, mIsHighQuality ? mHightStreamId : mLowStreamId);
            if (null != result) {
                result.onResult(0);
            }
        } else {
            // Every other type keeps the stream and sends one of two fixed encoder parameter sets.
            // The result is delivered through onCmdRequestStatus via mChangeQulityCommand.
            if (mIsHighQuality) {
                mChangeQulityCommand = command.changeStreamerEncoderQulity(
                        cid, cameraIndex, streamId, 768, 25, 30, 50);
            } else {
                mChangeQulityCommand = command.changeStreamerEncoderQulity(
                        cid, cameraIndex, streamId, 128, 15, 20, 25);
            }
        }
    }

    public boolean isHighQuality() {
        return mIsHighQuality;
    }

    /**
     * 发送自定义命令
     *
     * @param command  要发送的自定义命令
     * @param callback 收到对端自定义数据时回调
     */
    public boolean sendUserCommand(String command,
                                   CustomCommandResultCallback callback) {
        // A null or empty command throws NullPointerException. The text is encoded with the
        // platform default charset, and replies are decoded the same way in onReceiveCustomData.
        if (null == command) {
            throw new NullPointerException("command can not be null!");
        }
        if ("".equals(command)) {
            throw new NullPointerException("command can not be \"\"!");
        }
        this.mCustomCommandResultCallback = callback;
        return this.command.sendCustomData(cid, command.getBytes());
    }

    @Override
    public void onReceiveCustomData(long remoteCID, byte[] commandByte) {
        // Custom data from any remote cid goes to the last callback given to sendUserCommand;
        // remoteCID is not checked.
        if (null != mCustomCommandResultCallback) {
            String command = new String(commandByte);
            mCustomCommandResultCallback.onResult(command);
        }

    }

    /**
     * enable camera move when on gesture.
     *
     * @param isEnable false:disable true:enable
     */
    public void enableGestureMoveIPCamera(boolean isEnable) {
        // Read by onFling; when false, flings only log and send no camera command.
        mEnableGestureMoveIPCamera = isEnable;
    }

    /**
     * 设置显示内容类型
     *
     * @see com.taltavik.rvs.viewer.ui.AbstractMediaView.VideoRenderType
     */
    public void setVideoRenderType(VideoRenderType renderType) {
        // Forwards the render type to the renderer.
        glMediaViewRender.setVideoRenderType(renderType);
    }

    /**
     * Panning is measured from the ACTION_DOWN point, not the last move, with a 5 px dead zone.
     * E.g. down at (100,100) and a move to (103,108) gives disY 8 > 5, so moveVertices(3, 8) runs.
     * Every event also goes to both detectors, and returning true keeps the rest of the gesture
     * coming to this view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                x = event.getX();
                y = event.getY();
                break;

            case MotionEvent.ACTION_UP:
                // Lifting the finger commits the pan to the renderer's vertices.
                glMediaViewRender.upDateVertices();
                break;

            case MotionEvent.ACTION_MOVE:
                // Panning is skipped during a pinch or when more than one finger is down, so zoom
                // and pan don't act on the same gesture.
                if (!isScaling && 1 == event.getPointerCount()) {
                    glMediaViewRender.setGLHeight(getWidth(), getHeight());
                    float disX = event.getX() - x;
                    float disY = event.getY() - y;
                    if (Math.abs(disX) > 5 || Math.abs(disY) > 5) {
                        glMediaViewRender.moveVertices(disX, disY);
                    }
                }
                break;
        }
        mScaleGestureDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        return true;
    }

    /**
     * oldSpan holds the span at the start of the pinch; x and y hold the ACTION_DOWN point used by
     * the pan.
     */
    private float oldSpan = 1.0f, x, y;
    private boolean isScaling = false;

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // The scale is relative to the span at pinch start, not the previous event; e.g. a start
        // span of 200 px and a current span of 300 px gives 1.5.
        float span = detector.getCurrentSpan();
        float scale = span / oldSpan;
        glMediaViewRender.upDateVertices(scale);
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        RvsLog.i(GLMediaView.class, "onScaleBegin()");
        isScaling = true;
        oldSpan = detector.getCurrentSpan();
        glMediaViewRender.setGLHeight(getWidth(), getHeight());
        glMediaViewRender.upDateVertices();
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        RvsLog.i(GLMediaView.class, "onScaleEnd()");
        glMediaViewRender.upDateVertices();
        isScaling = false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    /**
     * A completed single tap is reported to the position callback, if one is set.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (null != mRenderPostionCallBack) {
            mRenderPostionCallBack.onTapup();
        }
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    /**
     * The larger axis decides the command. E.g. dx = -150 and dy = 40 sends (0, -150, 0, 0). A tie
     * goes to the vertical branch, and distances are truncated to int.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        float dintanceX = e2.getX() - e1.getX();
        float dintanceY = e2.getY() - e1.getY();
        RvsLog.i(GLMediaView.class, "onFling()", "dintanceX = " + dintanceX + ", dintanceY = " + dintanceY);
        if (mEnableGestureMoveIPCamera) {
            if (Math.abs(dintanceX) > Math.abs(dintanceY)) {
                command.ctrlPTZorMove(cid, cameraIndex, 0, (int) dintanceX, 0, 0);
            } else {
                command.ctrlPTZorMove(cid, cameraIndex, 0, 0, (int) dintanceY, 0);
            }
        }
        return true;
    }

    /**
     * Receives one startToLink per openLiveVideo. After that it gets at most one linkSucces and at
     * most one linkFailed, until the next link attempt.
     */
    public interface LinkCameraStatusListener {
        public void startToLink();

        public void linkFailed(LinkCameraError error);

        public void linkSucces();

    }

    /**
     * Once-only flags for the listener. Only startLink clears them, so repeated failures during
     * retries report just one error.
     */
    private boolean haveCallLinkSucces = false;
    private boolean haveCallLinkFailed = false;
    private LinkCameraStatusListener mLinkCameraStatusListener;
    protected int mLinkCount = 0;

    /**
     * Also hands this view to the renderer, so the renderer can reach this view's link callbacks.
     */
    public void setOnLinkCameraStatusListener(
            LinkCameraStatusListener linkCameraStatusListener) {
        this.mLinkCameraStatusListener = linkCameraStatusListener;
        if (null != glMediaViewRender) {
            glMediaViewRender.setGLMediaView(this);
        }
    }

    public void setRenderPostionCallBack(
            RenderPostionCallBack renderPostionCallBack) {
        this.mRenderPostionCallBack = renderPostionCallBack;
    }

    /**
     * 开始连接时的回调
     */
    void startLink() {
        // The flags are reset only when a listener is set; without one there is nothing to report.
        if (mLinkCameraStatusListener != null) {
            mLinkCameraStatusListener.startToLink();
            haveCallLinkSucces = false;
            haveCallLinkFailed = false;
        }
    }

    /**
     * 连接成功时的回调，连接成功显示画面时调用
     */
    void linkSucces() {
        // Later calls are ignored until startLink clears the flag.
        if (mLinkCameraStatusListener != null && !haveCallLinkSucces) {
            mLinkCameraStatusListener.linkSucces();
            haveCallLinkSucces = true;
        }
    }

    /**
     * 连接失败时的回调
     *
     * @param error 连接摄像头失败流程的枚举
     */
    void linkFailed(LinkCameraError error) {
        // A failure from bindCid, openLiveStream, stream closing, audio setup or trial timeout is
        // reported only once per link attempt.
        if (mLinkCameraStatusListener != null && !haveCallLinkFailed) {
            mLinkCameraStatusListener.linkFailed(error);
            haveCallLinkFailed = true;
        }
    }

    /**
     * Ids are checked in the order flip, quality, front/rear, flash; the first stored id that
     * matches, with a callback set, gets the status, and the rest are skipped.
     */
    @Override
    public void onCmdRequestStatus(long requestID, int statusCode) {
        if (requestID == mFlipCameraCommand && null != mFlipCammeraResultCallback) {
            mFlipCammeraResultCallback.onResult(statusCode);
        } else if (requestID == mChangeQulityCommand && null != mChangeQulityResultCallback) {
            mChangeQulityResultCallback.onResult(statusCode);
        } else if (requestID == mSwitchFontRearCameraCommand && null != mSwitchFrontRearCameraResultCallback) {
            mSwitchFrontRearCameraResultCallback.onResult(statusCode);
        } else if (requestID == mToggleCameraFlashCommand && null != mToggleCameraFlashResultCallback) {
            mToggleCameraFlashResultCallback.onResult(statusCode);
        }
    }

    /**
     * Returns a timestamp, or -999 when no stream is open. The hardware path reads the compressed
     * frame, decodes it into mYUVBuffer, then splits the planes. The software path lets Media
     * decode straight into the plane arrays.
     */
    @Override
    public int onRenderData(byte[] byYData, byte[] byUData, byte[] byVData, int[] outNeedSetWH) {
        int timestamp = -999;
        if (liveStreamId <= 0) {
        } else if (mEnableHardwareDecoder) {
            ReadVideoInfo info = media.getVideoData(liveStreamId, mFrameData);
            if (info.getDataLength() > 0) {
                int length = mHardwareDecoder.decodeH264Frame(mFrameData, (int) info.getDataLength(), info.getTimestamp(), mYUVBuffer);
                if (length > 0) {
                    // For YUV 4:2:0 the Y plane is 2/3 of the buffer and each chroma plane 1/6;
                    // e.g. 640x480 gives length 460800, ylen 307200 and uvlen 76800.
                    int ylen = length * 2 / 3;
                    int uvlen = length / 6;
                    System.arraycopy(mYUVBuffer, 0, byYData, 0, ylen);
                    // Semi-planar output interleaves U and V after Y, so byte ylen+2i goes to U
                    // and byte ylen+2i+1 to V. Otherwise U and V follow Y as separate blocks.
                    if (mHardwareDecoder.getCurrentColorFormat() == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
                        for (int i = 0; i < uvlen; i++) {
                            byUData[i] = mYUVBuffer[i * 2 + ylen];
                            byVData[i] = mYUVBuffer[i * 2 + ylen + 1];
                        }
                    } else {
                        System.arraycopy(mYUVBuffer, ylen, byUData, 0, uvlen);
                        System.arraycopy(mYUVBuffer, ylen + uvlen, byVData, 0, uvlen);
                    }
                    outNeedSetWH[0] = videoWidth;
                    outNeedSetWH[1] = videoHeight;
                }
            }
            // The timestamp comes from the read info even when no data was read or decoded.
            timestamp = (int) info.getTimestamp();
        } else {
            timestamp = media.getVideoDecodedData(liveStreamId, byYData, byUData, byVData, outNeedSetWH);
            // Media's return values 999 and -999 both report TRIAL_TIME_OUT through the once-only
            // linkFailed.
            if (999 == timestamp) {
                linkFailed(LinkCameraError.TRIAL_TIME_OUT);
            }
            if (-999 == timestamp) {
                linkFailed(LinkCameraError.TRIAL_TIME_OUT);
            }
        }
        return timestamp;
    }

    /**
     * Forwards the renderer's GL and display sizes to the position callback, if one is set.
     */
    @Override
    void setRenderPostion(int gl_w, int gl_h, int display_w, int display_h) {
        if (mRenderPostionCallBack != null) {
            mRenderPostionCallBack.setRenderPos(gl_w, gl_h, display_w, display_h);
        }
    }

    /**
     * Fits the video aspect ratio inside the allowed size, shrinking only a dimension that isn't
     * EXACTLY. E.g. 640x480 (ratio 1.333) within AT_MOST 1080x1920 gives a ratio of 0.5625. The
     * video is wider, so height becomes 1080/1.333 = 810 and the view is 1080x810. With equal
     * ratios the maximum size is kept.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int maxWidth = measureMaxDimension(videoWidth, widthMeasureSpec);
        int maxHeight = measureMaxDimension(videoHeight, heightMeasureSpec);
        int width = maxWidth;
        int height = maxHeight;

        boolean useMaxWith = (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY);
        boolean useMaxHeight = (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY);
        float originRatio = ((float) videoWidth) / ((float) videoHeight);
        float maxRatio = ((float) maxWidth) / ((float) maxHeight);

        if (originRatio > maxRatio) {
            if (useMaxHeight) {
                height = maxHeight;
            } else {
                height = (int) (width / originRatio);
            }
        } else if (originRatio < maxRatio) {
            if (useMaxWith) {
                width = maxWidth;
            } else {
                width = (int) (height * originRatio);
            }
        }
        setMeasuredDimension(width, height);
        RvsLog.e(GLMediaView.class, "onMeasure()" + "view size = (" + width + ", " + height + ")");
    }

    /**
     * EXACTLY and AT_MOST both yield the spec size; UNSPECIFIED falls back to the video dimension.
     */
    private int measureMaxDimension(int defaultSize, int measureSpec) {
        int result = defaultSize;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            result = specSize;
        }
        return result;
    }

    /**
     * getLayoutParams returns null until the view has been given layout params, for example by
     * being added to a parent; this method needs them to exist.
     */
    public void setSufaceViewSize(int width, int heigh) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = heigh;
        setLayoutParams(layoutParams);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCustomCommandListener(long remoteCID, int reqId, String customCommand) {

    }

    /**
     * Fills the playback buffer with the live stream's decoded audio. The return value is whatever
     * Media reports for that read.
     */
    @Override
    public int onPcmInput(short[] data, int dataCount) {
        return media.getAudioDecodedData(liveStreamId, data);
    }

    /**
     * Sends captured microphone PCM to the outgoing two-way audio stream.
     */
    @Override
    public void onPcmOutput(short[] data, int readSize) {
        media.writeRevAudioStreamData(data, readSize);
    }

    /**
     * Message id posted by the description-polling thread in onMediaStreamState.
     */
    private static final int GET_MEDIA_DATA = 8003;
    /**
     * Created without a looper, so it runs on the thread that constructed the view, which must
     * have a looper. It sets the video size, falling back to 640x480, and configures the renderer.
     * It relayouts only when the size differs from the default; e.g. 1280x720 triggers
     * requestLayout and allocates 921600- and 1382400-byte buffers. Audio starts last, and a
     * failure there reports AUDIO_INIT_ERROR.
     */
    private Handler mDisplayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (GET_MEDIA_DATA == msg.what) {
                MediaDataDesc desc = (MediaDataDesc) msg.obj;
                videoWidth = desc.getVideoWidth();
                videoHeight = desc.getVideoHeight();
                RvsLog.i(GLMediaView.class, "mDisplayHandler-->handleMessage()", "video size = (" + videoWidth + ", " + videoHeight + ")");
                // 设置视频宽高，如果宽高不对，启用默认宽高
                if (videoWidth <= 0 || videoHeight <= 0) {
                    videoWidth = DEFAULT_VIDEO_WIDTH;
                    videoHeight = DEFAULT_VIDEO_HEIGHT;
                }
                glMediaViewRender.setStreamDecoder(videoWidth, videoHeight);
                if (videoWidth != DEFAULT_VIDEO_WIDTH || videoHeight != DEFAULT_VIDEO_HEIGHT) {
                    requestLayout();
                }
                mFrameData = new byte[videoWidth * videoHeight];
                mYUVBuffer = new byte[videoWidth * videoHeight * 3 / 2];
                // 把Audio采样率，格式，声道数，设置给声卡，开启声卡
                final MediaDataDesc audioProperties = new MediaDataDesc(
                        AudioType.PCM16, audioSampleRateInHz, channelConfig,
                        bitsPerSample);
                // The outgoing stream and the live stream's audio are both set to
                // audioSampleRateInHz before the audio device starts with the current play and
                // record flags.
                media.setRevAudioStreamProperty(audioProperties);
                media.resampleAudio(liveStreamId, audioSampleRateInHz);
                try {
                    audioHanlder.startAudio(mIsPlayAudio, mIsRecordAudio);
                } catch (Exception e) {
                    linkFailed(LinkCameraError.AUDIO_INIT_ERROR);
                }
            }
        }
    };

    /**
     * Assigned in init from AudioIOHandler.getInstance.
     */
    private AudioIOHandler audioHanlder;
    /**
     * Defaults to true, so audio plays when the stream starts unless soundOff was called first.
     */
    private boolean mIsPlayAudio = true;
    /**
     * Delay value reported through the getSmoothMode override; 0 until setSmoothMode is called.
     */
    private long smooth_mode_delayed_ms = 0;



    public void setSmoothMode(long delayed_ms) {
        smooth_mode_delayed_ms = delayed_ms;
    }

    @Override
    public long getSmoothMode() {
        return smooth_mode_delayed_ms;
    }


}
