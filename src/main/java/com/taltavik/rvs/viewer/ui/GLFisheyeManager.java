/*
 * Plays fisheye video from one camera stream. It binds to a device id, opens a live, remote-record
 * or cloud-record stream through the SDK's Media object, and supplies decoded YUV frames to the
 * registered GLFisheyeView instances. When the stream reports CREATED, a worker thread polls for
 * the stream description and passes it to mDisplayHandler. That handler sizes the buffers,
 * computes the fisheye geometry, pushes it to the views, starts audio and launches a
 * render-request thread. The render thread calls getYuv420 in a loop, and getYuv420 fills the
 * shared mYuv420Frame that each view's LoadYuv420Listener returns. Link start, success and failure
 * are each reported to the listener at most once per startLink, and closeLiveVideo releases the
 * stream, audio, pending retries and the render thread.
 */
package com.taltavik.rvs.viewer.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.media.MediaCodecInfo;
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
import com.taltavik.rvs.viewer.codec.PicType;
import com.taltavik.rvs.viewer.constant.CameraRotateType;
import com.taltavik.rvs.viewer.constant.MediaStreamState;
import com.taltavik.rvs.viewer.constant.RvsError;
import com.taltavik.rvs.viewer.constant.RvsRecordType;
import com.taltavik.rvs.viewer.constant.StreamerType;
import com.taltavik.rvs.viewer.exception.IllegalCameraIndexException;
import com.taltavik.rvs.viewer.exception.IllegalCidException;
import com.taltavik.rvs.viewer.exception.IllegalParamException;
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
 * Implements the SDK stream-state, command and custom-data callbacks, the frame-pull interface and
 * the PCM audio callbacks. init registers this one instance with each of these sources.
 */
public class GLFisheyeManager implements MediaStreamStateCallback, CommandCallback , CustomDataRecvCallback , GLMediaViewRender.RenderYUVFrame, AudioIOHandler.AuidoCallback {

	/** 成功 */
	public static final int SUCCESS = 0;
	/** 失败 */
	public static final int FAILED = 30001;
	/** 错误的参数 */
	public static final int WRONG_PARAMETER = 30002;
	/** 未知错误 */
	public static final int UNKNOWN_ERROR = 30003;
	/** 不支持 */
	public static final int NOT_SUPPORT = 30004;
	/** 无文件 */
	public static final int NO_FILES = 30005;

	/**
	 * 设备链接状态响应;
	 */
	public interface LinkCameraStatusListener {
		/**
		 * 开始链接中;
		 */
		void startToLink();
		/**
		 * 链接设备成功；
		 */
		void linkSucces();
		/**
		 * 
		 * 链接设备失败；
		 * @param errCode，错误原因；
		 */
		void linkFailed(AbstractMediaView.LinkCameraError errCode);
	}
	/**
	 * May be null. When it is null, startLink, linkSucces and linkFailed drop their events.
	 */
	private LinkCameraStatusListener mLinkCameraStatusListener;// 链接设备状态回调；
	// 切换码流过程,和切换码流失败；
	public interface ChangeQulityResultCallback{
		/**
		 * @param result 设备收到切换码流的处理结果;
		 */
		public void onResult(int result);
	}
		
	private ChangeQulityResultCallback mChangeQulityResultCallback;
	public interface CustomCommandResultCallback{
		/**
		 * 自定义命令返回数据;
		 * @param result 自定义命令返回的数据;
		 */
		public void onResult(String result);
	}
	/**
	 * Replaced on each sendUserCommand call, so only the most recent caller receives the replies
	 * handled in onReceiveCustomData.
	 */
	private CustomCommandResultCallback mCustomCommandResultCallback;
	
	/**
	 * Id returned by command.cameraRotate for the latest flip request; 0 before any request.
	 */
	private long mFlipCameraCommand = 0;
	/**
	 * Id slot for a quality-change request; starts at 0.
	 */
	private long mChangeQulityCommand = 0;
	
	// 翻转摄像头过程,和翻转摄像头失败;
	public interface FlipCammeraResultCallback{
		/**
		 * @param result 设备收到翻转摄像头的处理结果;
		 */
		public void onResult(int result);
	}
		
	private FlipCammeraResultCallback mFlipCammeraResultCallback;
	
	// 切换前后置摄像头过程, 切换前后置摄像头失败;
	public interface SwitchFrontRearCameraResultCallback{
		/**
		 * @param result 设备收到 切换前后置摄像头的处理结果;
		 */
		public void onResult(int result);
	}
		
	private SwitchFrontRearCameraResultCallback mSwitchFrontRearCameraResultCallback;
	/**
	 * Id returned by command.switchFrontRearCamemar for the latest front/rear switch request.
	 */
	private long mSwitchFontRearCameraCommand = 0;
	// 开启关闭闪光灯过程回调接口和， 开启关闭闪光灯失败;
	public interface ToggleCameraFlashResultCallback{
		/**
		 * @param result 设备收到 开启关闭闪光灯的处理结果;
		 */
		public void onResult(int result);
	}
	
	private ToggleCameraFlashResultCallback mToggleCameraFlashResultCallback;
	/**
	 * Id returned by command.switchTorch for the latest flash toggle.
	 */
	private long mToggleCameraFlashCommand = 0;
	
	// 为鱼眼视图提供当前帧;
	public interface LoadYuv420Listener {
		/**
		 * The listener installed by addFisheyeView returns the shared mYuv420Frame, so every view
		 * reads the same object that the render thread overwrites.
		 */
		Yuv420Frame loadYuv420(GLFisheyeView fisheyeView);
	}
	
