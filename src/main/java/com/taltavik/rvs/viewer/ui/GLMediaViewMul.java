/*
 * Displays one camera's live video on an OpenGL surface and handles its audio, recording,
 * snapshots, camera commands and touch gestures. A caller binds a cid and camera index, which
 * picks a stream level. Once the surface exists, and if automatic opening is on, the live stream
 * is opened, with timed retries while it fails. When the media layer reports the stream as
 * CREATED, a worker thread polls for the stream description and passes it to mDisplayHandler,
 * which sizes the buffers and the layout. After that the renderer pulls frames through
 * onRenderData. Command results are matched to callbacks by request id, and link status is
 * reported through a listener that fires at most once per attempt.
 */
package com.taltavik.rvs.viewer.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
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
 * Registers itself as the command and custom-data callback in init, and as the media stream-state
 * callback only while its surface exists.
 */
public class GLMediaViewMul extends AbstractMediaView implements MediaStreamStateCallback,
		GestureDetector.OnGestureListener, ScaleGestureDetector.OnScaleGestureListener, CommandCallback,
		CustomDataRecvCallback, GLMediaViewRender.RenderYUVFrame, AudioIOHandler.AuidoCallback {
	private final static String TAG = GLMediaViewMul.class.getSimpleName();
	/**
	 * Message code posted to mDisplayHandler when the stream description arrives; RELINK codes go
	 * to the separate mHandlerGL.
	 */
	private static final int GET_MEDIA_DATA = 8003;
	private Context mContext;
	private GestureDetector mGestureDetector;
	private ScaleGestureDetector mScaleGestureDetector;
	/**
	 * Holds one compressed frame read from media, sized videoWidth*videoHeight; it is allocated
	 * only once the stream description arrives.
	 */
	private byte[] mFrameData;
	/**
	 * Holds one decoded 4:2:0 frame of width*height*3/2 bytes, e.g. 460800 bytes for 640x480.
	 */
	private byte[] mYUVBuffer;
	private boolean mEnableHardwareDecoder;
	private boolean mIsHighQuality;
	private LinkCameraStatusListener mLinkCameraStatusListener;
	/**
	 * Both low and high stream ids are assigned only when the camera reports more than one stream.
	 */
	private int mLowStreamId;
	private int mHightStreamId;
	private ToggleCameraFlashResultCallback mToggleCameraFlashResultCallback;
	private CustomCommandResultCallback mCustomCommandResultCallback;
	private ChangeQulityResultCallback mChangeQulityResultCallback;
	private SwitchFrontRearCameraResultCallback mSwitchFrontRearCameraResultCallback;
	private FlipCammeraResultCallback mFlipCammeraResultCallback;
	private boolean mEnableGestureMoveIPCamera;
	private String mRecordVideoPath;
	private boolean mSurfaceCreated;
	private boolean mSoundOut;
	/**
	 * Request ids returned by the command calls; onCmdRequestStatus compares incoming ids against
	 * these four to pick a callback.
	 */
	private long mFlipCameraCommand;
	private long mChangeQulityCommand;
	private long mSwitchFontRearCameraCommand;
	private long mToggleCameraFlashCommand;
	private AudioIOHandler audioHanlder;
	/**
	 * Id of the outgoing audio stream from startRevAudioStream; 0 means none is open.
	 */
	private long revStreamId;
	private int mStreamCount;
	private String mCidLogStr;
	private boolean mIsRecordingVideo;
	private boolean mIsRecordAudio;
	private RenderPostionCallBack mRenderPostionCallBack;

	protected GLMediaViewRender glMediaViewRender;
	protected StreamerInfoMgr streamerInfoMgr;
	protected long liveStreamId;
	protected Media media;
	protected Command command;
	protected long cid;
	protected int cameraIndex;
	protected int streamId;
	protected int streamerType;

	/**
	 * Only stored and returned here; nothing in this class reads it for playback.
	 */
	private long smooth_mode_delayed_ms = 0;
	
	public static final int DEFAULT_VIDEO_WIDTH = 640;
	public static final int DEFAULT_VIDEO_HEIGHT = 480;

	/**
	 * These three audio settings are passed to setRevAudioStreamProperty and resampleAudio once
	 * the stream description arrives.
	 */
	protected int channelConfig = 1;
	protected int bitsPerSample = 16;
	public int audioSampleRateInHz = 8000;

	/**
	 * Result codes for the public API; of these, only SUCCESS is produced here, in the
	 * streamerType 5 branch of changeQulity.
	 */
	public static final int UNKNOWN_ERROR = 30003;
	public static final int WRONG_PARAMETER = 30002;
	public static final int FAILED = 30001;
	public static final int SUCCESS = 0;
	public static final int NOT_SUPPORT = 30004;
	public static final int NO_FILES = 30005;

	public GLMediaViewMul(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public GLMediaViewMul(Context context) {
		super(context);

		init(context);
	}

	/**
	 * Resets the per-view state and wires this view into the shared viewer's media and command
	 * objects. Field initializers such as mDisplayHandler have already run by this point, so the
	 * handler given to the renderer is not null.
	 */
	private void init(Context context) {
		mContext = context;
		mStreamCount = 0;
		mIsHighQuality = false;
		mRecordVideoPath = "";
		mEnableGestureMoveIPCamera = false;
		mIsRecordingVideo = false;
		mFlipCameraCommand = 0;
		mChangeQulityCommand = 0;
		mSwitchFontRearCameraCommand = 0;
		mToggleCameraFlashCommand = 0;

		// The GLES 2 context is requested before the renderer is attached below.
		setEGLContextClientVersion(2);
		media = Viewer.getViewer().getMedia();
		command = Viewer.getViewer().getCommand();
		command.setCmdCallback(this);
		command.setCustomDataRecvCallback(this);
		streamerInfoMgr = Viewer.getViewer().getStreamerInfoMgr();
		// Created whether or not hardware decoding is later enabled, so stop and decode calls
		// always have an instance.
		mHardwareDecoder = new HardwareDecoder();

		glMediaViewRender = new GLMediaViewRender(context, 0, media,
				mDisplayHandler);
		glMediaViewRender.setYuvDataRender(this);
		setRenderer(glMediaViewRender);

		mGestureDetector = new GestureDetector(context, this);
		mScaleGestureDetector = new ScaleGestureDetector(context, this);
	}

	/**
	 * Declared without an initializer, so the instance assigned in init is not overwritten after
	 * the constructor runs.
	 */
	private HardwareDecoder mHardwareDecoder;

	/**
	 * Needs an open live stream; without one it only logs. It passes 0 as the last
	 * changeLiveStream argument, where closeAudio passes -1. It then registers this view for PCM
	 * callbacks with the input and output sizes, and reports AUDIO_INIT_ERROR through linkFailed
	 * if startAudio throws.
	 */
	public void openAudio() {
		if (liveStreamId > 0) {
			media.changeLiveStream(liveStreamId, cameraIndex, streamId, 0);
			audioHanlder = AudioIOHandler.getInstance(mContext);
			audioHanlder.setAuidoCallback(this, PCM_INPUT_SIZE, PCM_OUTPUT_SIZE);

			try {
				audioHanlder.startAudio(mIsPlayAudio, mIsRecordAudio);
			} catch (Exception e) {
				linkFailed(LinkCameraError.AUDIO_INIT_ERROR);
			}
		} else {
			RvsLog.i(GLMediaViewMul.class, "openAudio()", "open audio failed");
		}
	}

	/**
	 * Because the handler field is nulled after release, a second call skips the release step.
	 */
	public void closeAudio() {
		if (liveStreamId > 0) {
			media.changeLiveStream(liveStreamId, cameraIndex, streamId, -1);
		}
		if (audioHanlder != null) {
			audioHanlder.releaseAudio();
			audioHanlder = null;
		}
	}

	/**
	 * When true, surface creation and destruction open and close the video by themselves, and
	 * bindCid opens it if the surface already exists.
	 */
	private boolean autoOpenLiveVideo = true;

	public void autoOpenLiveVideo(boolean open) {
		autoOpenLiveVideo = open;
	}

	/**
	 * startLink resets the once-only success and failure flags before a new stream attempt.
	 */
	public void openLiveVideo() {
		startLink();
		openLiveStream();
	}

	/**
	 * Tears down the outgoing audio, the audio handler, the live stream and the hardware decoder,
	 * in that order. It then resets the retry counter and removes any queued RELINK (what 0)
	 * message, so a pending retry cannot reopen the stream after close.
	 */
	public void closeLiveVideo() {
		if (revStreamId != 0) {
			media.stopRevAudioStream(revStreamId);
			revStreamId = 0;
		}
		if (audioHanlder != null) {
			audioHanlder.releaseAudio();
			audioHanlder = null;
		}
		if (liveStreamId > 0) {
			media.closeStream(liveStreamId);
			liveStreamId = 0;
		}
		if (mEnableHardwareDecoder) {
			mHardwareDecoder.stop();
		}
		mLinkCount = 0;
		mHandlerGL.removeMessages(0);
	}

	/**
	 * Opens video here only if a cid is already bound. Otherwise mSurfaceCreated lets a later
	 * bindCid do the opening.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		super.surfaceCreated(holder);
		media.addMediaStreamStateCallback(this);
		if (autoOpenLiveVideo) {
			if (0 != cid) {
				openLiveVideo();
			}
		}
		mSurfaceCreated = true;
	}

	/**
	 * Unregisters the stream-state callback before closing, so a CLOSED state from this close no
	 * longer reaches this view.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		super.surfaceDestroyed(holder);
		media.removeMediaStreamStateCallback(this);
		if (autoOpenLiveVideo) {
			closeLiveVideo();
		}
		mSurfaceCreated = false;
	}

	/**
	 * Validates the camera entry and chooses the stream level. With one stream the level stays 0;
	 * with two or more, high quality selects id 1 and low selects id 0. For example, a stream
	 * count of 2 with mIsHighQuality true gives streamId 1. Each validation failure reports
	 * NO_CAMERA_INFO and returns without binding.
	 */
	public void bindCid(long cid, int cameraIndex, StreamerInfo streamerInfo) {
		checkCid(cid, cameraIndex);

		RvsCameraInfo[] cameraInfo = streamerInfo.getCameraInfo();
		if (null == cameraInfo) {
			linkFailed(LinkCameraError.NO_CAMERA_INFO);
			RvsLog.e(GLMediaViewMul.class, "bindCid()", "null == cameraInfo");
			return;
		}

		if (cameraIndex >= cameraInfo.length) {
			linkFailed(LinkCameraError.NO_CAMERA_INFO);
			RvsLog.e(GLMediaViewMul.class, "bindCid()",
					"cameraIndex >= cameraInfo.length");
			return;
		}
		mStreamCount = cameraInfo[cameraIndex].getStreamCount();
		if (mStreamCount <= 0) {
			linkFailed(LinkCameraError.NO_CAMERA_INFO);
			RvsLog.e(GLMediaViewMul.class, "bindCid()", "mStreamCount <= 0");
			return;
		}
		streamerType = streamerInfo.getStreamerType();
		int streamLevel = 0;
		if (mStreamCount > 1) {
			mLowStreamId = 0;
			mHightStreamId = 1;
			if (mIsHighQuality) {
				streamLevel = mHightStreamId;
			} else {
				streamLevel = mLowStreamId;
			}
		}

		// Starts the decoder with the current videoWidth/videoHeight, which are still 640x480
		// unless a stream description has already arrived.
		if (mEnableHardwareDecoder) {
			startHardwareDecoder();
		}
		RvsLog.i(GLMediaViewMul.class, "bindCid()", mCidLogStr
				+ "mStreamerType = "
				+ StreamerType.convertStreamerTypeToString(streamerType));

		bindCid(cid, cameraIndex, streamLevel);
	}

	public void setQualityHigh(boolean flag) {
		mIsHighQuality = flag;
	}

	/**
	 * Looks up the cached StreamerInfo for the cid and delegates to the overload that chooses the
	 * stream level.
	 */
	public void bindCid(long cid, int cameraIndex) {
		checkCid(cid, cameraIndex);
		StreamerInfo streamerInfo = streamerInfoMgr.getStreamerInfo(cid);
		RvsLog.i(GLMediaViewMul.class, "bindCid()", "get StreamerInfo");
		bindCid(cid, cameraIndex, streamerInfo);
	}

	/**
	 * Requires cid > 0 and cameraIndex >= 0. For example, cid 0 throws IllegalCidException and
	 * index -1 throws IllegalCameraIndexException.
	 */
	private void checkCid(long cid, int cameraIndex)
			throws IllegalCidException, IllegalCameraIndexException {
		String illegalCid = "please check your cid, it must be numbers and > 0!";
		if (cid <= 0) {
			throw new IllegalCidException(illegalCid);
		}

		String illegalCameraId = "cameraIndex must >= 0";
		if (cameraIndex < 0) {
			throw new IllegalCameraIndexException(illegalCameraId);
		}
	}

	/**
	 * Stores the binding and opens video at once only when the surface exists and auto-open is on.
	 */
	private void bindCid(long cid, int cameraIndex, int streamId) {
		this.cid = cid;
		mCidLogStr = "[CID:" + cid + "]";
		this.cameraIndex = cameraIndex;
		this.streamId = streamId;
		if (mSurfaceCreated && autoOpenLiveVideo) {
			openLiveVideo();
		}
	}

	/**
	 * Does nothing while a stream id is held. A result of 0 schedules a RELINK every 5 s while
	 * mLinkCount < 10. Trace: the first call fails with count 0, and each retry increments the
	 * count first. The retry at count 10 that still fails takes the else branch and reports
	 * OPEN_LIVE_STREAM_FAIL, for 11 attempts in all. Any nonzero id also takes the else branch,
	 * resets the counter and hands the id to the renderer.
	 */
	private void openLiveStream() {
		if (liveStreamId <= 0) {
			liveStreamId = media.openLiveStream(cid, cameraIndex, streamId, 0);
			RvsLog.i(GLMediaViewMul.class, "openLiveStream()", mCidLogStr
					+ "get liveStreamId = " + liveStreamId);

			if (0 == liveStreamId && mLinkCount < MAX_RELINK_COUNT) {
				mHandlerGL.sendEmptyMessageDelayed(RELINK, RELINK_INTERVAL_TIME);
			} else {
				if (0 == liveStreamId) {
					linkFailed(LinkCameraError.OPEN_LIVE_STREAM_FAIL);
				}
				mLinkCount = 0;

				glMediaViewRender.setLiveStreamId(liveStreamId);
			}
		}
	}

	/**
	 * Only events for the current liveStreamId matter. CREATED starts a thread that polls
	 * getStreamDesc every 10 ms until it returns non-null, then posts the description to
	 * mDisplayHandler. CLOSED reports LIVE_STREAM_CLOSED. Any other state is ignored.
	 */
	@Override
	public void onMediaStreamState(long streamId, MediaStreamState streamState,
			RvsError error) {

		if (streamId == liveStreamId
				&& streamState == MediaStreamState.CREATED) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					MediaDataDesc mediaDataDesc = null;
					RvsLog.i(GLMediaViewMul.class, "onMediaStreamState()",
							mCidLogStr + "start to get media data desc...");
					while (null == mediaDataDesc) {
						if (null != media) {
							// Reads the field on each pass, so the poll follows liveStreamId if it
							// changes meanwhile.
							mediaDataDesc = media.getStreamDesc(liveStreamId);
						}
						if (null == mediaDataDesc) {
							try {
								Thread.sleep(10);
							} catch (InterruptedException e) {
								RvsLog.e(GLMediaViewMul.class,
										"onMediaStreamState()", mCidLogStr
												+ e.toString());
							}
						} else {
							RvsLog.i(GLMediaViewMul.class,
									"onMediaStreamState()", mCidLogStr
											+ "get media data desc.");
							Message msg = Message.obtain();
							msg.obj = mediaDataDesc;
							msg.what = GET_MEDIA_DATA;
							mDisplayHandler.sendMessage(msg);
							break;
						}
					}
				}
			}).start();
			return;
		}

		if (streamId == liveStreamId
				&& streamState == MediaStreamState.CLOSED) {
			linkFailed(LinkCameraError.LIVE_STREAM_CLOSED);
			return;
		}
	}

	/**
	 * Sets the flag from the platform level: true from API 16 on, false below it.
	 */
	private boolean enableHardwareDecoder() {
		if (Build.VERSION.SDK_INT < 16) {
			mEnableHardwareDecoder = false;
		} else {
			mEnableHardwareDecoder = true;
		}
		return mEnableHardwareDecoder;
	}

	/**
	 * A color format of -1 or an IOException from start clears the flag, so onRenderData falls
	 * back to media's decoded frames.
	 */
	private void startHardwareDecoder() {
		try {
			mHardwareDecoder.start(videoWidth,
					videoHeight);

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
	 * Scales 0-255 components to the 0-1 range the renderer takes; for example, 128 becomes about
	 * 0.502.
	 */
	public void setBackgroundColor(int r, int g, int b, int a) {
		glMediaViewRender.setBackgroundColor(r / 255f, g / 255f, b / 255f, a
				/ 255f);
	}

	/**
	 * Without an audio handler the flag stays unchanged, so calling this before openAudio does not
	 * change what startAudio receives.
	 */
	public void soundOff() {
		if (audioHanlder != null) {
			audioHanlder.pauseAudioPlay();
			mIsPlayAudio = false;
		} else {
			RvsLog.i(GLMediaViewMul.class, "soundOff()", "audioHanlder = null");
		}
	}

	/**
	 * Like soundOff, it only updates mIsPlayAudio when an audio handler exists.
	 */
	public void soundOn() {
		if (audioHanlder != null) {
			audioHanlder.resumeAudioPlay();
			mIsPlayAudio = true;
		} else {
			RvsLog.i(GLMediaViewMul.class, "soundOn()", "audioHanlder = null");
		}
	}

	private boolean mIsPlayAudio = true;

	public boolean isSoundOn() {
		return mIsPlayAudio;
	}

	/**
	 * Needs openAudio first. It resumes capture and opens the outgoing stream to the bound cid,
	 * and captured samples then flow out through onPcmOutput.
	 */
	public void startSendRevAudio() {
		if (audioHanlder != null) {
			audioHanlder.resumeAudioRecord();
			revStreamId = media.startRevAudioStream(cid);
			mIsRecordAudio = true;
		} else {
			RvsLog.i(GLMediaViewMul.class, "startSendRevAudio()",
					"audioHanlder = null");
		}
	}

	/**
	 * Pauses capture and closes the outgoing stream if one is open. revStreamId is reset to 0 so
	 * closeLiveVideo does not stop it again.
	 */
	public void stopSendRevAudio() {
		if (audioHanlder != null) {
			audioHanlder.pauseAudioRecord();

			if (revStreamId != 0) {
				media.stopRevAudioStream(revStreamId);
				revStreamId = 0;
			}
			mIsRecordAudio = false;
		} else {
			RvsLog.i(GLMediaViewMul.class, "stopSendRevAudio()",
					"audioHanlder = null");
		}
	}

	public boolean isSendRevAudio() {
		return mIsRecordAudio;
	}

	/**
	 * Null and empty paths are both rejected with NullPointerException, and an existing file at
	 * the path is deleted first. mIsRecordingVideo and mRecordVideoPath are set before the
	 * attempt. An exception from startLocalRecord is logged and leaves the result false. A forced
	 * I-frame is requested on the bound stream either way.
	 */
	public boolean startRecordVideo(String path) {
		boolean result = false;
		if (null == path) {
			throw new NullPointerException("path should not be null!");
		}

		if ("".equals(path)) {
			throw new NullPointerException("invalid path!");
		}

		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}

		mIsRecordingVideo = true;
		mRecordVideoPath = path;
		try {
			result = media.startLocalRecord(liveStreamId, path);
		} catch (Exception e) {
			e.printStackTrace();
		}

		command.forceIFrame(cid, cameraIndex, streamId);
		return result;
	}

	private void refreshContent(String path) {
		Uri mUri = Uri.parse("file://" + path);
		getContext().sendBroadcast(
				new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, mUri));
	}

	/**
	 * The scan is requested only when the stop succeeds, while the recording flag is cleared in
	 * every case.
	 */
	public boolean stopRecordVideo() {
		boolean result = media.stopLocalRecord(liveStreamId);
		if (result) {
			refreshContent(mRecordVideoPath);
		}
		mIsRecordingVideo = false;
		return result;
	}

	public boolean isRecordingVideo() {
		return mIsRecordingVideo;
	}

	public interface ToggleCameraFlashResultCallback {
		void onResult(int status);
	}

	/**
	 * Each call replaces the stored callback and request id, so only the latest request's status
	 * is delivered.
	 */
	public void toggleCameraFlash(ToggleCameraFlashResultCallback cb) {
		mToggleCameraFlashResultCallback = cb;
		mToggleCameraFlashCommand = command.switchTorch(cid, cameraIndex);
	}

	public interface SwitchFrontRearCameraResultCallback {
		void onResult(int status);
	}

	/**
	 * Stores the callback and the request id, to be matched later in onCmdRequestStatus.
	 */
	public void switchFrontRearCamera(SwitchFrontRearCameraResultCallback cb) {
		mSwitchFrontRearCameraResultCallback = cb;
		mSwitchFontRearCameraCommand = command.switchFrontRearCamemar(cid);
	}

	public interface FlipCammeraResultCallback {
		void onResult(int status);
	}

	/**
	 * Asks for a rotation of type BOTH; the result arrives through onCmdRequestStatus.
	 */
	public void flipCamera(FlipCammeraResultCallback cb) {
		mFlipCammeraResultCallback = cb;
		mFlipCameraCommand = command.cameraRotate(cid, cameraIndex,
				CameraRotateType.BOTH);
	}

	/**
	 * Each invalid path raises NullPointerException. The extension check ignores case, so "a.JPG"
	 * is accepted. The renderer writes the image into the stream. FileNotFoundException yields
	 * false, and the finally block flushes and closes whatever stream was opened.
	 */
	public boolean takeCapture(String picturePath) {
		if (null == picturePath) {
			throw new NullPointerException("picturePath should not be null!");
		}

		if ("".equals(picturePath)) {
			throw new NullPointerException("invalid picturePath!");
		}

		if (!picturePath.toLowerCase().endsWith(".jpg")) {
			throw new NullPointerException(
					"picturePath should end with .jpg !");
		}

		File capture = new File(picturePath);
		boolean result = false;
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(capture);
			glMediaViewRender.rawByteArray2RGBABitmap2(fos);
			refreshContent(picturePath);
			result = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			result = false;
		} finally {
			if (null != fos) {
				try {
					fos.flush();
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return result;
	}

	public interface ChangeQulityResultCallback {
		void onResult(int status);
	}

	/**
	 * Inverts mIsHighQuality on every call. For streamerType 5, it closes the stream, resets the
	 * renderer's decoder size and first-frame flag, and rebinds at the new level. That reopens
	 * video only when the surface exists and auto-open is on, and the callback gets SUCCESS
	 * synchronously. Other types send one of two fixed encoder settings, and the result arrives
	 * later through onCmdRequestStatus.
	 */
	public void changeQulity(boolean flag, ChangeQulityResultCallback cb) {
		mIsHighQuality = !mIsHighQuality;
		mChangeQulityResultCallback = cb;
		if (5 == streamerType) {
			int level = 0;
			if (liveStreamId > 0) {
				media.closeStream(liveStreamId);
				liveStreamId = 0;
			}
			glMediaViewRender.setStreamDecoder(-1, -1);
			glMediaViewRender.isFirst = true;
			if (mIsHighQuality) {
				level = mHightStreamId;
			} else {
				level = mLowStreamId;
			}
			// liveStreamId is cleared above once the stream is closed. openLiveStream only opens a
			// stream when the id is <= 0.
			bindCid(cid, cameraIndex, level);
			if (null != cb) {
				cb.onResult(SUCCESS);
			}
		} else {
			if (mIsHighQuality) {
				mChangeQulityCommand = command.changeStreamerEncoderQulity(cid,
						cameraIndex, streamId, 768, 25, 30, 50);
			} else {
				mChangeQulityCommand = command.changeStreamerEncoderQulity(cid,
						cameraIndex, streamId, 128, 15, 20, 25);
			}
		}
	}

	public boolean isHighQuality() {
		return mIsHighQuality;
	}

	public interface CustomCommandResultCallback {
		void onResult(String response);
	}

	/**
	 * The parameter shadows the command field, hence this.command below. The text is encoded with
	 * the platform default charset.
	 */
	public boolean sendUserCommand(String command,
			CustomCommandResultCallback cb) {
		if (null == command) {
			throw new NullPointerException("command can not be null!");
		}

		if ("".equals(command)) {
			throw new NullPointerException("command can not be \"\"!");
		}

		mCustomCommandResultCallback = cb;
		return this.command.sendCustomData(cid, command.getBytes());
	}

	/**
	 * Data from any remote cid goes to the most recent callback, decoded with the default charset;
	 * it is dropped when no callback is set.
	 */
	@Override
	public void onReceiveCustomData(long remoteCID, byte[] data) {
		if (null != mCustomCommandResultCallback) {
			String command = new String(data);
			mCustomCommandResultCallback.onResult(command);
		}
	}

	public void enableGestureMoveIPCamera(boolean flag) {
		mEnableGestureMoveIPCamera = flag;
	}

	public void setVideoRenderType(VideoRenderType videoRenderType) {
		glMediaViewRender.setVideoRenderType(videoRenderType);
	}

	private float x;
	private float y;

	/**
	 * The pan offset is measured from the ACTION_DOWN point, not from the previous move, because x
	 * and y are only set on down. It is applied only for one pointer outside a pinch, and only
	 * when either axis moves more than 5 px; for example, dx 3 with dy 7 pans. The event always
	 * goes on to both detectors, and returning true keeps the rest of the gesture coming to this
	 * view.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			x = event.getX();
			y = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			glMediaViewRender.upDateVertices();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!isScaling) {
				if (event.getPointerCount() == 1) {
					glMediaViewRender
							.setGLHeight(getWidth(), getHeight());
					float dintanceX = event.getX() - x;
					float dintanceY = event.getY() - y;
					RvsLog.i(GLMediaViewMul.class, "onFling()", "dintanceX = "
							+ dintanceX + ", dintanceY = " + dintanceY);
					if (Math.abs(dintanceX) > 5 || Math.abs(dintanceY) > 5) {
						glMediaViewRender.moveVertices(dintanceX, dintanceY);
					}
				}
			}
			break;
		}

		mScaleGestureDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		return true;
	}

	private float oldSpan = 1;
	private boolean isScaling = false;

	@SuppressLint("NewApi")
	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		// oldSpan is set only in onScaleBegin, so the factor is relative to the start of the
		// pinch. For example, a 200 px start and a 300 px current span give 1.5.
		float currentSpan = detector.getCurrentSpan();
		float span = currentSpan / oldSpan;

		glMediaViewRender.upDateVertices(span);
		return true;
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		RvsLog.i(GLMediaViewMul.class, "onScaleBegin()");
		isScaling = true;
		// Captures the starting span and the current view size before any scale step runs.
		oldSpan = detector.getCurrentSpan();
		glMediaViewRender.setGLHeight(getWidth(), getHeight());

		glMediaViewRender.upDateVertices();
		return true;
	}

	@SuppressLint("NewApi")
	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
		RvsLog.i(GLMediaViewMul.class, "onScaleEnd()");
		// isScaling is cleared only after the final vertex update, so single-finger panning
		// resumes only afterwards.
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
	 * A single tap is forwarded as onTapup when a position callback is set.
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

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// With gesture control on, it sends a PTZ move along the dominant axis, using the pixel
		// distance truncated to int. For example, dx -120 and dy 40 send -120 horizontally; equal
		// magnitudes go vertical.
		float dintanceX = e2.getX() - e1.getX();
		float dintanceY = e2.getY() - e1.getY();
		RvsLog.i(GLMediaViewMul.class, "onFling()", "dintanceX = " + dintanceX
				+ ", dintanceY = " + dintanceY);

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
	 * setRenderPos receives the sizes passed into setRenderPostion; onTapup fires on single taps.
	 */
	public interface RenderPostionCallBack {
		void setRenderPos(int glw, int glh, int sw, int sh);

		void onTapup();
	}

	public interface LinkCameraStatusListener {
		void startToLink();

		void linkSucces();

		void linkFailed(LinkCameraError linkCameraError);
	}

	/**
	 * The renderer is given this view only when a listener is set.
	 */
	public void setOnLinkCameraStatusListener(LinkCameraStatusListener l) {
		mLinkCameraStatusListener = l;
		if (null != glMediaViewRender) {
			glMediaViewRender.setGLMediaView(this);
		}
	}

	public void setRenderPostionCallBack(RenderPostionCallBack l) {
		mRenderPostionCallBack = l;
	}

	/**
	 * The once-only flags are reset only when a listener is present.
	 */
	void startLink() {
		if (null != mLinkCameraStatusListener) {
			mLinkCameraStatusListener.startToLink();
			haveCallLinkSucces = false;
			haveCallLinkFailed = false;
		}
	}

	private boolean haveCallLinkSucces = false;

	/**
	 * Fires at most once between startLink calls, however often it is called.
	 */
	void linkSucces() {
		if (null != mLinkCameraStatusListener) {
			if (!haveCallLinkSucces) {
				mLinkCameraStatusListener.linkSucces();
				haveCallLinkSucces = true;
			}
		}
	}

	private boolean haveCallLinkFailed = false;

	/**
	 * Repeated failures, such as a timeout reported on every frame, reach the listener once per
	 * link attempt.
	 */
	void linkFailed(LinkCameraError linkCameraError) {
		if (null != mLinkCameraStatusListener) {
			if (!haveCallLinkFailed) {
				mLinkCameraStatusListener.linkFailed(linkCameraError);
				haveCallLinkFailed = true;
			}
		}
	}

	/**
	 * 最大重连次数
	 */
	private static final int MAX_RELINK_COUNT = 10;
	/**
	 * 重连时间间隔
	 */
	private static final int RELINK_INTERVAL_TIME = 1000 * 5;// ms
	private static final int RELINK = 0;
	private int mLinkCount = 0;
	/**
	 * Runs on the main looper; each RELINK counts the attempt before retrying openLiveStream.
	 */
	private Handler mHandlerGL = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RELINK:
				mLinkCount++;
				// 重连
				openLiveStream();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Checks the stored request ids in a fixed order and delivers to the first match that has a
	 * callback; unmatched ids are ignored.
	 */
	@Override
	public void onCmdRequestStatus(long requestID, int cmdStatus) {
		if (requestID == mFlipCameraCommand && null != mFlipCammeraResultCallback) {
			mFlipCammeraResultCallback.onResult(cmdStatus);
			return;
		}

		if (requestID == mChangeQulityCommand && null != mChangeQulityResultCallback) {
			mChangeQulityResultCallback.onResult(cmdStatus);
			return;
		}

		if (requestID == mSwitchFontRearCameraCommand && null != mSwitchFrontRearCameraResultCallback) {
			mSwitchFrontRearCameraResultCallback.onResult(cmdStatus);
			return;
		}

		if (requestID == mToggleCameraFlashCommand && null != mToggleCameraFlashResultCallback) {
			mToggleCameraFlashResultCallback.onResult(cmdStatus);
			return;
		}
	}

	/**
	 * Sizes passed to the audio handler together with this view as its PCM callback.
	 */
	private final static int PCM_INPUT_SIZE = 2048;
	private final static int PCM_OUTPUT_SIZE = 320;

	/**
	 * Created with the no-argument Handler constructor, so it runs on the looper of the thread
	 * that constructed the view. It forwards the decoded video size to the renderer and stores it
	 * for onMeasure, requesting layout when the size differs from 640x480. It then allocates the
	 * frame buffers and configures the PCM16 outgoing audio and resampling.
	 */
	private Handler mDisplayHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_MEDIA_DATA:
				if (GET_MEDIA_DATA == msg.what) {
					MediaDataDesc mediaDataDesc = (MediaDataDesc) msg.obj;
					glMediaViewRender.setStreamDecoder(
							mediaDataDesc.getVideoWidth(),
							mediaDataDesc.getVideoHeight());
					videoWidth = mediaDataDesc.getVideoWidth();
					videoHeight = mediaDataDesc.getVideoHeight();
					RvsLog.i(GLMediaViewMul.class, "mDisplayHandler-->handleMessage()", "video size = (" + videoWidth + ", " + videoHeight + ")");
					if (videoWidth != DEFAULT_VIDEO_WIDTH || videoHeight != DEFAULT_VIDEO_HEIGHT) {
						requestLayout();
					}
					
					// For example, 1280x720 gives 921600 bytes here and 1382400 for the YUV
					// buffer.
					mFrameData = new byte[videoWidth * videoHeight];
					mYUVBuffer = new byte[videoWidth * videoHeight * 3 / 2];
					
					media.setRevAudioStreamProperty(new MediaDataDesc(
							AudioType.PCM16, audioSampleRateInHz,
							channelConfig, bitsPerSample));

					media.resampleAudio(liveStreamId, audioSampleRateInHz);
					media.changeLiveStream(liveStreamId, cameraIndex, streamId,
							-1);
				}
				break;
			default:
				break;
			}
		}
	};
	protected int videoWidth = DEFAULT_VIDEO_WIDTH;
	protected int videoHeight = DEFAULT_VIDEO_HEIGHT;
	private static final int NO_DATA = -999;

	/**
	 * Returns NO_DATA while no stream is open. The hardware path reads one compressed frame,
	 * decodes it and splits the YUV output into y, u and v, returning the frame timestamp
	 * truncated to int. The software path returns media's result directly. getWH is written only
	 * when the hardware decode yields bytes.
	 */
	@Override
	public int onRenderData(byte[] y, byte[] u, byte[] v, int[] getWH) {

		int result = 0;
		if (liveStreamId <= 0) {
			result = NO_DATA;
			return result;
		}

		if (mEnableHardwareDecoder) {
			ReadVideoInfo readVideoInfo = media.getVideoData(liveStreamId,
					mFrameData);

			if (readVideoInfo.getDataLength() > 0) {
				int len = (int) mHardwareDecoder.decodeH264Frame(mFrameData,
						(int) readVideoInfo.getDataLength(),
						readVideoInfo.getTimestamp(), mYUVBuffer);
				if (len > 0) {
					// The decoder's length covers the whole 4:2:0 frame. For 640x480, len 460800
					// gives ysize 307200 and uvsize 76800.
					int ysize = (int) (len * 2 / 3);
					int uvsize = (int) (ysize / 4);

					System.arraycopy(mYUVBuffer, 0, y, 0, ysize);

					// color format 21: interleaved UV plane
					if (mHardwareDecoder.getCurrentColorFormat() == 21) {
						for (int i = 0; i < uvsize; i++) {
							// Even offsets after the Y plane go to u and odd offsets go to v.
							u[i] = mYUVBuffer[i * 2 + ysize];
							v[i] = mYUVBuffer[i * 2 + ysize + 1];
						}
					} else {
						{
							// Otherwise the U plane follows the Y plane directly, and the V plane
							// follows U.
							System.arraycopy(mYUVBuffer, ysize, u, 0, uvsize);
							System.arraycopy(mYUVBuffer, ysize + uvsize, v, 0,
									uvsize);
						}
					}

					getWH[0] = videoWidth;
					getWH[1] = videoHeight;
				}
			}
			result = (int) readVideoInfo.getTimestamp();
		} else {
			result = media.getVideoDecodedData(liveStreamId, y, u, v, getWH);
			// Both 999 and NO_DATA from the decoder are reported as TRIAL_TIME_OUT.
			if (999 == result) {
				linkFailed(LinkCameraError.TRIAL_TIME_OUT);
			}
			if (NO_DATA == result) {
				linkFailed(LinkCameraError.TRIAL_TIME_OUT);
			}
		}
		
		return result;
	}

	/**
	 * Forwards render sizes to the position callback when one is set.
	 */
	void setRenderPostion(int glw, int glh, int sw, int sh) {
		if (null != mRenderPostionCallBack) {
			mRenderPostionCallBack.setRenderPos(glw, glh, sw, sh);
		}
	}

	/**
	 * Fits the video's aspect ratio into the measured bounds. The constrained axis fills its
	 * bound, and the other axis is derived from the ratio unless its spec is EXACTLY. For example,
	 * 640x480 video (ratio 1.333) in an AT_MOST 1080x1920 spec (ratio 0.5625) measures 1080x810.
	 * With the height spec EXACTLY, it would stay at 1920.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		int viewWidth = measureMaxDimension(videoWidth, widthMeasureSpec);
		int viewHeight = measureMaxDimension(videoHeight, heightMeasureSpec);
		int width = viewWidth;
		int height = viewHeight;
		boolean useMaxWith = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY;
		boolean useMaxHeight = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY;
		
		float originRatio = (float)videoWidth / videoHeight;
		float ratioMax = (float)viewWidth / viewHeight;
		if (originRatio > ratioMax) {
			width = viewWidth;
			if (useMaxHeight) {
				height = viewHeight;
			} else {
				height = (int)(width / originRatio);
			}
		} else if (originRatio < ratioMax) {
			height = viewHeight;
			if (useMaxWith) {
				width = viewWidth;
			} else {
				width = (int)(height * originRatio); 
			}
		} else {
			width = viewWidth;
			height = viewHeight;
		}
		setMeasuredDimension(width, height);
		RvsLog.e(GLMediaViewMul.class, "onMeasure()" + "view size = (" + width + ", " + height + ")");
	}

	/**
	 * UNSPECIFIED falls back to the video dimension; AT_MOST and EXACTLY both use the spec size.
	 */
	private int measureMaxDimension(int defaultSize, int measureSpec) {
        int result = defaultSize;
        
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (specMode) {
        case MeasureSpec.UNSPECIFIED:
        	result = defaultSize;
        	break;
        case MeasureSpec.AT_MOST:
        	result = specSize;
        	break;
        case MeasureSpec.EXACTLY:
        	result = specSize;
        	break;
        }
        return result;
    }

	/**
	 * Requires existing layout params, meaning the view has already been added to a parent.
	 */
	public void setSufaceViewSize(int width, int heigh) {
		ViewGroup.LayoutParams lParams = getLayoutParams();
		lParams.width = width;
		lParams.height = heigh;
		setLayoutParams(lParams);
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Takes no action; custom replies reach callers through onReceiveCustomData.
	 */
	@Override
	public void onCustomCommandListener(long remoteCID, int commandId,
			String ack_data) {
	}

	/**
	 * Pulls decoded audio of the live stream into the playback buffer and returns media's count.
	 */
	@Override
	public int onPcmInput(short[] pcmData, int size) {
		int result = media.getAudioDecodedData(liveStreamId, pcmData);
		return result;
	}

	/**
	 * Sends captured microphone samples to the outgoing audio stream.
	 */
	@Override
	public void onPcmOutput(short[] pcmData, int size) {
		media.writeRevAudioStreamData(pcmData, size);
	}

	/**
	 * Only stores the value for getSmoothMode.
	 */
	public void setSmoothMode(long delayed_ms) {
		smooth_mode_delayed_ms = delayed_ms;
	}

	public long getSmoothMode() {
		return smooth_mode_delayed_ms;
	}
}
