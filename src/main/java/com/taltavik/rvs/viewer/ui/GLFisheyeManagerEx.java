/*
 * Plays a video file opened through the media module's local-record stream on one or more fisheye
 * views, and wires audio playback, talk-back audio, recording, snapshots and device commands
 * around it. Binding a cid stores the target and calls openLiveVideo, which notifies the link
 * listener and opens the stream from the path given to setVideoPath, retrying every five seconds
 * on the main looper. When the media module reports the stream as created, a worker thread polls
 * for its description and posts it to mDisplayHandler, which sizes the views, allocates the YUV
 * planes, configures audio and reports success. Views then pull frames through the listener
 * installed by addFisheyeView, which calls getYuv420 on shared planes and one shared Yuv420Frame.
 * Command results come back through onCmdRequestStatus and are matched to stored request ids.
 */
package com.taltavik.rvs.viewer.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.asha.vrlib.Yuv420Frame;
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
import com.taltavik.rvs.viewer.ui.AbstractMediaView.LinkCameraError;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * GLFisheyeView管理器<br>
 * <br>
 */
public class GLFisheyeManagerEx implements MediaStreamStateCallback, CommandCallback, CustomDataRecvCallback, GLMediaViewRender.RenderYUVFrame, AudioIOHandler.AuidoCallback {
    private static final String TAG = GLFisheyeManagerEx.class.getSimpleName();
    /** 成功 */
    public static final int SUCCESS = 0;
    /** 失败 */
    public static final int FAILED = 30001;
    /** 参数不正确 */
    public static final int WRONG_PARAMETER = 30002;
    /** 未知错误 */
    public static final int UNKNOWN_ERROR = 30003;
    /** 不支持 */
    public static final int NOT_SUPPORT = 30004;
    /** 没有足够多个录像文件 */
    public static final int NO_FILES = 30005;

    /** 获取到MediaDataDesc后发送给显示Handler的消息 */
    private static final int GET_MEDIA_DATA = 8003;

    /** (long) 设备的CID */
    protected long cid;
    /** (int) 摄像头索引 */
    protected int cameraIndex;
    /** (int) 码流类型(主码流或者次码流) */
    protected int streamId;
    /** (long) openLocalRecordFileStream成功时返回的liveStreamId */
    protected long liveStreamId;
    /** (long) startRevAudioStream成功后返回的revStreamId */
    private long revStreamId;
    /** (StreamerType) 设备型号类型 */
    protected int streamerType;

    /** 保存对RVS用户控制模块的引用 */
    protected Command command;
    /** 保存对RVS媒体相关模块的引用 */
    protected Media media;
    /** 管理设备的多个属性的管理类 */
    protected StreamerInfoMgr streamerInfoMgr;

    /** 声道配置 */
    protected int channelConfig = 1;
    /** 采样精度 */
    protected int bitsPerSample = 16;
    /**
     * Used for the talk-back stream description and for resampling the live stream's audio, and
     * applied only when the stream description arrives.
     */
    public int audioSampleRateInHz = 8000;

    /** 是否启用硬解 */
    private boolean mEnableHardwareDecoder;
    /** Fisheye View列表 */
    private List<GLFisheyeView> mFisheyeViewList;
    /** 硬件解码器 */
    private HardwareDecoder mHardwareDecoder;
    /** 主次码流总数 */
    private int mStreamCount;
    /** 主次码流的ID(0代表次码流，1代表主码流) */
    private int mHightStreamId;
    /** 主次码流的ID(0代表次码流，1代表主码流) */
    private int mLowStreamId;
    /** 当前播放主次码流 */
    private boolean mIsHighQuality;

    /** 是否在录制视频 */
    private boolean mIsRecordingVideo;
    /** 视频存储路径 */
    private String mRecordVideoPath = "";

    /** for hardware decoder */
    /** yuv data */
    private byte[] mYUVBuffer;
    /** h264 data */
    private byte[] mFrameData;

    /**
     * Start at 640x480 and are replaced by the stream description; plane, buffer and JPEG sizes
     * all come from these two fields.
     */
    protected int videoWidth = DEFAULT_VIDEO_WIDTH;
    protected int videoHeight = DEFAULT_VIDEO_HEIGHT;
    /**
     * Height of the frame handed to views: equal to videoHeight except in 180 mode, where it is
     * twice getRadius(videoHeight) and frames are padded up to it.
     */
    protected int videoRepairHeight = videoHeight;
    /**
     * Copied from the most recently added view, as is fisheyeDegree; only the value 180 changes
     * sizing and padding.
     */
    private int fisheyeMode = 360;
    /**
     * Angle in degrees used by getRadius; at 0 the radius is exactly half the height.
     */
    private float fisheyeDegree = 0;

    /** Activity'context */
    private Context mContext;

    private ReadWriteLock rwLock = new ReentrantReadWriteLock();

    /** 用于反转摄像机命令的请求ID*/
    private long mFlipCameraCommand = 0 ;
    /** 用于切换摄像机清晰度命令的请求ID*/
    private long mChangeQulityCommand = 0;
    /** 用于切换前后摄像机命令的请求ID*/
    private long mSwitchFontRearCameraCommand = 0;
    /** 用于开关闪光灯命令的请求ID*/
    private long mToggleCameraFlashCommand = 0;
    /**
     * 反转摄像头的结果回调
     * @see com.taltavik.rvs.viewer.ui.GLFisheyeManagerEx.FlipCammeraResultCallback
     * **/
    private FlipCammeraResultCallback mFlipCammeraResultCallback;