	private static final String TAG = GLFisheyeManager.class.getSimpleName();
	private Context mContext;
	private boolean mSoundOut;
	/**
	 * Read from the bound camera's info. When it is greater than 1, stream 0 is treated as low
	 * quality and stream 1 as high quality.
	 */
	private int mStreamCount;// 码流个数
	protected StreamerInfoMgr streamerInfoMgr;
	protected int streamerType;
	/**
	 * channelConfig, bitsPerSample and audioSampleRateInHz describe the talk-back stream and set
	 * the playback resample rate in the GET_MEDIA_DATA handler.
	 */
	protected int channelConfig = 1;
	protected int bitsPerSample = 16;
	public  int audioSampleRateInHz = 8000;

	
	private int mLowStreamId;
	private int mHightStreamId;
	/**
	 * Read only in bindCid, so setQualityHigh takes effect at the next bind.
	 */
	private boolean mIsHighQuality;
	protected long cid;
	protected int cameraIndex;
	protected int streamId;
	protected Media media;
	protected Command command;
	/**
	 * Id from the Media open calls. A value of 0 or less means no stream is open, and most paths
	 * check for this before using media.
	 */
	protected long liveStreamId;
	/**
	 * Id of the talk-back upstream; 0 means none is open.
	 */
	private long revStreamId;
	private AudioIOHandler audioHanlder;
	/**
	 * PCM_INPUT_SIZE and PCM_OUTPUT_SIZE are the buffer sizes passed to AudioIOHandler for
	 * playback and capture.
	 */
	private static final int PCM_INPUT_SIZE = 2048;
	private static final int PCM_OUTPUT_SIZE = 320;
	private boolean mIsRecordingVideo;
	private String mRecordVideoPath = "";
	/**
	 * True selects the MediaCodec path in getYuv420 and onRenderData. startHardwareDecoder clears
	 * it when the decoder cannot start or reports color format -1.
	 */
	private boolean mEnableHardwareDecoder;// 是否启用硬件加速解码;
	
	private boolean mIsRecordAudio;
	private HardwareDecoder mHardwareDecoder;
	
	/**
	 * Receives compressed frame bytes from media.getVideoData; the GET_MEDIA_DATA handler sizes it
	 * to width*height.
	 */
	private byte[] mFrameData;
	/**
	 * Decoder output buffer, sized to width*height*3/2 for one 4:2:0 frame.
	 */
	private byte[] mYUVBuffer;
	private String mCidLogStr;
	
	/**
	 * Index 0 holds the decoded width and index 1 the height. A frame is published only when both
	 * are positive.
	 */
	int[] getWH = new int[2];

	public final static int DEFAULT_VIDEO_WIDTH = 640;
	public final static int DEFAULT_VIDEO_HEIGHT = 480;
	// video size
	protected int videoWidth = DEFAULT_VIDEO_WIDTH;
	protected int videoHeight = DEFAULT_VIDEO_HEIGHT;
	/**
	 * videoRepairWidth and videoRepairHeight give the padded frame size that puts the fisheye
	 * center in the middle. landDis is the horizontal padding, and isRepairLeft says whether it
	 * goes on the left.
	 */
	protected int  videoRepairWidth = DEFAULT_VIDEO_WIDTH;
	protected int  videoRepairHeight = DEFAULT_VIDEO_HEIGHT;
	protected int landDis = 0;
	protected boolean isRepairLeft = true;

	protected PicType picType = PicType.FISHEYE360;
	protected int radius = 0;
	protected Point center;
	/**
	 * Set when a new description arrives, so that the next software-decoded frame reports link
	 * success instead of a playback position.
	 */
	private boolean isFirst = false;
	/**
	 * Either 180 or 360. Passed to each view together with fisheyeDegree.
	 */
	private int fisheyeMode = 360;

	private float fisheyeDegree = 0.f;
	/**
	 * Raw decoded planes: Y is width*height and U and V are a quarter of that each. They stay null
	 * until the first description arrives, and takeCapture returns false while they are null.
	 */
	byte[] y;
	byte[] u;
	byte[] v;
	/**
	 * Reset to false on each open and set to true once the buffers are allocated. getYuv420
	 * returns null while it is false.
	 */
	private boolean prepareYUV = false;
	private int mTimestamp = 0;

	/**
	 * Views that receive geometry updates in the GET_MEDIA_DATA handler.
	 */
	private List<GLFisheyeView> mFisheyeViewList = new ArrayList<GLFisheyeView>();
	public void clearFisheyeView(){
		mFisheyeViewList.clear();
	}
	public void addFisheyeView(GLFisheyeView fisheyeView){
		// The listener returns the shared frame; a view reading it may see planes that the render
		// thread is replacing.
		fisheyeView.setLoadYuv420Listener(new LoadYuv420Listener() {
			
			@Override
			public Yuv420Frame loadYuv420(GLFisheyeView fisheyeView) {
				Log.i("GLFisheyeManager", mYuv420Frame+"--"+mYuv420Frame.getWidth()+"---"+mYuv420Frame.getHeight());
				return mYuv420Frame;
			}
		});
		mFisheyeViewList.add(fisheyeView);
	}
	
	private ReadWriteLock rwLock = new ReentrantReadWriteLock();

	
	/**
	 * Chooses which Media open call openLiveStream makes. Each public bindCid overload sets it
	 * before opening.
	 */
	private FileType mFileType = FileType.LIVE;
	// 播放形式，直播，录像；
	private enum FileType{
		LIVE,// 直播视频；
		RECORD,// 录制视频；
		CLOUD// 主机云视频
	}
	private String fileName;
	private String eid;// 远程录像中，eid;
	private String day;// 远程录像中，时间;
	private RvsRecordType mRvsRecordType;// 云录像，录像类型，定时录像，移动录像，还是全天候录像，或全天候即时录像；
	private int fileVersion;// 如果文件有多个版本，file_version指定所要下载的版本号，否则填0;

	/**
	 * Registration happens at construction, so an instance starts receiving SDK callbacks before
	 * any bind.
	 */
	public GLFisheyeManager(Context context){
		init(context);
	}
	

	/**
	 * Registers this instance as the command, custom-data and stream-state callback, creates the
	 * hardware decoder wrapper, and attaches the audio callback with the PCM buffer sizes.
	 */
	private void init(Context context) {
		mContext = context;
		mFisheyeViewList.clear();
		media = Viewer.getViewer().getMedia();
		command = Viewer.getViewer().getCommand();
		command.setCmdCallback(this);
		command.setCustomDataRecvCallback(this);
		streamerInfoMgr = Viewer.getViewer().getStreamerInfoMgr();
		mHardwareDecoder = new HardwareDecoder();
		
		media.addMediaStreamStateCallback(this);
		audioHanlder = AudioIOHandler.getInstance(context);
		audioHanlder.setAuidoCallback(this, PCM_INPUT_SIZE, PCM_OUTPUT_SIZE);
	}

	/**
	 * Upper bound accepted by seek. It stays 0 until setVideoDuration is called, so only seek(0)
	 * passes before then.
	 */
	private int videoDuration = 0;
	// video position listener
	private BaseGLVideoView.VideoPositionListener videoPositionListener;

