/*
 * Shows a remote camera's live video in an OpenGL view through a VR rendering library, along with
 * two-way audio and camera commands. After a cid and camera index are bound, the view opens a live
 * stream once the surface exists and auto-open is on, and it retries every five seconds on
 * failure. On CREATED, a background thread polls for the stream description and hands it to a
 * handler. That handler sizes the shared y, u and v arrays, enables frame delivery and starts
 * audio. The library then pulls frames through loadYuv420, filled from hardware-decoded H.264 or
 * library-decoded planes, and command results are matched by request id.
 */
package com.taltavik.rvs.viewer.ui;

import android.app.Activity;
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
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import com.asha.vrlib.MDVRLibrary;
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

import java.io.File;
import java.io.IOException;

public class CopyOfGLFisheyeView extends AbstractMediaView implements MediaStreamStateCallback,
                                                                 CommandCallback,
                                                                 CustomDataRecvCallback,
                                                                 GLMediaViewRender.RenderYUVFrame, AudioIOHandler.AuidoCallback{
	
	private static final String TAG = CopyOfGLFisheyeView.class.getSimpleName();
	
	public static final int DEFAULT_VIDEO_WIDTH = 640;
	public static final int DEFAULT_VIDEO_HEIGHT = 480;

	
	public static final int SUCCESS = 0;
	public static final int FAILED = 30001;
	public static final int WRONG_PARAMETER = 30002;
	public static final int UNKNOWN_ERROR = 30003;
	public static final int NOT_SUPPORT = 30004;
	public static final int NO_FILES = 30005;
	
	/**
	 * Buffer sizes handed to the audio handler in init, together with this view as its callback;
	 * onPcmInput and onPcmOutput receive buffers through that callback.
	 */
	private static final int PCM_INPUT_SIZE = 2048;
	private static final int PCM_OUTPUT_SIZE = 320;
	
	/**
	 * PCM format for the reverse audio stream description built when the live stream's description
	 * arrives; audioSampleRateInHz is also the rate that live audio is resampled to.
	 */
	protected int channelConfig = 1;
	protected int bitsPerSample = 16;
	public int audioSampleRateInHz = 8000;
	
	private AudioIOHandler audioHanlder;
	
	private Context mContext;
	
	/**
	 * Target of the live stream, set by the private bindCid; streamId is 0 for single-stream
	 * cameras, and otherwise 0 for the low stream or 1 for the high stream.
	 */
	protected long cid;
	protected int cameraIndex;
	protected int streamId;	
	/**
	 * Id returned by media.openLiveStream; 0 or less means no stream is open, which
	 * openLiveStream, closeLiveVideo and both frame readers test.
	 */
	protected long liveStreamId;
	/**
	 * Starts at 640x480 so onMeasure has an aspect ratio before the real size arrives with the
	 * stream description.
	 */
	protected int videoWidth = DEFAULT_VIDEO_WIDTH;
	protected int videoHeight = DEFAULT_VIDEO_HEIGHT;
	
	private boolean mSurfaceCreated;
	
	private ChangeQulityResultCallback mChangeQulityResultCallback;
	
	protected Media media;
	protected Command command;
	protected StreamerInfoMgr streamerInfoMgr;
	protected int streamerType;
	/**
	 * Request ids returned by the last flip, quality, front/rear and flash commands;
	 * onCmdRequestStatus compares incoming ids against these to pick the callback.
	 */
	private long mFlipCameraCommand = 0;
	private long mChangeQulityCommand = 0;
	private long mSwitchFontRearCameraCommand = 0;
	private long mToggleCameraFlashCommand = 0;
	
	private int mStreamCount;
	
	private int mLowStreamId; //low video quality
	private int mHightStreamId; //high video quality
	private boolean mIsHighQuality;
	private FlipCammeraResultCallback mFlipCammeraResultCallback;
	
	private SwitchFrontRearCameraResultCallback mSwitchFrontRearCameraResultCallback;
	private ToggleCameraFlashResultCallback mToggleCameraFlashResultCallback;
	
	
	private String mCidLogStr;
	
	/**
	 * Id of the outgoing audio stream; 0 means none is running, so the stop calls are skipped.
	 */
	private long revStreamId;
	
	private boolean mIsRecordingVideo;
	private boolean mIsRecordAudio;
	private boolean mSoundOut;
	private String mRecordVideoPath = "";

	
	/**
	 * Planar frame buffers shared by both frame readers and passed straight to each Yuv420Frame;
	 * they stay null until the stream description arrives and are replaced each time one does.
	 */
	byte[] y;
	byte[] u;
	byte[] v;
	
	/**
	 * Frame size out-parameter: index 0 is the width and index 1 the height, filled by the library
	 * decoder or copied from videoWidth and videoHeight.
	 */
	int[] getWH = new int[2];
	/**
	 * False from each open attempt until the description handler allocates the buffers; the
	 * library-decoded path builds no frame while it is false.
	 */
	private boolean prepareYUV = false;
	
	private HardwareDecoder mHardwareDecoder;
	private boolean mEnableHardwareDecoder;
	/**
	 * mFrameData holds one compressed frame read from the stream (width*height bytes), and
	 * mYUVBuffer holds the decoder output of width*height*3/2 bytes.
	 */
	private byte[] mFrameData;
	private byte[] mYUVBuffer;
	
	private CustomCommandResultCallback mCustomCommandResultCallback;
	
	/**
	 * Number of scheduled retries in the current open attempt; it is reset to 0 on success, on
	 * final failure and on close.
	 */
	private int mLinkCount = 0;
	
	
	
	private RenderPostionCallBack mRenderPostionCallBack;
	private LinkCameraStatusListener mLinkCameraStatusListener;
	
	
	/**
	 * Main-looper handler for retries: message 0, sent five seconds after a failed open, counts
	 * the retry and calls openLiveStream again. closeLiveVideo removes any pending retry.
	 */
	private Handler mHandlerGL = new Handler(Looper.getMainLooper()){


		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				mLinkCount++;
				openLiveStream();
				break;

			default:
				break;
			}
		}
		
	};
	
	
	
	public CopyOfGLFisheyeView(Context context) {
		super(context);
		init(context);

	}

	public CopyOfGLFisheyeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	
	
	/**
	 * The context must be an Activity because it is cast for the VR library here, in setMode and
	 * in onConfigurationChanged; any other context throws ClassCastException.
	 */
	private void init(Context context) {
		mContext = context;
		// Requests an OpenGL ES 2.0 context before the VR library is built on this view.
		setEGLContextClientVersion(2);

		
		
		media = Viewer.getViewer().getMedia();
		command = Viewer.getViewer().getCommand();
		// Registers this view as the command and custom-data receiver so that onCmdRequestStatus
		// and onReceiveCustomData get the results.
		command.setCmdCallback(this);
		command.setCustomDataRecvCallback(this);
		
		streamerInfoMgr = Viewer.getViewer().getStreamerInfoMgr();
		
		mHardwareDecoder = new HardwareDecoder();
		
		
		audioHanlder = AudioIOHandler.getInstance(context);
		audioHanlder.setAuidoCallback(this, PCM_INPUT_SIZE, PCM_OUTPUT_SIZE);
		
		
		// The VR library draws by asking the provider for frames, and the provider delegates each
		// request to loadYuv420; pinch zoom is enabled.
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
		
	}
	
	private MDVRLibrary mVRLibrary;
	
	
	/**
	 * Switches to a display and projection mode pair for mode 1, 2 or 3; any other value, or a
	 * missing library, leaves the current modes unchanged.
	 */
	public void setMode(int mode){
		if(mVRLibrary != null){
			if(mode == 1){
				mVRLibrary.switchDisplayMode((Activity) mContext, 101);
				mVRLibrary.switchProjectionMode((Activity) mContext, 220);
			}else if(mode == 2){
				mVRLibrary.switchDisplayMode((Activity) mContext, 101);
				mVRLibrary.switchProjectionMode((Activity) mContext, 222);
			}else if(mode == 3){
				mVRLibrary.switchDisplayMode((Activity) mContext, 102);
				mVRLibrary.switchProjectionMode((Activity) mContext, 221);
			}
		}
	}
	
	/**
	 * When true, surface creation and destruction open and close the video themselves, and bindCid
	 * opens it once the surface exists; when false, the caller must call openLiveVideo and
	 * closeLiveVideo.
	 */
	private boolean autoOpenLiveVideo = true;
	
	public void autoOpenLiveVideo(boolean open){
		this.autoOpenLiveVideo = open;
	}
	
	/**
	 * Resets the one-shot link status flags through startLink, then opens the stream unless one is
	 * already open.
	 */
	public void openLiveVideo(){
		startLink();
		openLiveStream();
	}
	
	/**
	 * Tears down in order: outgoing audio, the audio handler, the live stream, the hardware
	 * decoder when in use, and then pending retries, so a queued retry cannot reopen the stream
	 * after close.
	 */
	public void closeLiveVideo(){
		if(revStreamId != 0){
			media.stopRevAudioStream(revStreamId);
			revStreamId = 0;
		}
		
		audioHanlder.releaseAudio();
		
		if(liveStreamId > 0){
			media.closeStream(liveStreamId);
			liveStreamId = 0;
		}
		
		
		if(mEnableHardwareDecoder){
			mHardwareDecoder.stop();
		}
		
		mLinkCount = 0;
		mHandlerGL.removeMessages(0);
		

	}
	

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		super.surfaceCreated(holder);

		// Registered here and removed in surfaceDestroyed, so onMediaStreamState only sees events
		// while the surface exists.
		media.addMediaStreamStateCallback(this);
		
		if(autoOpenLiveVideo){
			openLiveVideo();
		}
		
		// Recorded so that a later bindCid can open the stream immediately.
		mSurfaceCreated = true;
	}
	

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		super.surfaceDestroyed(holder);
		
		media.removeMediaStreamStateCallback(this);
		
		if(autoOpenLiveVideo){
			closeLiveVideo();
		}
		mSurfaceCreated = false;
	}

	
	
	
	
	/**
	 * Validates the camera's stream list and picks the stream id: one stream gives 0, and two or
	 * more give 1 because mIsHighQuality is set true just below. A missing camera entry or a
	 * stream count of zero reports NO_CAMERA_INFO and binds nothing. A null streamerInfo throws
	 * NullPointerException.
	 */
	public  void bindCid(long cid, int cameraIndex, StreamerInfo streamerInfo){
		checkCid(cid, cameraIndex);
		
		RvsCameraInfo[] cameraInfo = streamerInfo.getCameraInfo();
		if(null == cameraInfo){
			linkFailed(LinkCameraError.NO_CAMERA_INFO);
			RvsLog.e(CopyOfGLFisheyeView.class, "bindCid()", "null == cameraInfo");
			return;
		}
		
		// checkCid already guarantees a non-negative index, so only the upper bound is tested
		// here; with two camera entries, index 2 fails.
		if(cameraIndex >= cameraInfo.length){
			linkFailed(LinkCameraError.NO_CAMERA_INFO);
			RvsLog.e(CopyOfGLFisheyeView.class, "bindCid()", "cameraIndex >= cameraInfo.length");
			return;
		}
		
		mStreamCount = cameraInfo[cameraIndex].getStreamCount();
		if(mStreamCount <= 0){
			linkFailed(LinkCameraError.NO_CAMERA_INFO);
			RvsLog.e(CopyOfGLFisheyeView.class, "bindCid()", "mStreamCount <= 0");
			return;
		}

		streamerType = streamerInfo.getStreamerType();

		
		mIsHighQuality = true;//TODO set default is high quality
		int streamId = 0;
		if(mStreamCount > 1){
			mLowStreamId = 0;
			mHightStreamId = 1;
			if(mIsHighQuality){
				streamId = mHightStreamId;
			}else{
				streamId = mLowStreamId;
			}
		}
		
		// Starts the decoder at the current videoWidth and videoHeight, which are still the
		// defaults unless a stream description has already arrived.
		if(mEnableHardwareDecoder){
			startHardwareDecoder();
		}
		
		RvsLog.i(CopyOfGLFisheyeView.class, "bindCid()", mCidLogStr + "mStreamerType = " + StreamerType.convertStreamerTypeToString(streamerType));
		
		bindCid(cid, cameraIndex, streamId);
		
	}
	
	public void setQualityHigh(boolean flag){
		this.mIsHighQuality = flag;
	}
	
	/**
	 * Looks up the StreamerInfo stored for the cid and delegates to the overload above; the cid is
	 * checked before the lookup runs.
	 */
	public void bindCid(long cid, int cameraIndex){
		
		checkCid(cid, cameraIndex);
		
		
		StreamerInfo streamerInfo = this.streamerInfoMgr.getStreamerInfo(cid);
		RvsLog.i(CopyOfGLFisheyeView.class, "bindCid()", "get StreamerInfo");
		bindCid(cid, cameraIndex, streamerInfo);
		
	
	}
	
	
	
	
	/**
	 * Throws for a cid of 0 or less and for a negative camera index.
	 */
	private void checkCid(long cid, int cameraIndex) throws IllegalCidException, IllegalCameraIndexException{
		String str = "please check your cid, it must be numbers and > 0!";
		if(cid <= 0){
			throw new IllegalCidException(str);
		}
		
		
		str = "cameraIndex must >= 0";
		
		if(cameraIndex < 0){
			throw new IllegalCameraIndexException(str);
		}
	}
	
	
	/**
	 * Stores the target; the live stream opens here only when the surface exists and auto-open is
	 * on, otherwise surfaceCreated or openLiveVideo opens it later.
	 */
	private void bindCid(long cid, int cameraIndex, int streamId){
		this.cid = cid;
		mCidLogStr = "[CID:" + cid + "]";
		this.cameraIndex = cameraIndex;
		this.streamId = streamId;
		if(mSurfaceCreated && autoOpenLiveVideo){
			openLiveVideo();
		}
	}
	
	
	
	
	
	
	/**
	 * Does nothing while a stream is open. A zero id schedules a retry five seconds later while
	 * mLinkCount is below 10: counts 0 through 9 each reschedule, and at count 10
	 * OPEN_LIVE_STREAM_FAIL is reported, giving the first try plus ten retries. A negative id is
	 * neither retried nor reported, and the count is reset.
	 */
	private void openLiveStream(){
		
		if(liveStreamId <= 0){
			// Frames are withheld again until the new stream's description has sized the buffers.
			prepareYUV = false;
			liveStreamId = media.openLiveStream(cid, cameraIndex, streamId, 0);
			RvsLog.i(CopyOfGLFisheyeView.class, "openLiveStream()", mCidLogStr + "get liveStreamId = " + liveStreamId);
			if(0 == liveStreamId && mLinkCount < 10){
				mHandlerGL.sendEmptyMessageDelayed(0, 5*1000);
			}else{
				if(0 == liveStreamId){
					linkFailed(LinkCameraError.OPEN_LIVE_STREAM_FAIL);
				}
				mLinkCount = 0;
			}
		}
		
	}
	
	
	
	/**
	 * Turns hardware decoding on for API level 16 and up, where the platform MediaCodec decoder
	 * exists.
	 */
	private boolean enableHardwareDecoder(){
		if(Build.VERSION.SDK_INT >= 16){
			mEnableHardwareDecoder = true;
		}else{
			mEnableHardwareDecoder = false;
		}
		return mEnableHardwareDecoder;
	}
	
	
	/**
	 * A color format of -1 after start, or an IOException, leaves hardware decoding off, so frames
	 * come from the library-decoded path.
	 */
	private void startHardwareDecoder(){
		
		
		try {
			
			mHardwareDecoder.start(videoWidth, videoHeight);
			
			
			if(-1 == mHardwareDecoder.getCurrentColorFormat()){
				mEnableHardwareDecoder = false;
			}else{
				mEnableHardwareDecoder = true;
			}
			
			
		} catch (IOException e) {
			e.printStackTrace();
			mEnableHardwareDecoder = false;
		}
	}
	
	
	private static final int GET_MEDIA_DATA = 8003;
	
	private boolean mIsPlayAudio = true;
	
	
	/**
	 * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
	 * creates the view; it receives the stream description posted by the polling thread in
	 * onMediaStreamState.
	 */
	private Handler mDisplayHandler = new Handler(){
		public void handleMessage(Message msg) {
			if(GET_MEDIA_DATA == msg.what){
				MediaDataDesc desc = (MediaDataDesc) msg.obj;
				videoWidth = desc.getVideoWidth();
				videoHeight = desc.getVideoHeight();

				RvsLog.i(CopyOfGLFisheyeView.class, "mDisplayHandler-->handleMessage()", "video size = (" + videoWidth + ", " + videoHeight + ")");

				// A size other than 640x480 triggers a new measure pass so the view follows the
				// stream's aspect ratio.
				if(videoWidth != DEFAULT_VIDEO_WIDTH || videoHeight != DEFAULT_VIDEO_HEIGHT){
					requestLayout(); //重新调用 onMeasure()方法
				}


				if(mVRLibrary != null){
					mVRLibrary.onTextureResize(videoWidth, videoHeight);
				}

				// Buffers use 4:2:0 sizing: for 640x480, y gets 307200 bytes, u and v get 76800
				// each, and mYUVBuffer gets 460800.
				int yBuffLen = videoWidth * videoHeight;
				int uvBuffLen = yBuffLen/4;

				y = new byte[yBuffLen];
				u = new byte[uvBuffLen];
				v = new byte[uvBuffLen];

				// Set only after y, u and v exist, because the library-decoded path writes into
				// them.
				prepareYUV = true;


				mFrameData = new byte[videoWidth*videoHeight];
				mYUVBuffer = new byte[videoWidth*videoHeight*3/2];


				// Describes the outgoing audio and resamples incoming live audio to the same rate,
				// so playback and capture share one sample rate.
				MediaDataDesc revAudioStreamDesc = 
						new MediaDataDesc(AudioType.PCM16,
								audioSampleRateInHz,
								channelConfig,
								bitsPerSample);

				media.setRevAudioStreamProperty(revAudioStreamDesc);
				media.resampleAudio(liveStreamId, audioSampleRateInHz);

				try {
					// Passes the sound and talk settings chosen before the stream was ready; a
					// failure to start is reported as AUDIO_INIT_ERROR.
					audioHanlder.startAudio(mIsPlayAudio, mIsRecordAudio);
				}catch (Exception e){
					linkFailed(LinkCameraError.AUDIO_INIT_ERROR);
				}
			}
		}
	};
	
	
	
	
	
	
	
	/**
	 * The flag persists across reconnects because it is passed to startAudio each time a stream
	 * description arrives.
	 */
	public void soundOff(){
		audioHanlder.pauseAudioPlay();
		mIsPlayAudio = false;
		
	}
	
	
	public void soundOn(){
		audioHanlder.resumeAudioPlay();
		mIsPlayAudio = true;
	}
	
	public boolean isSoundOn(){
		return mIsPlayAudio;
	}
	

	/**
	 * Resumes capture, then opens the reverse stream to the bound cid; captured PCM reaches that
	 * stream through onPcmOutput.
	 */
	public void startSendRevAudio(){
		audioHanlder.resumeAudioRecord();
		revStreamId = media.startRevAudioStream(cid);
		mIsRecordAudio = true;

	}

	public void stopSendRevAudio(){
		audioHanlder.pauseAudioRecord();
		if(revStreamId != 0){
			media.stopRevAudioStream(revStreamId);
			revStreamId = 0;
		}
		mIsRecordAudio = false;
	}
	
	
	
	
	public boolean isSendRevAudio(){
		return mIsRecordAudio;
	}
	
	
	
	
	
	/**
	 * A null or empty path throws NullPointerException. Any existing file at the path is deleted
	 * first, and an exception from starting the recording is caught, leaving the result false.
	 */
	public boolean  startRecordVideo(String path){
		boolean ret = false;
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
		mRecordVideoPath = path;
		try {
			ret = media.startLocalRecord(liveStreamId, path);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Asks the camera for an I-frame so the recording can start from a complete picture
		// instead of waiting for the next key frame.
		command.forceIFrame(cid, cameraIndex, streamId);
		
		return ret;
	}
	
	/**
	 * Broadcasts a media scanner request for the file URI so the finished recording gets indexed.
	 */
	private void refreshContent(String path){ 
	     Uri data = Uri.parse("file://"+ path); 
	     getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, data)); 
	}
	
	
	/**
	 * The file is announced to the media scanner only when stopping succeeds; the recording flag
	 * is cleared either way.
	 */
	public boolean stopRecordVideo(){
		boolean stopResult = media.stopLocalRecord(liveStreamId);
		if(stopResult){
			refreshContent(mRecordVideoPath);
		}
		mIsRecordingVideo = false;
		return stopResult;
	}
	
	
	public boolean isRecordingVideo(){
		return mIsRecordingVideo;
	}
	  
	/**
	 * Each camera command keeps only its latest callback and request id, so a reply to an earlier
	 * request of the same kind no longer matches and is not delivered.
	 */
	public void toggleCameraFlash(ToggleCameraFlashResultCallback result){
		this.mToggleCameraFlashResultCallback = result;
		mToggleCameraFlashCommand = 
				command.switchTorch(cid, cameraIndex);

	}
	
	public void switchFrontRearCamera(SwitchFrontRearCameraResultCallback result){
		this.mSwitchFrontRearCameraResultCallback = result;

		mSwitchFontRearCameraCommand = 
				command.switchFrontRearCamemar(cid);

	}
	
	
	public void flipCamera(FlipCammeraResultCallback result){
		this.mFlipCammeraResultCallback = result;
		

		mFlipCameraCommand = 
				command.cameraRotate(cid, cameraIndex, CameraRotateType.BOTH);
		
		
		
	}
	
	
	

	public boolean isHighQuality() {
		return mIsHighQuality;
	}
	
	
	/**
	 * Null or empty commands throw NullPointerException. The text is sent as bytes in the platform
	 * default charset, and later custom data from the camera goes to the callback given here,
	 * which replaces the previous one.
	 */
	public boolean sendUserCommand(String command, CustomCommandResultCallback result){
		boolean ret;
		if(null == command){
			throw new NullPointerException("command can not be null!");
		}
		if("".equals(command)){
			throw new NullPointerException("command can not be \"\"!");
		}
		
		this.mCustomCommandResultCallback = result;
		
		ret = this.command.sendCustomData(cid, command.getBytes());
		
		return ret;
	}
	
	
	
	
	
	
	/**
	 * Called by the VR library for each frame. Returns null when no stream is open, when the
	 * library-decoded path has no size or buffers yet, or on the 999 result. In the hardware path,
	 * a read or decode that yields nothing still returns a frame built from the previous buffer
	 * contents and size.
	 */
	private Yuv420Frame loadYuv420(){
		Yuv420Frame mYuv420Frame = null;
		if(liveStreamId <= 0){
		       // may not open/start yet.
		} else  {
			
			if(mEnableHardwareDecoder){
		            ReadVideoInfo readVideoInfo = media.getVideoData(liveStreamId, mFrameData);
				if(readVideoInfo.getDataLength() > 0){
				
			           int getBytes = mHardwareDecoder.decodeH264Frame(mFrameData, (int)readVideoInfo.getDataLength(), readVideoInfo.getTimestamp(), mYUVBuffer);
			        	if(getBytes > 0){
			        		// Decoder output is width*height*3/2 bytes, so two thirds is luma and
			        		// one sixth each chroma plane; 460800 bytes gives 307200 for y and
			        		// 76800 each for u and v.
			        		int yBuffLen = getBytes * 2/3;
			        		int uvBuffLen = getBytes/6;
			        		
			        		System.arraycopy(mYUVBuffer, 0, y, 0, yBuffLen);
			        		
			        		// Semi-planar output interleaves chroma as U,V pairs after the luma,
			        		// so the i-th U and V sit at yBuffLen+2i and yBuffLen+2i+1; otherwise
			        		// the whole U plane precedes the whole V plane.
			        		if(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar == mHardwareDecoder.getCurrentColorFormat()){
			        			for(int i=0; i<uvBuffLen; i++){
			        				u[i] = mYUVBuffer[yBuffLen + i*2];
			        				v[i] = mYUVBuffer[yBuffLen + i*2 + 1];
			        			}
			        		}else{
			        			System.arraycopy(mYUVBuffer, yBuffLen, u, 0, uvBuffLen);
			        			System.arraycopy(mYUVBuffer, yBuffLen + uvBuffLen, v, 0, uvBuffLen);
			        		}
			        		// The decoder reports no size here, so the size from the stream
			        		// description is used.
			        		getWH[0] = videoWidth;
			        		getWH[1] = videoHeight;
			        	}
				}
				
		        mYuv420Frame = new Yuv420Frame();
		        mYuv420Frame.setWidth(getWH[0]);
		        mYuv420Frame.setHeight(getWH[1]);
		        mYuv420Frame.setY(y);
		        mYuv420Frame.setU(u);
		        mYuv420Frame.setV(v);
		        mYuv420Frame.setTimestamp((int)readVideoInfo.getTimestamp());
				
			}else{
				int timestamp = media.getVideoDecodedData(liveStreamId, y, u, v, getWH);
	
				// 999 signals that the trial time is over
				if(999 == timestamp){
					linkFailed(LinkCameraError.TRIAL_TIME_OUT);
				}else{
					if(getWH[0] > 0 && getWH[1] > 0  && prepareYUV){

				        mYuv420Frame = new Yuv420Frame();
				        mYuv420Frame.setWidth(getWH[0]);
				        mYuv420Frame.setHeight(getWH[1]);
				        mYuv420Frame.setY(y);
				        mYuv420Frame.setU(u);
				        mYuv420Frame.setV(v);
				        mYuv420Frame.setTimestamp(timestamp);
					}
				}

			}
			
			
		}
		
		return mYuv420Frame;
	}
	
	
	
	
	/**
	 * Receives the GL surface size and the video display size through setRenderPostion.
	 */
	public static interface RenderPostionCallBack{
		void setRenderPos(int GL_w, int GL_h, int video_w, int video_h);
		void onTapup();
	}
	
	public void setOnLinkCameraStatusListener(LinkCameraStatusListener listener){
		this.mLinkCameraStatusListener = listener;
	}
	
	
	
	public void setRenderPostionCallBack(RenderPostionCallBack listener){
		mRenderPostionCallBack = listener;
	}
	
	
	public static interface LinkCameraStatusListener{
		void startToLink();
		void linkSucces();
		void linkFailed(LinkCameraError linkError);
	}
	
	/**
	 * One-shot guards: linkSucces and linkFailed each reach the listener at most once until
	 * startLink clears both flags.
	 */
	private boolean haveCallLinkSucces = false;
	private boolean haveCallLinkFailed = false;
	
	
	
	@Override
	void startLink() {
		if(mLinkCameraStatusListener != null){
			mLinkCameraStatusListener.startToLink();
			haveCallLinkSucces = false;
			haveCallLinkFailed = false;
		}
	}
	
	@Override
	void linkSucces() {
		if(mLinkCameraStatusListener != null && !haveCallLinkSucces){
			mLinkCameraStatusListener.linkSucces();
			haveCallLinkSucces = true;
		}
	}
	
	@Override
	void linkFailed(LinkCameraError linkError) {
		if(mLinkCameraStatusListener != null && !haveCallLinkFailed){
			mLinkCameraStatusListener.linkFailed(linkError);
			haveCallLinkFailed = true;
		}
	}
	
	
	
	@Override
	public void onReceiveCustomData(long remoteCID, byte[] data) {
		if(mCustomCommandResultCallback != null){
			String command = new String(data);
			mCustomCommandResultCallback.onResult(command);
		}
		
	}

	
	@Override
	public void onCustomCommandListener(long remoteCID, int commandId, String command) {
		
	}
	
	
	@Override
	public void onCmdRequestStatus(long requestID, int statusCode) {
		  // Ids are compared in a fixed order, and only the first matching callback receives the
		  // status.
		  if(requestID == mFlipCameraCommand && mFlipCammeraResultCallback != null){  
			  mFlipCammeraResultCallback.onResult(statusCode);
		  }else if(requestID == mChangeQulityCommand && mChangeQulityResultCallback != null){
			  mChangeQulityResultCallback.onResult(statusCode);
		  }else if(requestID == mSwitchFontRearCameraCommand && mSwitchFrontRearCameraResultCallback != null){
			  mSwitchFrontRearCameraResultCallback.onResult(statusCode);
		  }else if(requestID == mToggleCameraFlashCommand && mToggleCameraFlashResultCallback != null){
			  mToggleCameraFlashResultCallback.onResult(statusCode);
		  }
	}
	
	




	@Override
	public int onRenderData(byte[] y, byte[] u, byte[] v, int[] getWH) {
		int getRet = 0;
		
		if(liveStreamId <= 0){
	       // may not open/start yet.
			getRet = -999;
		} else  {
			
			if(mEnableHardwareDecoder){
		            ReadVideoInfo readVideoInfo = media.getVideoData(liveStreamId, mFrameData);
			
				if(readVideoInfo.getDataLength() > 0){
				
			           int getBytes = mHardwareDecoder.decodeH264Frame(mFrameData, (int)readVideoInfo.getDataLength(), readVideoInfo.getTimestamp(), mYUVBuffer);
			        	if(getBytes > 0){
			        		int yBuffLen = getBytes * 2/3;
			        		int uvBuffLen = getBytes/6;
			        		
			        		System.arraycopy(mYUVBuffer, 0, y, 0, yBuffLen);
			        		
			        		if(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar == mHardwareDecoder.getCurrentColorFormat()){
			        			for(int i=0; i<uvBuffLen; i++){
			        				u[i] = mYUVBuffer[yBuffLen + i*2];
			        				v[i] = mYUVBuffer[yBuffLen + i*2 + 1];
			        			}
			        		}else{
			        			System.arraycopy(mYUVBuffer, yBuffLen, u, 0, uvBuffLen);
			        			System.arraycopy(mYUVBuffer, yBuffLen + uvBuffLen, v, 0, uvBuffLen);
			        		}
			        		getWH[0] = videoWidth;
			        		getWH[1] = videoHeight;
			        	}
				}
				
		        getRet = (int)readVideoInfo.getTimestamp();
				
			}else{
				getRet = media.getVideoDecodedData(liveStreamId, y, u, v, getWH);
	
				if(999 == getRet){
					linkFailed(LinkCameraError.TRIAL_TIME_OUT);
				}
			}
			
			
		}
		
		return getRet;

	}
	
	@Override
	void setRenderPostion(int gl_w, int gl_h, int display_w, int display_h) {
		if(null != mRenderPostionCallBack)
			mRenderPostionCallBack.setRenderPos(gl_w, gl_h, display_w, display_h);
	}
	
	
	/**
	 * Requires existing layout params, so the view must already have a parent; otherwise
	 * getLayoutParams returns null.
	 */
	public void setSufaceViewSize(int width, int heigh){
		ViewGroup.LayoutParams lp = getLayoutParams();
		lp.width = width;
		lp.height = heigh;
		setLayoutParams(lp);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		
		int maxWidth   = measureMaxDimension(videoWidth, widthMeasureSpec);
		
		int maxHeight   = measureMaxDimension(videoHeight, heightMeasureSpec);
	
		boolean useMaxWith = (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY);
		boolean useMaxHeight = (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY);
		
	
		float originRadio = (float)videoWidth / (float)videoHeight;
		
		float maxRadio = (float)maxWidth / (float)maxHeight;
		
		
		int width = 0;
		int height = 0;
		
		if(originRadio > maxRadio){
			width = maxWidth;
			if(useMaxHeight){
				height = maxHeight;
			}else{
				height = (int) (width/originRadio);
			}
		}else if(originRadio < maxRadio){
			height = maxHeight;
			if(useMaxWith){
				width = maxWidth;
			}else{
				width = (int)(height * originRadio);
			}
		}else{
			width = maxWidth;
			height = maxHeight;
		}
		
		
		
		setMeasuredDimension(width, height);
		
		RvsLog.e(CopyOfGLFisheyeView.class, "onMeasure()" + "view size = (" + width + ", " + height + ")");
		
	}
	
	/**
	 * EXACTLY and AT_MOST both give the offered size, while UNSPECIFIED falls back to the video
	 * dimension.
	 */
	private int measureMaxDimension(int defaultSize, int measureSpec){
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
	
	
	
	public static interface ChangeQulityResultCallback{
		void onResult(int statusCode);
	}
	
	
	
	public static interface FlipCammeraResultCallback{
		void onResult(int statusCode);
	}
	
	public static interface SwitchFrontRearCameraResultCallback{
		void onResult(int statusCode);
	}
	
	public static interface ToggleCameraFlashResultCallback{
		void onResult(int statusCode);
	}
	
	
	public static interface CustomCommandResultCallback{
		void onResult(String response);
	}
	
	
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// Passes orientation changes to the VR library along with the hosting Activity.
		if(mVRLibrary!= null){
			mVRLibrary.onOrientationChanged((Activity)mContext);
		}
	}
	@Override
	public void onMediaStreamState(long streamId,
			MediaStreamState streamState, RvsError error) {
		
		// Only events for the current live stream count: CREATED starts a description poller, and
		// CLOSED reports LIVE_STREAM_CLOSED.
		if(streamId == liveStreamId && streamState == MediaStreamState.CREATED){
			// Captured so the poller stops once liveStreamId has moved to another stream or been
			// cleared.
			final long openedStreamId = streamId;
			new Thread(new Runnable(){
				@Override
				public void run() {
					MediaDataDesc desc = null;
					RvsLog.i(CopyOfGLFisheyeView.class, "onMediaStreamState()", mCidLogStr + "start to get media data desc...");
					// This loop has no timeout; it ends when a description arrives, when the stream
					// is no longer the current liveStreamId, or when the thread is interrupted.
					while(desc == null && openedStreamId == liveStreamId){
						if(media != null){
							// Polled every 10 ms; the description is posted to mDisplayHandler
							// rather than applied here because it resizes the view and buffers.
							desc = media.getStreamDesc(liveStreamId);
						}
						if(desc == null){
							try {
								Thread.sleep(10);
							} catch (InterruptedException e) {
								RvsLog.e(CopyOfGLFisheyeView.class, "onMediaStreamState()", mCidLogStr + e.toString());
								Thread.currentThread().interrupt();
								break;
							}
						}else{
							RvsLog.i(CopyOfGLFisheyeView.class, "onMediaStreamState()", mCidLogStr + "get media data desc.");
							Message message = Message.obtain();
							message.obj = desc;
							message.what = GET_MEDIA_DATA;
							mDisplayHandler.sendMessage(message);
							break;
						}
					}
				}
			}).start();
		}else if(streamId == liveStreamId && streamState == MediaStreamState.CLOSED){
			linkFailed(LinkCameraError.LIVE_STREAM_CLOSED);
		}
	
	}


	
	@Override
	public int onPcmInput(short[] buffer, int size) {
		// Fills the playback buffer with decoded live audio and returns the library's result.
		return media.getAudioDecodedData(liveStreamId, buffer);
	}


	@Override
	public void onPcmOutput(short[] buffer, int size) {
		// Sends captured PCM to the reverse audio stream.
		media.writeRevAudioStreamData(buffer, size);
	}
}