    /**
     *切换视频清晰度的结果回调
     *@see com.taltavik.rvs.viewer.ui.GLFisheyeManagerEx.ChangeQulityResultCallback
     *
     * **/
    private ChangeQulityResultCallback mChangeQulityResultCallback;
    /**
     *切换前后摄像头的结果回调
     *@see com.taltavik.rvs.viewer.ui.GLFisheyeManagerEx.SwitchFrontRearCameraResultCallback
     *
     * **/
    private SwitchFrontRearCameraResultCallback mSwitchFrontRearCameraResultCallback;

    /** 开关闪光灯操作结果回调
     *@see com.taltavik.rvs.viewer.ui.GLFisheyeManagerEx.ToggleCameraFlashResultCallback
     *
     * **/
    private ToggleCameraFlashResultCallback mToggleCameraFlashResultCallback;

    /** 自定义命令返回结果回调*/
    private CustomCommandResultCallback mCustomCommandResultCallback;

    /** 视频文件的绝对路径*/
    private String path;
    /**
     * Both sizes are passed to setAuidoCallback in init together with this manager as the
     * callback.
     */
    private static final int PCM_INPUT_SIZE = 2048;
    private static final int PCM_OUTPUT_SIZE = 320;
    private AudioIOHandler audioHanlder;
    private boolean mSoundOut;
    /**
     * Tracks whether talk-back capture is on; passed to startAudio when the stream description
     * arrives.
     */
    private boolean mIsRecordAudio;