	/**
	 * Bind the cid
	 * 
	 * @param cid
	 * @param cameraIndex
	 */
	public void bindCid(long cid, int cameraIndex) {
		// Live mode: the stream is chosen from the camera info in the three-argument overload.
		mFileType = FileType.LIVE;
		checkCid(cid, cameraIndex);
		StreamerInfo streamerInfo = streamerInfoMgr.getStreamerInfo(cid);
		RvsLog.i(GLFisheyeManager.class, "bindCid()", "get StreamerInfo");

		bindCid(cid, cameraIndex, streamerInfo);
	}

	/**
	 * Device-record playback always uses camera index 0.
	 */
	public void bindCid(long cid, String fileName) {
		mFileType = FileType.RECORD;
		this.fileName = fileName;
		int defaultCameraIndex = 0;
		checkCid(cid, defaultCameraIndex);
		StreamerInfo streamerInfo = streamerInfoMgr.getStreamerInfo(cid);
		RvsLog.i(GLFisheyeManager.class, "bindCid()", "get StreamerInfo");

		bindCid(cid, defaultCameraIndex, streamerInfo);
	}
	/**
	 * Cloud-record playback stores the lookup keys that openLiveStream passes to
	 * openCloudRecordFileStream, and uses camera index 0.
	 */
	public void bindCid(long cid, String eid, String day, RvsRecordType type, int fileVersion) {
		mFileType = FileType.CLOUD;
		int defaultCameraIndex = 0;
		this.eid = eid;
		this.day = day;
		this.mRvsRecordType = type;
		this.fileVersion = fileVersion;
		checkCid(cid, defaultCameraIndex);
		StreamerInfo streamerInfo = streamerInfoMgr.getStreamerInfo(cid);
		RvsLog.i(GLFisheyeManager.class, "bindCid()", "get StreamerInfo");
		
		bindCid(cid, defaultCameraIndex, streamerInfo);
	}
	/**
	 * Bind the cid
	 * 
	 * @param cid
	 * @param cameraIndex
	 * @param streamerInfo
	 */
	public void bindCid(long cid, int cameraIndex, StreamerInfo streamerInfo) {
		// Picks a stream and opens it. Example: with two streams and mIsHighQuality true,
		// defaultStreamId becomes 1; with one stream it stays 0 whatever the quality flag.
		checkCid(cid, cameraIndex);
		RvsCameraInfo[] cameraInfos = streamerInfo.getCameraInfo();
		// Missing info, an out-of-range index and a zero stream count are each reported as
		// NO_CAMERA_INFO, and no stream is opened.
		if (null == cameraInfos) {
			linkFailed(LinkCameraError.NO_CAMERA_INFO);
			RvsLog.e(GLFisheyeManager.class, "bindCid()", "null == cameraInfo");
			return;
		}
		if (cameraIndex >= cameraInfos.length) {
			linkFailed(LinkCameraError.NO_CAMERA_INFO);
			RvsLog.e(GLFisheyeManager.class, "bindCid()", "cameraIndex >= cameraInfo.length");
			return;
		}
		mStreamCount = cameraInfos[cameraIndex].getStreamCount();
		if (mStreamCount <= 0) {
			linkFailed(LinkCameraError.NO_CAMERA_INFO);
			RvsLog.e(GLFisheyeManager.class, "bindCid()", "mStreamCount <= 0");
			return;
		}
		int defaultStreamId = 0;
		this.streamerType = streamerInfo.getStreamerType();
		if (mStreamCount > 1) {
			mLowStreamId = 0;
			mHightStreamId = 1;
			if (mIsHighQuality) {
				defaultStreamId = mHightStreamId;
			} else {
				defaultStreamId = mLowStreamId;
			}
		}
		// Starts with the current videoWidth and videoHeight, which are the 640x480 defaults
		// before any description has arrived.
		if (mEnableHardwareDecoder) {
			startHardwareDecoder();
		}
		RvsLog.i(GLFisheyeManager.class, "bindCid()", mCidLogStr + "mStreamerType = "
				+ StreamerType.convertStreamerTypeToString(streamerType) + "streamId:" + defaultStreamId);
		bindCid(cid, cameraIndex, defaultStreamId);
	}

	public void setQualityHigh(boolean isQualityHigh) {
		mIsHighQuality = isQualityHigh;
	}
	/**
	 * Throws for a cid of 0 or less, or for a negative camera index; these are the only checks
	 * made.
	 */
	private void checkCid(long cid, int cameraIndex) throws IllegalCidException, IllegalCameraIndexException {
		String info = "please check your cid, it must be numbers and > 0!";
		if (cid <= 0) {
			throw new IllegalCidException(info);
		}

		info = "cameraIndex must >= 0";
		if (cameraIndex < 0) {
			throw new IllegalCameraIndexException(info);
		}
	}

	/**
	 * Stores the target, then opens it. mCidLogStr prefixes later log lines.
	 */
	private void bindCid(long cid, int cameraIndex, int streamId) {
		this.cid = cid;
		mCidLogStr = "[CID:" + cid + "]";
		this.cameraIndex = cameraIndex;
		this.streamId = streamId;
		openLiveVideo();
	}

	/**
	 * 打开直播视频
	 */
	public void openLiveVideo() {
		// closeLiveVideo removes this callback, so it is added back here on each open. Removing it
		// first keeps the callback from being added twice on repeated opens.
		media.removeMediaStreamStateCallback(this);
		media.addMediaStreamStateCallback(this);
		// startLink resets the one-shot success and failure flags before the open attempt.
		startLink();
		openLiveStream();
	}

	/**
	 * close the cid, the state become stop
	 */
	public void closeLiveVideo() {
		// Closes talk-back and audio before the video stream. Each id is zeroed so that a later
		// open starts fresh.
		if (0 != revStreamId) {
			media.stopRevAudioStream(revStreamId);
			revStreamId = 0;
		}
		audioHanlder.releaseAudio();
		media.removeMediaStreamStateCallback(this);

		if (liveStreamId > 0) {
			media.closeStream(liveStreamId);
			liveStreamId = 0;
		}
		if (mEnableHardwareDecoder) {
			mHardwareDecoder.stop();
		}
		// Dropping the retry count and any queued retry message keeps a pending retry from
		// reopening the stream after close.
		mLinkCount = 0;
		mHandlerGL.removeMessages(0);
		stopRequestRenderThread();
	}

	/**
	 * Number of reopen attempts made from mHandlerGL since the last success or final failure.
	 */
	private int mLinkCount = 0;
	/**
	 * Runs on the main looper. Message 0 is a delayed retry of openLiveStream.
	 */
	private Handler mHandlerGL = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0: {
				mLinkCount++;
				openLiveStream();
				break;
			}
			}
		};
	};

	@SuppressWarnings("deprecation")
	private void openLiveStream() {
		// Only opens when no stream is held. If every open returns 0, the first call and ten
		// retries run 5 s apart: the retry with mLinkCount 10 fails the `< 10` check and reports
		// OPEN_LIVE_STREAM_FAIL.
		if (liveStreamId <= 0) {
			// Stops frame publishing until the new stream's description has resized the buffers.
			prepareYUV = false;
			if (mFileType == FileType.LIVE) {
				liveStreamId = media.openLiveStream(cid, cameraIndex, streamId, 0);
			} else if (mFileType == FileType.RECORD) {
				liveStreamId = media.openRemoteRecordFileStream(cid, fileName);
			} else if (mFileType == FileType.CLOUD) {
				liveStreamId = media.openCloudRecordFileStream(cid, eid, day, mRvsRecordType, fileVersion);
			}
			RvsLog.i(GLFisheyeManager.class, "openLiveStream()", mCidLogStr + "get liveStreamId = " + liveStreamId);
			boolean shouldRetry = 0 == liveStreamId && mLinkCount < 10;
			if (shouldRetry) {
				mHandlerGL.sendEmptyMessageDelayed(0, 5000);
			} else {
				if (0 == liveStreamId) {
					linkFailed(LinkCameraError.OPEN_LIVE_STREAM_FAIL);
				}
				mLinkCount = 0;
			}
		}
	}

	/**
	 * 
	 * @return 是否支持硬件加速解码;
	 */
	private boolean enableHardwareDecoder() {
		if (Build.VERSION.SDK_INT >= 16) {
			mEnableHardwareDecoder = true;
		} else {
			mEnableHardwareDecoder = false;
		}
		return mEnableHardwareDecoder;
	}
	
	/**
	 * A color format of -1 or an IOException makes the code fall back to the software path in
	 * getYuv420.
	 */
	private void startHardwareDecoder() {
		try {
			mHardwareDecoder.start(videoWidth, videoHeight);
			if (-1 == mHardwareDecoder.getCurrentColorFormat()) {
				mEnableHardwareDecoder = false;
			}else{
				mEnableHardwareDecoder = true;
			}
		} catch (IOException e) {
			e.printStackTrace();
			mEnableHardwareDecoder = false;
		}
	}
	
	/**
	 * stop audio, must after openLiveVideo()
	 */
	public void soundOff() {
		// Only pauses playback. The flag is also passed to startAudio when the next description
		// arrives.
		audioHanlder.pauseAudioPlay();
		mIsPlayAudio = false;
	}

	/**
	 * Play audio, must after openLiveVideo()
	 */
	public void soundOn() {
		audioHanlder.resumeAudioPlay();
		mIsPlayAudio = true;
	}

	/**
	 * judge isSoundOn
	 * 
	 * @return true false
	 */
	public boolean isSoundOn() {
		return mIsPlayAudio;
	}

	/**
	 * 开始发送语音对讲
	 */
	public void startSendRevAudio(){
		// Resumes capture, then opens the talk-back stream that onPcmOutput writes captured PCM
		// into.
		audioHanlder.resumeAudioRecord();
		revStreamId = media.startRevAudioStream(cid);
		mIsRecordAudio = true;
	}
	/**
	 * 停止发送语音对讲
	 */
	public void stopSendRevAudio(){
		audioHanlder.pauseAudioRecord();
		if(0 != revStreamId){
			media.stopRevAudioStream(revStreamId);
			revStreamId = 0;
		}
		mIsRecordAudio = false;
	}
	/**
	 * 语音对讲是否发送中
	 * @return true：发送中，false已停止
	 */
	public boolean isSendRevAudio(){
		return mIsRecordAudio;
	}
	/**
	 * 录像路径
	 * @param path
	 * @return true if the record create success
	 */
	public boolean startRecordVideo(String path){
		// Null and empty paths are rejected with NullPointerException, and an existing file at the
		// path is deleted first.
		if(null == path){
			throw new NullPointerException("path should not be null!");
		}
		if("".equals(path)){
			throw new NullPointerException("invalid path!");
		}
		File file = new File(path);
		if(file.exists()){
			file.delete();
		}
		mIsRecordingVideo = true;
		boolean result = false;
		mRecordVideoPath = path;
		try{
			result = media.startLocalRecord(liveStreamId, path);
		}catch(Exception e){
			e.printStackTrace();
		}
		command.forceIFrame(cid, cameraIndex, streamId);// 一定要请求关键帧
		return result;
	}
	/**
	 * Broadcasts a media-scanner request for the file URI so the new file is indexed.
	 */
	private void refreshContent(String path){
		Uri uri = Uri.parse("file://" + path);
		Intent intend = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
		mContext.sendBroadcast(intend);
	}
	
	/**
	 * 停止录制手机端的录像
	 * @return true if the record success
	 */
	public boolean stopRecordVideo(){
		// Triggers the scan only when the stop succeeds. The recording flag is cleared in either
		// case.
		boolean result = media.stopLocalRecord(liveStreamId);
		if (result) {
			refreshContent(mRecordVideoPath);
		}
		mIsRecordingVideo = false;
		return result;
	}
	/**
	 * 
	 * @return 是否正在录制手机端录像;
	 */
	public boolean isRecordingVideo(){
		return mIsRecordingVideo;
	}
	
	
	
	/**
	 * Keeps the callback and the command id returned by switchTorch for the bound camera.
	 */
	public void toggleCameraFlash(ToggleCameraFlashResultCallback toggleCameraFlashResultCallback){
		mToggleCameraFlashResultCallback = toggleCameraFlashResultCallback;
		mToggleCameraFlashCommand = command.switchTorch(cid, cameraIndex);
	}
	
	
	/**
	 * 切换前后置摄像头;
	 */
	public void switchFrontRearCamera(SwitchFrontRearCameraResultCallback switchFrontRearCameraResultCallback) {
		mSwitchFrontRearCameraResultCallback = switchFrontRearCameraResultCallback;
		mSwitchFontRearCameraCommand = command.switchFrontRearCamemar(cid);
	}
	/**
	 * 翻转摄像头;
	 */
	public void flipCamera(FlipCammeraResultCallback flipCammeraResultCallback) {
		mFlipCammeraResultCallback = flipCammeraResultCallback;
		mFlipCameraCommand = command.cameraRotate(cid, cameraIndex,CameraRotateType.BOTH);
	}


	/**********************************
	 * GLMediaViewRender////////////////
	 **********************************/
	Yuv420Frame mYuv420Frame = new Yuv420Frame();

	/**
	 * 
	 * 抓拍图片
	 * @param picturePath
	 *            图片保存路径
	 * @return true 如果截屏成功
	 */
	public boolean takeCapture(String picturePath) {
		// Throws NullPointerException for a null path, an empty path, or a path without a .jpg
		// ending. The ending check ignores case, so "A.JPG" passes.
		if (null == picturePath) {
			throw new NullPointerException("picturePath should not be null!");
		}
		if ("".equals(picturePath)) {
			throw new NullPointerException("invalid picturePath!");
		}
		if (!picturePath.toLowerCase().endsWith(".jpg")) {
			throw new NullPointerException("picturePath should end with .jpg !");
		}

		boolean result = false;
		// Before the first description there are no planes to encode, so it returns false without
		// creating the file.
		if (null == y || null == u || null == v) {
			return result;
		}
		File file = new File(picturePath);
		FileOutputStream b = null;
		try {
			 b = new FileOutputStream(file);
			 // Encodes the raw decoded size, not the padded frame shown in the views.
			 rawByteArray2RGBABitmap2(b);
			 refreshContent(picturePath);
			 result = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			// Flushes and closes even after an encoding path that returned early through an
			// exception.
			if (b != null) {
				try {
					b.flush();
					b.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
		
	}
		
	/**
	 * 
	 * @return 当前是否是高清视频
	 */
	public boolean isHighQuality() {
		return mIsHighQuality;
	}
	/**
	 * 发送用户自定义命令;
	 * @param data 自定义命令内容;
	 * @param customCommandResultCallback 自定义命令返回结果;
	 * @return true：命令发送成功，false发送失败；
	 */
	public boolean sendUserCommand(String data, CustomCommandResultCallback customCommandResultCallback) {
		// Null and empty commands are rejected. The string is sent as bytes in the platform
		// default charset.
		if(null == data){
			throw new NullPointerException("command can not be null!");
		}
		if("".equals(data)){
			throw new NullPointerException("command can not be \"\"!");
		}
		mCustomCommandResultCallback = customCommandResultCallback;
		return command.sendCustomData(cid, data.getBytes());
	}
	
	// 接收到自定义命令回调;
	@Override
	public void onReceiveCustomData(long cid, byte[] data) {
		// Replies are decoded with the platform default charset and dropped when no callback is
		// set.
		if(null != mCustomCommandResultCallback){
			String result = new String(data);
			mCustomCommandResultCallback.onResult(result);
		}
	}
	
	/**
	 * Returns (height/2)/cos(fisheyeDegree), rounded up to a multiple of 4. Because fisheyeDegree
	 * is computed as acos((height/2)/radius), the result is about the radius: a computed 241
	 * becomes 244, and 240 stays 240.
	 */
	private int getRadius(int height)
	{

		int Radius=(int)(height/2/Math.cos(Math.toRadians(fisheyeDegree)));
		int mode = Radius % 4;
		if (mode != 0) {
			Radius += (4 - mode);
		}
		return Radius;
	}
	
	
	private RequestRenderDateThread mRequestRenderDataThread  = null;
	/**
	 * The interrupt cuts short the thread's sleep. The thread checks the stop flag between steps
	 * and exits.
	 */
	private void stopRequestRenderThread() {
		if(null != mRequestRenderDataThread){
			mRequestRenderDataThread.setStop(true);
			mRequestRenderDataThread.interrupt();
			mRequestRenderDataThread = null;
		}
	}
	/**
	 * Starts true. The render loop clears it after calling setAsSmoothMode once.
	 */
	public boolean mIsFirst = true;
	public boolean mIsInLoadYUV = true;
	/**
	 * Created without a looper, so it uses the looper of the thread that constructed this manager.
	 * The description work and the thread start run there.
	 */
	private Handler mDisplayHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case GET_MEDIA_DATA:

				// Example: a 1280x720 stream with radius 0 and center (0,0) becomes FISHEYE180
				// with radius 640 and center (640,360). fisheyeDegree is then about 55.8, the
				// padded width stays 1280, and the padded height is 2*getRadius(720) = 1280.
				MediaDataDesc mediaDataDesc = (MediaDataDesc) msg.obj;
				videoWidth = mediaDataDesc.getVideoWidth();
				videoHeight = mediaDataDesc.getVideoHeight();
				// 特殊处理 待定
				if (videoWidth == 1600) {
					videoWidth = 1584;
				}
				RvsLog.i(GLFisheyeManager.class, "##############desc.getCenter() =  " + mediaDataDesc.getCenter());
				RvsLog.i(GLFisheyeManager.class, "##############desc.getRadius() =  " + mediaDataDesc.getRadius());
				RvsLog.i(GLFisheyeManager.class, "##############desc.getPicType() =  " + mediaDataDesc.getPicType());

				picType = mediaDataDesc.getPicType();
				radius = mediaDataDesc.getRadius();
				center = mediaDataDesc.getCenter();
				RvsLog.i(GLFisheyeManager.class, "mDisplayHandler-->handleMessage()",
						"video size = (" + videoWidth + ", " + videoHeight + ")");
				// A non-positive radius is taken to mean a 180-degree picture whose circle spans
				// the frame width.
				if(radius <=0){
					picType = PicType.FISHEYE180;
					radius = videoWidth / 2;
				}
				if(center.x <=0 || center.y<=0){
					center.x= videoWidth / 2;
					center.y= videoHeight / 2;
				}
				// 180和360模式
				if (picType == PicType.FISHEYE180) {
					fisheyeMode = 180;
				} else if (picType == PicType.FISHEYE360) {
					fisheyeMode = 360;
				} else {
					fisheyeMode = 360;// 默认多数设备是360度取流;
				}
				// 57.29578 converts the acos result from radians to degrees.
				fisheyeDegree = (float) Math.acos((videoHeight / 2.0) / radius) * 57.29578F;
				// 修复分隔的两张图片;
				videoRepairWidth = videoWidth + (Math.abs((videoWidth / 2) - center.x)) * 2;
				landDis = (Math.abs((videoWidth / 2) - center.x)) * 2;
				if ((videoWidth / 2 - center.x) > 0 ) {
					isRepairLeft =  true;
				} else {
					isRepairLeft =  false;
				}
				RvsLog.d(GLFisheyeManager.class, "fisheyeDegree: " + fisheyeDegree);
				// Only 180-degree mode pads vertically, to a full circle height.
				if (fisheyeMode == 180) {
					videoRepairHeight = getRadius(videoHeight) * 2;
				} else {
					videoRepairHeight = videoHeight;
				}
				for (GLFisheyeView fisheyeView : mFisheyeViewList) {
					fisheyeView.setFisheyeDegreeDistance(fisheyeMode, fisheyeDegree);
					fisheyeView.setRect(videoRepairWidth, videoRepairHeight);
					fisheyeView.requestLayout();
				}
				
				// The planes and decoder buffers are reallocated at the new size for each
				// description.
				int bufferSize = videoWidth * videoHeight;
				int bufferSizeQ = bufferSize / 4;
				y = new byte[bufferSize];
				u = new byte[bufferSizeQ];
				v = new byte[bufferSizeQ];
				prepareYUV = true;
				isFirst = true;
				mFrameData = new byte[videoWidth * videoHeight];
				mYUVBuffer = new byte[videoWidth * videoHeight * 3 / 2];
				
				
				// Configures the talk-back format and resamples playback to audioSampleRateInHz.
				// It then starts audio with the current play and record flags; a failure is
				// reported as AUDIO_INIT_ERROR.
				media.setRevAudioStreamProperty(new MediaDataDesc(AudioType.PCM16, audioSampleRateInHz,
						channelConfig, bitsPerSample));
				media.resampleAudio(liveStreamId, audioSampleRateInHz);
				try {
					audioHanlder.startAudio(mIsPlayAudio, mIsRecordAudio);
				} catch (Exception e) {
					linkFailed(LinkCameraError.AUDIO_INIT_ERROR);
				}
				
				
				// Replaces any earlier render thread, so one thread runs per description.
				stopRequestRenderThread();
				mRequestRenderDataThread  = new RequestRenderDateThread();
				mRequestRenderDataThread.start();
				break;
			}
		}
	};
	
	/**
	 * Calls getYuv420 in a loop and paces the calls by the number of frames buffered in the
	 * stream.
	 */
	private class RequestRenderDateThread extends Thread{
		private boolean mStop = false;
		public boolean isStop() {
			return mStop;
		}
		public void setStop(boolean isStop) {
			this.mStop = isStop;
		}
		@Override
		public void run() {
			super.run();
			while(!mStop){
				int frame_buf_cnt = 0;
				long time_before_onRenderData = System.currentTimeMillis();
				// Fixed at 650, so every `delayed_ms > 0` test in this loop passes.
				long delayed_ms = 650;
				if( delayed_ms > 0 && mIsFirst ){				
					media.setAsSmoothMode(liveStreamId);
					mIsFirst = false;
					Log.i("jl", "media.setAsSmoothMode()");
				}
				
				if (null != y && null != media && delayed_ms > 0) {
					frame_buf_cnt = media.getVideoStreamCnt(liveStreamId);
				}
				if(mStop){
					break;
				}
				getYuv420(null);
				if(mStop){
					break;
				}
				if (delayed_ms > 0) {
					long time_after_GLdraw = System.currentTimeMillis();
					long sleep_time_ms = 200;	// 0.2 s
					if (frame_buf_cnt > 0) {
						// Spreads 650 ms across the buffered frames, minus 2 ms and the time just
						// spent. Example: 5 frames and 10 ms of work give 650/5 - 2 - 10 = 118 ms,
						// and 1 frame is capped at 200 ms.
						sleep_time_ms = delayed_ms /frame_buf_cnt - 2 - (time_after_GLdraw - time_before_onRenderData);//frame interval ms 
						if (sleep_time_ms > 200) // 0.2 s
							sleep_time_ms = 200;
					}

					// With no buffered frames, or a non-positive result, the loop does not sleep
					// and runs again at once.
					if (( sleep_time_ms > 0 ) && (frame_buf_cnt > 0)) {
						try {
							Thread.sleep(sleep_time_ms);
						} catch (InterruptedException e) {
							// An interrupt from stopRequestRenderThread ends the sleep here, and
							// the mStop check below exits the loop.
							e.printStackTrace();
						}
					}
				}
				if(mStop){
					break;
				}
			}
		}
	}
	
	
	/**
	 * Defaults to true, so audio plays when the stream starts unless soundOff is called first.
	 */
	private boolean mIsPlayAudio = true;
	
	
	private boolean haveCallLinkSucces = false;// 只能回调一次，防止回调多次;
	private boolean haveCallLinkFailed = false;// 只能回调一次，防止回调多次;
	/**
	 * 请求链接设备；
	 */
	void startLink(){
		// The one-shot flags are reset only when a listener is set.
		if(null !=  mLinkCameraStatusListener){
			mLinkCameraStatusListener.startToLink();
			haveCallLinkSucces = false;
			haveCallLinkFailed = false;
		}
	}
	/**
	 * 链接设备成功；
	 */
	void linkSucces(){
		if(null !=  mLinkCameraStatusListener && !haveCallLinkSucces){
			mLinkCameraStatusListener.linkSucces();
			haveCallLinkSucces = true;
		}
	}
	/**
	 * 
	 * 链接设备失败；
	 * @param errCode，错误原因；
	 */
	void linkFailed(LinkCameraError errCode){
		if(null !=  mLinkCameraStatusListener && !haveCallLinkFailed){
			mLinkCameraStatusListener.linkFailed(errCode);
			haveCallLinkFailed = true;
		}
	}
	
	public void setOnLinkCameraStatusListener(LinkCameraStatusListener	 linkCameraStatusListener){
		mLinkCameraStatusListener	 = linkCameraStatusListener;
	}
	
	/**
	 * The MediaStreamStateCallback; once the stream is created, fetch its media data description.
	 */

	@Override
	public void onMediaStreamState(long streamId, MediaStreamState streamState, RvsError rvsError) {

		// On CREATED, a thread polls getStreamDesc every 10 ms until it gets a description, then
		// posts it to mDisplayHandler. CLOSED is reported as LIVE_STREAM_CLOSED, and events for
		// other stream ids are ignored.
		if (streamId == liveStreamId && MediaStreamState.CREATED == streamState) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					MediaDataDesc mediaDataDesc = null;
					RvsLog.i(GLFisheyeManager.class, "onMediaStreamState()", mCidLogStr + "start to get media data desc...");
					while (null == mediaDataDesc) {
						if (null != media) {
							mediaDataDesc = media.getStreamDesc(liveStreamId);
						}
						if (null == mediaDataDesc) {
							try {
								Thread.sleep(10);
							} catch (InterruptedException e) {
								RvsLog.e(GLFisheyeManager.class, "onMediaStreamState()", mCidLogStr + e.toString());
							}
						} else {
							RvsLog.i(GLFisheyeManager.class, "onMediaStreamState()", mCidLogStr + "get media data desc.");
							Message msg = Message.obtain();
							msg.obj = mediaDataDesc;
							msg.what = GET_MEDIA_DATA;
							mDisplayHandler.sendMessage(msg);
						}
					}
				}
			}).start();
		} else if (streamId == liveStreamId && MediaStreamState.CLOSED == streamState) {
			linkFailed(LinkCameraError.LIVE_STREAM_CLOSED);

		}
	}

	/**
	 * Message code that carries a MediaDataDesc to mDisplayHandler.
	 */
	private static final int GET_MEDIA_DATA = 8003;

	/**
	 * Fills and returns mYuv420Frame, or returns null when no frame is ready. The parameter is not
	 * read; the render thread passes null.
	 */
	private Yuv420Frame getYuv420(GLFisheyeView fisheyeView) {

		Yuv420Frame getLock = null;

		if (liveStreamId <= 0) {
			return getLock;
		}

		if (mEnableHardwareDecoder) {
			ReadVideoInfo result = media.getVideoData(liveStreamId, mFrameData);
			if (result.getDataLength() > 0) {
				if (prepareYUV) {
					// For a decoded length L, Y takes 2L/3 bytes and each chroma plane L/6. At
					// 640x480, L = 460800 gives 307200 for Y and 76800 each for U and V.
					int dataLength = mHardwareDecoder.decodeH264Frame(mFrameData, (int) result.getDataLength(),
							result.getTimestamp(), mYUVBuffer);
					if (dataLength > 0) {
						// get the Y data
						int yLen = dataLength * 2 / 3;
						int uvLen = dataLength / 6;
						System.arraycopy(mYUVBuffer, 0, y, 0, yLen);

						// Semi-planar output interleaves U and V after Y, so they are split byte
						// by byte. Otherwise the planes are copied as they are.
						if (mHardwareDecoder.getCurrentColorFormat() == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
							// get UV data
							for (int i = 0; i < uvLen; i++) {
								u[i] = mYUVBuffer[i * 2 + yLen];
								v[i] = mYUVBuffer[i * 2 + yLen + 1];
							}
						} else {
							System.arraycopy(mYUVBuffer, yLen, u, 0, uvLen);
							System.arraycopy(mYUVBuffer, yLen + uvLen, v, 0, uvLen);
						}
						getWH[0] = videoWidth;
						getWH[1] = videoHeight;
					}
				} else {
					return getLock;
				}
			}
			// getWH keeps the last decoded size, so once any frame has decoded this republishes
			// the current planes even when no new data arrived. This path does not pad to the
			// repair size.
			if ((0 < getWH[0]) && (0 < getWH[1]) && null != y && y.length > 0) {
				mYuv420Frame.setWidth(getWH[0]);
				mYuv420Frame.setHeight(getWH[1]);
				mYuv420Frame.setY(y);
				mYuv420Frame.setU(u);
				mYuv420Frame.setV(v);
				mTimestamp = (int) result.getTimestamp();
				mYuv420Frame.setTimestamp(mTimestamp);
				getLock = mYuv420Frame;
			}
		} else {

			if (!prepareYUV) {
				return getLock;
			}

			// Media fills y, u, v and getWH and returns the timestamp. A value of 999 is reported
			// as TRIAL_TIME_OUT and no frame is published.
			mTimestamp = media.getVideoDecodedData(liveStreamId, y, u, v, getWH);

			if( 999 == mTimestamp){
				linkFailed(LinkCameraError.TRIAL_TIME_OUT);
				return getLock;
			}
			if ((0 < getWH[0]) && (0 < getWH[1])) {//width &&height
				
				// The first frame after a description reports link success. Later frames report
				// their timestamp as the playback position.
				if (isFirst) {
					linkSucces();
					isFirst = false;
				}else{
					setVideoPosition(mTimestamp);
				}
				
				
				mYuv420Frame.setWidth(videoRepairWidth);
				mYuv420Frame.setHeight(videoRepairHeight);
				
				// New padded planes are allocated for each frame. Y is filled with 0 and chroma
				// with 128, so the padding shows as black.
				int bufferSize = videoRepairWidth * videoRepairHeight;
				int bufferSizeQ = bufferSize / 4;
				byte[] tempY = new byte[bufferSize];
				byte[] tempU = new byte[bufferSizeQ];
				byte[] tempV = new byte[bufferSizeQ];
				Arrays.fill(tempY, 0, bufferSize, (byte) 0);// fill the black first
				Arrays.fill(tempU, 0, bufferSizeQ, (byte) -128);// the 128 == -128
				Arrays.fill(tempV, 0, bufferSizeQ, (byte) -128);
				int ySrcPos = 0;
				int uvSrcPos = 0;
				// Example: for a 1360x720 frame padded on the left, ySrcPos is 80 and uvSrcPos 40.
				// For a 1280x1280 frame in 180 mode, the 280 padding rows give ySrcPos 358400 and
				// uvSrcPos 89600, which is 140 chroma rows of 640.
				if (isRepairLeft) {
					ySrcPos = (videoRepairHeight - videoHeight)/2 * videoRepairWidth + landDis;
					uvSrcPos = ((videoRepairHeight - videoHeight)/2 * videoRepairWidth)/4 + landDis/2;
				}else{
					ySrcPos = (videoRepairHeight - videoHeight)/2 * videoRepairWidth;
					uvSrcPos = ((videoRepairHeight - videoHeight)/2 * videoRepairWidth)/4 ;
				}
				// Rows are copied one at a time because the source stride is videoWidth and the
				// destination stride is videoRepairWidth.
				for (int i = 0; i < videoHeight; i++) {
					System.arraycopy(y, i * videoWidth + 0, tempY,  i * videoRepairWidth  + ySrcPos, videoWidth);
				}
				for (int i = 0; i < videoHeight/2; i++) {
					System.arraycopy(u, videoWidth/2 * i + 0, tempU,  videoRepairWidth/2 * i  + uvSrcPos , videoWidth/2);
					System.arraycopy(v, videoWidth/2 * i + 0, tempV,  videoRepairWidth/2 * i  + uvSrcPos , videoWidth/2);
				}
				
				mYuv420Frame.setY(tempY);
				mYuv420Frame.setU(tempU);
				mYuv420Frame.setV(tempV);
				mYuv420Frame.setTimestamp(mTimestamp);
				
				getLock = mYuv420Frame;
			}
		}

		return getLock;
	}
	
	
	/**
	 * Builds an NV21 buffer (Y, then V and U interleaved) from the raw planes and writes it as a
	 * JPEG at quality 100.
	 */
	private void rawByteArray2RGBABitmap2(FileOutputStream b) {
		int yuvi = videoWidth * videoHeight;
		int uvi = 0;
		
		byte[] yuv = new byte[videoWidth * videoHeight * 3 / 2];
        System.arraycopy(y, 0, yuv, 0, yuvi );
        
        // interleave V and U after the Y plane (NV21)
        for (int i = 0; i < videoHeight / 2; i++) {
            for (int j = 0; j < videoWidth / 2; j++) {
                yuv[yuvi++] = v[uvi];
                yuv[yuvi++] = u[uvi++];
            }
        }
		
		if (videoWidth > 0 && videoRepairHeight > 0)// 图像可以设置为videoWidth, videoHeight;
		{
			YuvImage yuvImage = new YuvImage(yuv, ImageFormat.NV21, videoWidth, videoHeight, null);
			
			Rect rect = new Rect(0, 0, videoWidth, videoHeight);
			yuvImage.compressToJpeg(rect, 100, b);  
		}
	}
	
	/**
	 * Decodes into the caller's buffers with the same two paths as getYuv420, but without padding
	 * and without touching mYuv420Frame. Returns the timestamp, or -999 when no stream is open.
	 */
	@Override
	public int onRenderData(byte[] y, byte[] u, byte[] v, int[] getWH) {
		
		int timeStamps = -999;
		if (liveStreamId <= 0) {
			return timeStamps;
		}

		if (mEnableHardwareDecoder) {
			ReadVideoInfo result = media.getVideoData(liveStreamId, mFrameData);

			if (result.getDataLength() > 0) {
				int dataLength = mHardwareDecoder.decodeH264Frame(mFrameData, (int) result.getDataLength(),
						result.getTimestamp(), mYUVBuffer);

				if (dataLength > 0) {
					// get the Y data
					int yLen = dataLength * 2 / 3;
					int uvLen = dataLength / 6;
					System.arraycopy(mYUVBuffer, 0, y, 0, yLen);
					if (mHardwareDecoder.getCurrentColorFormat() == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
						// get UV data
						for (int i = 0; i < uvLen; i++) {
							u[i] = mYUVBuffer[i * 2 + yLen];
							v[i] = mYUVBuffer[i * 2 + yLen + 1];
						}
					} else {
						System.arraycopy(mYUVBuffer, yLen, u, 0, uvLen);
						System.arraycopy(mYUVBuffer, yLen + uvLen, v, 0, uvLen);
					}

					getWH[0] = videoWidth;
					getWH[1] = videoHeight;
				}
			}

			timeStamps = (int) result.getTimestamp();
		} else {
			timeStamps = media.getVideoDecodedData(liveStreamId, y, u, v, getWH);
			if( 999 == timeStamps){
				linkFailed(LinkCameraError.TRIAL_TIME_OUT);
			}
		}

		return timeStamps;
	}
	
	
	@Override
	public void onCustomCommandListener(long remoteCID, int commandId, String command) {

	}

	/**
	 * 播放声音的回调
	 */
	@Override
	public int onPcmInput(short[] buffer, int size) {
		// Fills the playback buffer with decoded audio from the current stream and returns the
		// value that Media reports.
		return media.getAudioDecodedData(liveStreamId, buffer);
	}

	/**
	 * 录音的采集数据
	 */
	@Override
	public void onPcmOutput(short[] buffer, int size) {
		// Sends captured microphone PCM to the talk-back stream.
		media.writeRevAudioStreamData(buffer, size);
	}

	/**
	 * 暂停视频回放， 只是针对视频回放； 异步接口，不保证此操作可以立即生效，只是通知内部模块。
	 * 
	 */
	public void pauseStream() {
		// pauseStream and resumeStream pass the current id even when it is 0.
		media.pauseStream(liveStreamId);
	}

	/**
	 * 启动回放 ，只是针对视频回放； 异步接口，不保证此操作可以立即生效，只是通知内部模块。
	 */
	public void resumeStream() {
		media.resumeStream(liveStreamId);
	}

	/**
	 * 设置视频播放的总时长
	 * 
	 * @param duration
	 *            视频播放总时长
	 */
	public void setVideoDuration(int duration) {
		this.videoDuration = duration;
	}

	/**
	 * Set the display location;
	 * 
	 * @param progress
	 *            should [0, videoDuration]
	 */
	public void seek(int progress) {
		// Example: with videoDuration 0 only 0 is accepted, and any other value throws
		// IllegalParamException.
		if ((progress < 0) || (progress > videoDuration)) {
			throw new IllegalParamException("progress is " + progress + ", not in [0, videoDuration]");
		}

		if (liveStreamId > 0) {
			media.seekStream(liveStreamId, progress);
		} else {
			RvsLog.i(BaseGLVideoView.class, "seek()", mCidLogStr + "no valid liveStreamId");
		}
	}

	public void setVideoPositionListener(BaseGLVideoView.VideoPositionListener l) {
		this.videoPositionListener = l;
	}

	/**
	 * Negative positions are dropped. The listener is called on the main looper through
	 * mHandlerGL.
	 */
	private void setVideoPosition(final int position) {
		if (position >= 0 && videoPositionListener != null) {
			mHandlerGL.post(new Runnable() {

				@Override
				public void run() {
					videoPositionListener.onVideoPositionChange(position);
				}
			});
		}
	}

}