    /**
     * Bound to the main looper; message 0 is the only one handled and is the delayed retry posted
     * by openLiveStream, which closeLiveVideo cancels with removeMessages(0).
     */
    private Handler mHandlerGL = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Counts a retry tick and opens again. openLiveStream compares the count against 10.
                    mLinkCount ++;
                    openLiveStream();
                    break;
            }
        }
    };

    /**
     * Created with no Looper argument, so it runs on the looper of the thread that constructs this
     * manager, and that thread must have one.
     */
    private Handler mDisplayHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (GET_MEDIA_DATA == msg.what) {
                MediaDataDesc desc = (MediaDataDesc) msg.obj;
                // The stream description's width is stored in videoWidth and its height in
                // videoHeight. Every size computed below inherits that assignment.
                videoWidth = desc.getVideoWidth();
                videoHeight = desc.getVideoHeight();

                RvsLog.i(GLFisheyeManagerEx.class, "mDisplayHandler-->handleMessage()", "video size = (" + videoWidth + ", " + videoHeight + ")");

                // A stream that is exactly 640x480 skips this block, so the views keep their size
                // and videoRepairHeight keeps its previous value, which starts at 480.
                if(videoWidth != DEFAULT_VIDEO_WIDTH || videoHeight != DEFAULT_VIDEO_HEIGHT) {
                    for (GLFisheyeView fisheyeView: mFisheyeViewList) {
                        Log.d("FisheyeDebug", "########### videoWidth = "+videoWidth);
                        Log.d("FisheyeDebug", "########### videoHeight = "+videoHeight);
                        // In 180 mode the height becomes twice getRadius; for example height 720
                        // at 30 degrees gives radius 416 and a repaired height of 832, which later
                        // pads each frame in getYuv420.
                        if (180 == fisheyeMode) {
                            videoRepairHeight = getRadius(videoHeight)*2;
                        } else {
                            videoRepairHeight = videoHeight;
                        }
                        fisheyeView.setRect(videoWidth, videoRepairHeight);
                        fisheyeView.requestLayout();
                    }
                }

                // Planes are sized for 4:2:0 data: for 1280x720, Y takes 921600 bytes and U and V
                // 230400 each; getYuv420 and takeCapture both read these shared arrays.
                int mSize = videoWidth * videoHeight;

                int mQSize = mSize / 4;
                yPlane = new byte[mSize];
                uPlane = new byte[mQSize];
                vPlane = new byte[mQSize];

                // Set only after the planes exist; getYuv420 returns null while it is false, and
                // openLiveStream clears it before each new open.
                prepareYUV = true;

                // mFrameData has room for width*height bytes of one compressed frame from
                // getVideoData; mYUVBuffer holds a decoded 4:2:0 frame, width*height*3/2 bytes,
                // 1382400 for 1280x720.
                mFrameData = new byte[videoWidth*videoHeight];
                mYUVBuffer = new byte[videoWidth*videoHeight*3/2];

                // The talk-back stream is described as 16-bit PCM with the configured rate,
                // channels and bits, and the live stream's audio is resampled to the same rate,
                // before audio I/O starts.
                media.setRevAudioStreamProperty(new MediaDataDesc(AudioType.PCM16, audioSampleRateInHz, channelConfig, bitsPerSample));
                media.resampleAudio(liveStreamId, audioSampleRateInHz);
                try {
                    // Playback and capture start in the states left by soundOn/soundOff and
                    // start/stopSendRevAudio, so muting before the stream is ready starts audio
                    // muted. Success is reported only after audio starts; any exception reports
                    // AUDIO_INIT_ERROR instead.
                    audioHanlder.startAudio(mIsPlayAudio, mIsRecordAudio);
                    linkSucces();
                }catch (Exception e) {
                    linkFailed(LinkCameraError.AUDIO_INIT_ERROR);
                }
            }
        }

    };

    /**
     * One frame object is returned to every view by getYuv420 and overwritten on each call, so a
     * view must use it before the next call.
     */
    Yuv420Frame mYuv420Frame = new Yuv420Frame();
    private int mTimestamp;
    /**
     * Filled by the decoder paths of getYuv420 and read by takeCapture; null until the first
     * stream description arrives.
     */
    byte[] yPlane;
    byte[] uPlane;
    byte[] vPlane;
    /** 视频宽高，getWH[0]为宽，getWH[1]为高 */
    int[] getWH = new int[2];
    /**
     * Gates getYuv420 until mDisplayHandler has allocated planes for the current stream.
     */
    private boolean prepareYUV = false;

    /**
     * Registers with the command and media modules and the audio handler at once, so callbacks can
     * arrive before any cid is bound.
     */
    public GLFisheyeManagerEx(Context context) {
        init(context);
    }

    private void init(Context context) {
        mFisheyeViewList = new ArrayList<GLFisheyeView>();
        mFisheyeViewList.clear();
        mContext = context;

        media = Viewer.getViewer().getMedia();
        command = Viewer.getViewer().getCommand();
        // Command statuses arrive in onCmdRequestStatus and custom data replies in
        // onReceiveCustomData.
        command.setCmdCallback(this);
        command.setCustomDataRecvCallback(this);
        streamerInfoMgr = Viewer.getViewer().getStreamerInfoMgr();

        // Created here but started only from bindCid, and only while mEnableHardwareDecoder is
        // already true.
        mHardwareDecoder = new HardwareDecoder();
        media.addMediaStreamStateCallback(this);

        audioHanlder = AudioIOHandler.getInstance(context);
        audioHanlder.setAuidoCallback(this, PCM_INPUT_SIZE, PCM_OUTPUT_SIZE);
    }

    /**
     * Only empties the list; fisheyeMode and fisheyeDegree keep the values from the last added
     * view.
     */
    public void clearFisheyeView() {
        mFisheyeViewList.clear();
    }

    /**
     * Each added view overwrites fisheyeMode and fisheyeDegree, so with several views the last one
     * decides sizing and padding for all of them.
     */
    public void addFisheyeView(GLFisheyeView fisheyeView) {
        fisheyeMode = fisheyeView.getFisheyeMode();
        fisheyeDegree = fisheyeView.getFisheyeDegree();
        // The view pulls frames through this listener, which delegates to getYuv420; every view
        // receives the same shared frame object.
        fisheyeView.setLoadYuv420Listener(new GLFisheyeManager.LoadYuv420Listener() {
            @Override
            public Yuv420Frame loadYuv420(GLFisheyeView mGLFisheyeView) {
                Yuv420Frame mYuv420Frame = getYuv420(mGLFisheyeView);
                return mYuv420Frame;
            }
        });
        mFisheyeViewList.add(fisheyeView);
    }

    /**
     * 打开视频直播<br>
     * <font color="red">此方法是异步方法</font>
     */
    public void openLiveVideo() {
        // closeLiveVideo removes this callback, so it is added back here; removing first avoids
        // adding it on top of the registration made in init.
        media.removeMediaStreamStateCallback(this);
        media.addMediaStreamStateCallback(this);
        // startLink clears the once-only flags before the open, so this attempt can report success
        // or failure afresh.
        startLink();
        openLiveStream();
    }

    /**
     * 停止视频直播
     */
    public void closeLiveVideo() {
        // Teardown order: talk-back stream, audio I/O, state callback, live stream, hardware
        // decoder, then the retry counter and any pending retry. Afterwards liveStreamId is 0, so
        // getYuv420 returns null and onRenderData returns -999.
        if (revStreamId != 0) {
            media.stopRevAudioStream(revStreamId);
            revStreamId = 0;
        }
        audioHanlder.releaseAudio();
        media.removeMediaStreamStateCallback(this);
        if(liveStreamId > 0){
            media.closeStream(liveStreamId);
            liveStreamId = 0;
        }
        if(mEnableHardwareDecoder) {
            mHardwareDecoder.stop();
        }

        mLinkCount = 0;
        mHandlerGL.removeMessages(0);
    }

    /**
     * 根据cid绑定设备，内部自动识别设备所支持码流类型.<br>
     * @param cid
     * @param cameraIndex
     * @param streamerInfo
     */
    public void bindCid(long cid, int cameraIndex, StreamerInfo streamerInfo) {
        // Throws for cid <= 0 or a negative cameraIndex before any state changes.
        checkCid(cid, cameraIndex);

        int streamId = 0;
        RvsCameraInfo[] cameraInfo = streamerInfo.getCameraInfo();
        // Each check here reports NO_CAMERA_INFO to the listener and returns before anything is
        // opened; a stream count of 0 or less fails the same way.
        if (null == cameraInfo) {
            linkFailed(LinkCameraError.NO_CAMERA_INFO);
            RvsLog.e(GLFisheyeManagerEx.class, "bindCid()", "null == cameraInfo");
            return;
        }
        if (cameraIndex >= cameraInfo.length) {
            linkFailed(LinkCameraError.NO_CAMERA_INFO);
            RvsLog.e(GLFisheyeManagerEx.class, "bindCid()", "cameraIndex >= cameraInfo.length");
            return;
        }
        mStreamCount = cameraInfo[cameraIndex].getStreamCount();
        if (mStreamCount <= 0) {
            linkFailed(LinkCameraError.NO_CAMERA_INFO);
            RvsLog.e(GLFisheyeManagerEx.class, "bindCid()", "mStreamCount <= 0");
            return;
        }
        streamerType = streamerInfo.getStreamerType();

        // mIsHighQuality is set to true here, so with two or more streams stream 1 is chosen even
        // after setQualityHigh(false); with a single stream streamId stays 0.
        mIsHighQuality = true;
        if (mStreamCount > 1) { //2路以上码流
            mHightStreamId = 1;
            mLowStreamId = 0;

            if (mIsHighQuality) {
                streamId = mHightStreamId;
            } else {
                streamId = mLowStreamId;
            }
        }
        // The hardware decoder starts with the current videoWidth and videoHeight, which are
        // 640x480 until the first stream description arrives.
        if(mEnableHardwareDecoder) {
            startHardwareDecoder();
        }

        RvsLog.i(GLFisheyeManagerEx.class, "bindCid()", mCidLogStr+"mStreamerType = "+StreamerType.convertStreamerTypeToString(streamerType));
        bindCid(cid, cameraIndex, streamId);
    }

    /**
     * 设置连接摄像头视频为高清
     * @param isHighQuality  true 视频采集高清晰度(高码流)
     *                        false 视频采集低清晰度(低码流)
     */
    public void setQualityHigh(boolean isHighQuality){
        // Only stores the flag; no stream switch happens here, and the next bindCid with
        // StreamerInfo resets it to true.
        this.mIsHighQuality = isHighQuality;
    }

    /**
     * 根据cid绑定设备，内部自动获取StreamerInfo.<br>
     * <font color="red">请注意：此方法内部自动调用{@link #bindCid(long, int, StreamerInfo)}方法。</font>
     * @param cid
     * @param cameraIndex
     */
    public void bindCid(long cid, int cameraIndex) {
        checkCid(cid, cameraIndex);

        // The StreamerInfo comes from the shared StreamerInfoMgr; the overload it calls reports
        // NO_CAMERA_INFO when the info has no cameras.
        StreamerInfo streamerInfo = streamerInfoMgr.getStreamerInfo(cid);
        RvsLog.i(GLFisheyeManagerEx.class, "bindCid()", "get StreamerInfo");
        bindCid(cid, cameraIndex, streamerInfo);
    }

    /**
     * 根据cid绑定设备<br>
     * @param cid
     * @param cameraIndex
     * @param streamId  码流类型(主码流或者次码流)
     */
    public void bindCid(long cid, int cameraIndex, int streamId) {
        // This overload does not call checkCid; the cid, camera and stream stored here are used by
        // commands, recording and talk-back, and the log prefix is set here too.
        this.cid = cid;
        this.mCidLogStr = "[CID:" + cid + "]";
        this.cameraIndex = cameraIndex;
        this.streamId = streamId;
        openLiveVideo();
    }

    /**
     * Must be set before binding: openLiveStream opens this path as the stream source.
     */
    public void setVideoPath(String path){
        this.path = path;
    }

    /**
     * 打开直播视频流<br>
     */
    private void openLiveStream() {
        // Does nothing while a stream is open, so a retry that fires after a successful open
        // leaves the stream alone.
        if (liveStreamId <= 0) {
            prepareYUV = false;
            liveStreamId = media.openLocalRecordFileStream(path);
            RvsLog.i(GLFisheyeManagerEx.class, "openLiveStream()", mCidLogStr + "get liveStreamId = " + liveStreamId);
            // Retry trace: the first call runs with mLinkCount 0; each failure below 10 posts a
            // retry five seconds later, and the handler raises the count first. The attempt at
            // count 10 reports OPEN_LIVE_STREAM_FAIL, giving 11 attempts over about 50 seconds;
            // the count resets on success or final failure.
            if (0 != liveStreamId || mLinkCount >= 10) {
                if (0 == liveStreamId) {
                    linkFailed(LinkCameraError.OPEN_LIVE_STREAM_FAIL);
                }
                mLinkCount = 0;
            } else {
                mHandlerGL.sendEmptyMessageDelayed(0, 5*1000);
            }
        }
    }

    /**
     * Returns true on API level 16 or later and stores the answer in mEnableHardwareDecoder.
     */
    private boolean enableHardwareDecoder() {
        boolean enableHardwareDecoder;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            enableHardwareDecoder = true;
        }else {
            enableHardwareDecoder = false;
        }
        mEnableHardwareDecoder = enableHardwareDecoder;
        return enableHardwareDecoder;
    }

    /**
     * Keeps hardware decoding on only if the decoder starts and reports a color format other than
     * -1; an IOException turns it off, so getYuv420 and onRenderData take the software path.
     */
    private void startHardwareDecoder() {
        try {
            mHardwareDecoder.start(videoWidth, videoHeight);
            if(-1 == mHardwareDecoder.getCurrentColorFormat()) {
                mEnableHardwareDecoder = false;
            }else {
                mEnableHardwareDecoder = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
            mEnableHardwareDecoder = false;
        }
    }

    /**
     * Pauses playback and records the state, so audio started later by mDisplayHandler also starts
     * muted; soundOn reverses both.
     */
    public void soundOff() {
        audioHanlder.pauseAudioPlay();
        mIsPlayAudio = false;
    }

    public void soundOn() {
        audioHanlder.resumeAudioPlay();
        mIsPlayAudio = true;
    }

    public boolean isSoundOn() {
        return mIsPlayAudio;
    }

    /**
     * 设置远程设备发送自己的语音流(每调用一次产生一个新的语音流)
     */
    public void startSendRevAudio(){
        // Each call opens a new talk-back stream and overwrites revStreamId, so only the newest is
        // stopped by stopSendRevAudio or closeLiveVideo. Captured PCM reaches it through
        // onPcmOutput.
        audioHanlder.resumeAudioRecord();
        revStreamId = media.startRevAudioStream(cid);
        mIsRecordAudio = true;
    }

    /**
     * 关闭远程设备中播放手机所发送的语音流
     */
    public void stopSendRevAudio() {
        // Pauses capture first, then stops the talk-back stream if one is stored; with none open
        // it only clears the flag.
        audioHanlder.pauseAudioRecord();
        if (revStreamId != 0) {
            media.stopRevAudioStream(revStreamId);
            revStreamId = 0;
        }
        mIsRecordAudio = false;
    }

    /**
     * 判断是否向远程设备发送自己的语音流
     * @return true 表示正在发送语音流，否则没有
     */
    public boolean isSendRevAudio() {
        return mIsRecordAudio;
    }

    /**
     * 开始录制视频<br>
     * <font color="red">视频录制成功后不要去广播图库</font>
     * @param path 视频保存的绝对路径
     * @see #stopRecordVideo()
     * @return
     */
    public boolean startRecordVideo(String path) {
        // A null or empty path throws NullPointerException, and any existing file at the path is
        // deleted before recording.
        if (null == path) {
            throw new NullPointerException("path should not be null!");
        }
        if ("".equals(path)) {
            throw new NullPointerException("invalid path!");
        }
        File file = new File(path);
        if(file.exists()){
            file.delete();
        }
        // The flag and path are set before the start call, so isRecordingVideo reports true and
        // stopRecordVideo uses this path even when startLocalRecord returns false or throws.
        mIsRecordingVideo = true;
        mRecordVideoPath = path;
        boolean result = false;
        try {
            result = media.startLocalRecord(liveStreamId, path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Requests a key frame on the bound camera and stream right after recording starts,
        // whatever the start result was.
        command.forceIFrame(cid, cameraIndex, streamId);
        return result;
    }

    /**
     * 刷新mContext资源
     * @param path
     */
    private void refreshContent(String path) {
        // Broadcasts a media-scanner request for the file URI so the system indexes the new file.
        Uri data = Uri.parse("file://" + path);
        mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, data));
    }

    /**
     * 停止录制视频
     * @see #startRecordVideo(String)
     * @return
     */
    public boolean stopRecordVideo() {

        // The scan broadcast is sent only if stopping succeeded; the recording flag is cleared
        // either way.
        boolean res = media.stopLocalRecord(liveStreamId);
        if (res) {
            refreshContent(mRecordVideoPath);
        }
        mIsRecordingVideo = false;
        return res;
    }

    /**
     * 判断是否正在录制视频
     * @return
     */
    public boolean isRecordingVideo(){
        return mIsRecordingVideo;
    }

    /**
     * 切换闪光灯，连接成功后方可调用
     * @param result
     */
    public void toggleCameraFlash(ToggleCameraFlashResultCallback result) {
        // Each command method stores its callback and the request id returned by the command
        // module; a new request of the same kind replaces both, so a late status for the older id
        // finds no match.
        mToggleCameraFlashResultCallback = result;
        mToggleCameraFlashCommand = command.switchTorch(cid, cameraIndex);
    }

    /**
     * 切换前后置摄像头
     * @param result
     */
    public void switchFrontRearCamera(SwitchFrontRearCameraResultCallback result) {
        mSwitchFrontRearCameraResultCallback = result;
        // The front/rear switch targets the whole device by cid, not a camera index.
        mSwitchFontRearCameraCommand = command.switchFrontRearCamemar(cid);
    }

    /**
     * 翻转摄像头，<br>只翻转该设备上的某个摄像头
     * @param result 请求后的回调
     * @see FlipCammeraResultCallback
     */
    public void flipCamera(FlipCammeraResultCallback result) {
        mFlipCammeraResultCallback = result;
        // Rotates only the bound camera, using CameraRotateType.BOTH.
        mFlipCameraCommand = command.cameraRotate(cid, cameraIndex, CameraRotateType.BOTH);
    }

    /**
     * 截图并保存
     * @param picturePath 保存的路径，必须以".jpg"结尾
     * @return 是否保存成功
     */
    public boolean takeCapture(String picturePath) {
        // A null or empty path, or one not ending in .jpg in any letter case, throws
        // NullPointerException.
        if (null == picturePath) {
            throw new NullPointerException("picturePath should not be null!");
        }
        if ("".equals(picturePath)) {
            throw new NullPointerException("invalid picturePath!");
        }
        if (!picturePath.toLowerCase().endsWith(".jpg")) {
            throw new NullPointerException("picturePath should end with .jpg !");
        }
        File jpg = new File(picturePath);
        // Returns false only when the file cannot be opened for writing; the stream is flushed and
        // closed in finally either way.
        boolean sucess = true;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(jpg);
            // The JPEG is built from the last planes held in yPlane/uPlane/vPlane, using
            // videoWidth and videoHeight.
            rawByteArray2RGBABitmap2(out);
            refreshContent(picturePath);
            sucess = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            sucess = false;
        } finally {
            if (out != null) {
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
     * 判断当前摄像机播放是否为高清
     * @return true当前为高清智能
     */
    public boolean isHighQuality(){
        return mIsHighQuality;
    }

    /**
     * 向摄像机发起一条自定义命令
     * @param command  命令的字符串
     * @param result   命令返回的结果
     * @return
     */
    public boolean sendUserCommand(String command,CustomCommandResultCallback result){
        // A null or empty command throws NullPointerException; the string is sent as bytes in the
        // platform default charset and the reply is decoded the same way in onReceiveCustomData.
        if(null == command)
            throw  new NullPointerException("command can not be null!");
        if(command.equals("") || command == null)
            throw new NullPointerException("command can not be \"\"!");
        mCustomCommandResultCallback = result;
       // Returns the command module's send result; any reply comes later through the stored
       // callback.
       return this.command.sendCustomData(cid,command.getBytes());

    }

    public interface CustomCommandResultCallback{
        void onResult(String result);
    }

    @Override
    public void onReceiveCustomData(long remoteCID, byte[] customData) {
        // All custom data goes to the last registered callback regardless of remoteCID; with no
        // callback it is dropped.
        if(null != mCustomCommandResultCallback){
            String result = new String(customData);
            mCustomCommandResultCallback.onResult(result);
        }
    }

    public interface FlipCammeraResultCallback {
        void onResult(int result);
    }

    public interface ChangeQulityResultCallback {
        void onResult(int result);
    }

    public interface SwitchFrontRearCameraResultCallback {
        void onResult(int statusCode);
    }

    public interface ToggleCameraFlashResultCallback {
        void onResult(int statusCode);
    }

    /**
     * Returns height/2 divided by cos(fisheyeDegree), truncated and rounded up to a multiple of 4.
     * Example: height 1080 at 30 degrees gives 540/0.866 = 623.5, truncated to 623, remainder 3,
     * so 624; at 0 degrees height 720 gives 360 unchanged.
     */
    private int getRadius(int height) {
        int Radius = (int) (height / 2 / (Math.cos(Math.toRadians(fisheyeDegree))));
        int mode = Radius % 4;
        if(mode != 0) {
            Radius = Radius + (4-mode);
        }
        return Radius;
    }

    private Yuv420Frame getYuv420(GLFisheyeView fisheyeView) {
        // Returns null while no stream is open; otherwise fills the shared planes from one of two
        // decoders and returns the shared mYuv420Frame.
        if(liveStreamId <= 0)
            return null;

        // Hardware path: when no new data or no output comes, the planes and getWH keep the
        // previous frame, which is returned again; getWH stays 0 until the first successful
        // decode, giving null.
        if(mEnableHardwareDecoder) {
            ReadVideoInfo readVideoInfo = media.getVideoData(liveStreamId, mFrameData);
            if(readVideoInfo.getDataLength() > 0) {

                int outputByteCount = 0;
                if (!prepareYUV) return null;
                outputByteCount = mHardwareDecoder.decodeH264Frame(mFrameData, (int)readVideoInfo.getDataLength(), readVideoInfo.getTimestamp(), mYUVBuffer);
                if(outputByteCount>0) {
                    // The output is Y followed by chroma of half Y's size: 1382400 bytes gives
                    // ySize 921600 and 230400 bytes each for U and V.
                    int ySize = outputByteCount*2/3;
                    int uQSize = ySize/4;
                    System.arraycopy(mYUVBuffer, 0, yPlane, 0, ySize);
                    // Color format 21 is handled as interleaved chroma: each byte pair after Y is
                    // split, first byte to U and second to V; any other format is copied as a U
                    // plane then a V plane.
                    if (21 == mHardwareDecoder.getCurrentColorFormat()) {
                        for (int i=0; i<uQSize; i++) {
                            uPlane[i] = mYUVBuffer[ySize + i * 2];
                            vPlane[i] = mYUVBuffer[ySize + i * 2 + 1];
                        }
                    } else {
                        System.arraycopy(mYUVBuffer, ySize, uPlane, 0, uQSize);
                        System.arraycopy(mYUVBuffer, ySize + uQSize, vPlane, 0, uQSize);
                    }
                    getWH[0] = videoWidth;
                    getWH[1] = videoHeight;
                }
            }

            if (getWH[0] <= 0 || getWH[1] <= 0) {
                return null;
            }
            mYuv420Frame.setWidth(getWH[0]);
            mYuv420Frame.setHeight(getWH[1]);
            mYuv420Frame.setY(yPlane);
            mYuv420Frame.setU(uPlane);
            mYuv420Frame.setV(vPlane);
            // The timestamp comes from the read info even when no new data was read.
            mTimestamp = (int)readVideoInfo.getTimestamp();
            mYuv420Frame.setTimestamp(mTimestamp);
        } else {
            // Software path: nothing is returned until the planes for the current stream are
            // allocated.
            if (!prepareYUV) return null;
            mTimestamp = media.getVideoDecodedData(liveStreamId, yPlane, uPlane, vPlane, getWH);
            // A timestamp of 999 reports TRIAL_TIME_OUT to the listener and yields no frame.
            if(999 == mTimestamp) {
                linkFailed(LinkCameraError.TRIAL_TIME_OUT);
                return null;
            }
            if (getWH[0] <= 0 || getWH[1] <= 0) {
                return null;
            }

            mYuv420Frame.setWidth(getWH[0]);
            mYuv420Frame.setHeight(getWH[1]);

            // This second setHeight wins: videoRepairHeight in 180 mode, the decoded height
            // otherwise.
            if (fisheyeMode == 180) {
                mYuv420Frame.setHeight(videoRepairHeight);
            } else {
                mYuv420Frame.setHeight(getWH[1]);
            }

            // New padded planes are allocated on every call, sized from videoWidth and
            // videoRepairHeight, so the frame handed out never shares arrays with yPlane, uPlane
            // or vPlane.
            int mSize = videoWidth*videoRepairHeight;
            int mQSize = mSize / 4;
            byte[] yPlane2 = new byte[mSize];
            byte[] uPlane2 = new byte[mQSize];
            byte[] vPlane2 = new byte[mQSize];
            // Padding is black: Y 0 and chroma 0x80, the neutral chroma value.
            Arrays.fill(yPlane2, 0, mSize, (byte)0);
            Arrays.fill(uPlane2, 0, mQSize, (byte)0x80);
            Arrays.fill(vPlane2, 0, mQSize, (byte)0x80);
            // The source is centered in the padded planes. Example 1280x720 with repaired height
            // 832: yPos = (1064960 - 921600)/2 = 71680, or 56 rows of 1280, and uPos = (266240 -
            // 230400)/2 = 17920; without padding both offsets are 0.
            int yPos = (yPlane2.length-yPlane.length)/2;
            int uPos = (uPlane2.length-uPlane.length)/2;
            System.arraycopy(yPlane, 0, yPlane2, yPos, yPlane.length);
            System.arraycopy(uPlane, 0, uPlane2, uPos, uPlane.length);
            System.arraycopy(vPlane, 0, vPlane2, uPos, vPlane.length);

            mYuv420Frame.setY(yPlane2);
            mYuv420Frame.setU(uPlane2);
            mYuv420Frame.setV(vPlane2);

            mYuv420Frame.setTimestamp(mTimestamp);
        }
        return mYuv420Frame;
    }

    /**
     * 将当前YUV数据按NV21格式(Y平面后交错VU)组装并压缩为JPEG写入输出流
     */
    private void rawByteArray2RGBABitmap2(FileOutputStream b) {
        // Y is copied whole, then one V byte and one U byte are written per 2x2 block. For
        // 640x480: 307200 Y bytes, then 240*320 pairs or 153600 bytes, filling the 460800-byte
        // buffer.
        int yuvi = videoWidth * videoHeight;
        int uvi = 0;
        byte[] yuv = new byte[videoWidth * videoHeight * 3 / 2];
        System.arraycopy(yPlane, 0, yuv, 0, yuvi);
        for (int i = 0; i < videoHeight / 2; i++) {
            for (int j = 0; j < videoWidth / 2; j++) {
                yuv[yuvi++] = vPlane[uvi];
                yuv[yuvi++] = uPlane[uvi++];
            }
        }
        // With a zero width or height nothing is written, and takeCapture still returns true with
        // an empty file.
        if (videoWidth > 0 && videoHeight > 0) {
            // 17: NV21
            YuvImage yuvImage = new YuvImage(yuv, ImageFormat.NV21, videoWidth, videoHeight, null);
            Rect rect = new Rect(0, 0, videoWidth, videoHeight);
            // Compresses the full frame at quality 100 straight into the caller's stream.
            yuvImage.compressToJpeg(rect, 100, b);
        }
    }

    /** 是否播放音频 */
    private boolean mIsPlayAudio = true;
    /**
     * 链接摄像头状态监听器
     * @see LinkCameraStatusListener
     *
     */
    private LinkCameraStatusListener mLinkCameraStatusListener;

    /** 设置链接摄像头状态监听器 */
    public void setOnLinkCameraStatusListener(LinkCameraStatusListener listener) {
        this.mLinkCameraStatusListener = listener;
    }

    /**
     * Callbacks run on the thread that triggers them, such as mDisplayHandler's thread for
     * success, the frame-pulling thread for TRIAL_TIME_OUT and the caller's thread when bindCid
     * rejects the camera info.
     */
    public interface LinkCameraStatusListener {
        /** 开始链接前响应 */
        void startToLink();
        /** 链接摄像头失败 */
        void linkFailed(LinkCameraError status);
        /** 链接摄像头成功 */
        void linkSucces();
    }

    /**
     * Each outcome is reported at most once per startLink; the two flags are independent, so a
     * failure such as LIVE_STREAM_CLOSED can still follow a reported success.
     */
    private boolean haveCallLinkSucces = false;
    private boolean haveCallLinkFailed = false;
    private int mLinkCount = 0;

    /**
     * The flags are reset only when a listener is set; with none, nothing is reported anyway.
     */
    void startLink() {
        if( mLinkCameraStatusListener != null) {
            mLinkCameraStatusListener.startToLink();
            haveCallLinkSucces = false;
            haveCallLinkFailed = false;
        }
    }

    void linkSucces() {
        if( mLinkCameraStatusListener != null && ! haveCallLinkSucces ) {
            mLinkCameraStatusListener.linkSucces();
            haveCallLinkSucces = true;
        }
    }

    void linkFailed(LinkCameraError status) {
        if( mLinkCameraStatusListener != null && ! haveCallLinkFailed ) {
            mLinkCameraStatusListener.linkFailed(status);
            haveCallLinkFailed = true;
        }
    }

    private String mCidLogStr;
    /**
     * Rejects cid <= 0 with IllegalCidException and cameraIndex < 0 with
     * IllegalCameraIndexException.
     */
    private void checkCid(long cid, int cameraIndex)
            throws IllegalCidException, IllegalCameraIndexException {
        String IllegalCid = "please check your cid, it must be numbers and > 0!";
        if (cid <= 0) {
            throw new IllegalCidException(IllegalCid);
        }
        String IllegalCameraId = "cameraIndex must >= 0";
        if (cameraIndex < 0) {
            throw new IllegalCameraIndexException(IllegalCameraId);
        }
    }

    /**
     * Ids are checked in the order flip, quality, front/rear, flash, and only the first match with
     * a callback receives the status; all ids start at 0.
     */
    @Override
    public void onCmdRequestStatus(long requestId, int statusCode) {
        if( requestId == mFlipCameraCommand && mFlipCammeraResultCallback != null) {
            mFlipCammeraResultCallback.onResult(statusCode);
        }else if (requestId == mChangeQulityCommand &&
                mChangeQulityResultCallback != null) {
            mChangeQulityResultCallback.onResult(statusCode);
        }else if (requestId == mSwitchFontRearCameraCommand && null != mSwitchFrontRearCameraResultCallback) {
            mSwitchFrontRearCameraResultCallback.onResult(statusCode);
        }else if(requestId == mToggleCameraFlashCommand && null != mToggleCameraFlashResultCallback) {
            mToggleCameraFlashResultCallback.onResult(statusCode);
        }
    }

    @Override
    public void onCustomCommandListener(long cid, int commandId, String message) {
    }

    /**
     * Fills the caller's arrays rather than the shared planes; returns -999 when no stream is
     * open, else the frame timestamp.
     */
    @Override
    public int onRenderData(byte[] yPlane, byte[] uPlane, byte[] vPlane, int[] wh) {
        if(liveStreamId <= 0) {
            return -999;
        }
        int timestamp;
        if(mEnableHardwareDecoder) {
            ReadVideoInfo readVideoInfo = media.getVideoData(liveStreamId, mFrameData);
            if(readVideoInfo.getDataLength() > 0) {
                int outputByteCount = mHardwareDecoder.decodeH264Frame(mFrameData, (int)readVideoInfo.getDataLength(), readVideoInfo.getTimestamp(), mYUVBuffer);
                if(outputByteCount>0) {
                    int ySize = outputByteCount*2/3;
                    int uQSize = ySize/4;
                    System.arraycopy(mYUVBuffer, 0, yPlane, 0, ySize);
                    if (21 == mHardwareDecoder.getCurrentColorFormat()) {
                        for (int i=0; i<uQSize; i++) {
                            uPlane[i] = mYUVBuffer[ySize + i * 2];
                            vPlane[i] = mYUVBuffer[ySize + i * 2 + 1];
                        }
                    } else {
                        System.arraycopy(mYUVBuffer, ySize, uPlane, 0, uQSize);
                        System.arraycopy(mYUVBuffer, ySize + uQSize, vPlane, 0, uQSize);
                    }
                    wh[0] = videoWidth;
                    wh[1] = videoHeight;
                }
            }
            // On the hardware path the arrays and wh are left untouched when nothing is decoded,
            // but the timestamp is still returned.
            timestamp = (int)readVideoInfo.getTimestamp();
        } else {
            timestamp = media.getVideoDecodedData(liveStreamId, yPlane, uPlane, vPlane, wh);
            // 999 also reports TRIAL_TIME_OUT here, and 999 is still returned to the caller.
            if(999 == timestamp) {
                linkFailed(LinkCameraError.TRIAL_TIME_OUT);
            }
        }
        return timestamp;
    }

    /**
     * The audio handler pulls decoded live-stream PCM through here for playback, and gets back the
     * media module's result.
     */
    @Override
    public int onPcmInput( short[] pcm, int len) {
       return media.getAudioDecodedData(liveStreamId, pcm);
    }

    /**
     * Captured PCM goes to the talk-back stream, with len passed through as given.
     */
    @Override
    public void onPcmOutput(short[] pcm, int len) {
        media.writeRevAudioStreamData(pcm, len);
    }

    /**
     * Initial video size, and the value mDisplayHandler compares against to decide whether views
     * need resizing.
     */
    public static final int DEFAULT_VIDEO_WIDTH = 640;
    public static final int DEFAULT_VIDEO_HEIGHT = 480;

    /**
     * Only events for the current liveStreamId matter: CREATED starts the description fetch,
     * CLOSED reports LIVE_STREAM_CLOSED.
     */
    @Override
    public void onMediaStreamState(final long streamId,
                                   MediaStreamState state, RvsError error) {
        if (streamId == liveStreamId && state == MediaStreamState.CREATED) {
            // The description may not be ready yet, so a new thread polls for it instead of
            // blocking this callback.
            new Thread( new Runnable() {
                @Override
                public void run() {
                    MediaDataDesc mediaDataDesc = null;

                    RvsLog.i(GLFisheyeManagerEx.class, "onMediaStreamState()", mCidLogStr + "start to get media data desc...");
                    // Polls every 10 ms with no upper limit until a description arrives; an
                    // interrupt is logged and polling continues, and liveStreamId is reread on
                    // each poll.
                    while (null == mediaDataDesc) {

                        if (null != media ) {
                            mediaDataDesc = media.getStreamDesc(liveStreamId);
                        }
                        if (null == mediaDataDesc) {
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException e) {
                                RvsLog.e(GLFisheyeManagerEx.class, "onMediaStreamState()", mCidLogStr + e.toString());
                            }
                            continue;
                        }

                        RvsLog.i(GLFisheyeManagerEx.class, "onMediaStreamState()", mCidLogStr + "get media data desc.");
                        Message msg = Message.obtain();
                        msg.obj = mediaDataDesc;
                        msg.what = GET_MEDIA_DATA;
                        // Posting moves view resizing, buffer allocation and audio start onto
                        // mDisplayHandler's thread.
                        mDisplayHandler.sendMessage(msg);
                        break;
                    }
                }
            }).start();
        } else if (streamId == liveStreamId && state == MediaStreamState.CLOSED) {
            linkFailed(LinkCameraError.LIVE_STREAM_CLOSED);
        }
    }
}
