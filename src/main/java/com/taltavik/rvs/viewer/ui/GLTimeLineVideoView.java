/*
 * Abstract OpenGL view that plays one recorded video stream from a device camera and reports
 * playback position and link status to listeners. Subclasses supply getLiveStream; playVideo opens
 * the stream and retries failed opens on the main looper. When the surface is created, the view
 * registers for stream-state callbacks and, if auto play is on, starts playback; surface
 * destruction undoes both. A CREATED state starts a thread that polls the stream description and
 * hands it to mDisplayHandler, which resizes the view, prepares the renderer and starts audio. The
 * renderer then pulls YUV frames through onRenderData, and AudioIOHandler pulls and pushes PCM
 * through onPcmInput and onPcmOutput.
 */
package com.taltavik.rvs.viewer.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.widget.Toast;

import com.taltavik.rvs.audio.AudioIOHandler;
import com.taltavik.rvs.internal.RvsLog;
import com.taltavik.rvs.viewer.Command;
import com.taltavik.rvs.viewer.Media;
import com.taltavik.rvs.viewer.Viewer;
import com.taltavik.rvs.viewer.bean.MediaDataDesc;
import com.taltavik.rvs.viewer.bean.ReadVideoInfo;
import com.taltavik.rvs.viewer.callback.MediaStreamStateCallback;
import com.taltavik.rvs.viewer.codec.AudioType;
import com.taltavik.rvs.viewer.constant.MediaStreamState;
import com.taltavik.rvs.viewer.constant.RvsError;
import com.taltavik.rvs.viewer.constant.RvsRecordType;
import com.taltavik.rvs.viewer.exception.IllegalCameraIndexException;
import com.taltavik.rvs.viewer.exception.IllegalCidException;
import com.taltavik.rvs.viewer.exception.IllegalParamException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class GLTimeLineVideoView extends AbstractMediaView implements MediaStreamStateCallback, GLMediaViewRender.RenderYUVFrame, AudioIOHandler.AuidoCallback {

	/**
	 * The default video width.
	 */
	public static final int DEFAULT_VIDEO_WIDTH = 640;
	
	/**
	 * The default video height.
	 */
	public static final int DEFAULT_VIDEO_HEIGHT = 480;
	
	/**
	 * These recording parameters are set only by openVideoFile, after validation; they are
	 * protected so subclasses can read them.
	 */
	protected long cid; //设备cid
	protected int cameraid; //摄像头索引
	protected String time; //时间点 格式为:yyyyMMddHHmmss，支持到秒 
	protected int section; //分段索引，7天内录像，所有天数的视频文件均从处于第1段，7-14天录像，所有天数的视频文件均从处于第2段
	protected int videoDuration; //视频时长
	protected String day; //天 格式为:yyyyMMdd 表示当天的录像
	protected RvsRecordType rvsRecordType; //回看文件类型
	protected int fileVersion; //文件格式版本
	
	protected Media media;
	protected Command command;
	
	/**
	 * Zero means no open stream; every guard tests for a value above zero, and the
	 * description-polling thread stops as soon as this no longer matches its own stream.
	 */
	protected long liveStreamId;	//liveStream流ID
	private long revStreamId;
	
	private boolean mEnableHardwareDecoder;
	private HardwareDecoder mHardwareDecoder;
	private byte[] mFrameData;
	private byte[] mYUVBuffer;
	private String mCidLogStr;

	/**
	 * Last non-negative position passed to setVideoPosition.
	 */
	private int curTime;
	private LinkMediaStatusListener mLinkCameraStatusListener;
	private VideoPositionListener videoPositionListener;

	private boolean mSurfaceCreated;

    protected int channelConfig = 1; // 声道, 可用值: 1（单声道）、2（立体声）
    protected int bitsPerSample=16;	// 采样深度, 可用值: 8bit、16bit
    public int audioSampleRateInHz = 8000;	// 采样率，不同的设备采样率不同的；可用值：8K、16K、24K、32K、48K
    protected int videoWidth= DEFAULT_VIDEO_WIDTH;  //视频宽
    protected int videoHeight=DEFAULT_VIDEO_HEIGHT;  //视频高
    
    
    protected GLMediaViewRender glMediaViewRender;
    
    //连接次数
    private int mLinkCount = 0;
    
    private static final int PCM_INPUT_SIZE = 2048;	// pcm输入缓冲大小
    private static final int PCM_OUTPUT_SIZE = 320;	// pcm输出缓冲大小
    
    private AudioIOHandler audioHanlder;
    
    public static final int SUCCESS = 0;
    public static final int FAILED = 30001;			// 打开失败
    public static final int WRONG_PARAMETER = 30002;	// 参数错误
    public static final int UNKNOWN_ERROR = 30003;	// 其他错误
    public static final int NOT_SUPPORT = 30004;	// 不支持
    public static final int NO_FILES = 30005;	// 无录像文件


	/**
	 * Created with no looper argument, so it posts to the looper of the thread that constructs the
	 * view; position updates go through it instead of the render thread.
	 */
	private Handler handler = new Handler();

	public GLTimeLineVideoView(Context context) {
		super(context);
		init(context);
	}

	public GLTimeLineVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}


	private void init(final Context context) {
		RvsLog.i(GLTimeLineVideoView.class, "init()", "init start");
		// Requests an OpenGL ES 2 context before setRenderer is called below.
		setEGLContextClientVersion(2);
		this.media = Viewer.getViewer().getMedia();
		this.command = Viewer.getViewer().getCommand();
		mHardwareDecoder = new HardwareDecoder();
		RvsLog.i(GLTimeLineVideoView.class, "init()", "init media command");
		// mDisplayHandler is a field initializer, so it is already non-null when the constructor
		// body reaches this call.
		this.glMediaViewRender = new GLMediaViewRender(context, 0l,this.media,mDisplayHandler);
		glMediaViewRender.setGLMediaView(this);
		this.glMediaViewRender.setYuvDataRender(this);
		this.setRenderer(this.glMediaViewRender);
		RvsLog.i(GLTimeLineVideoView.class, "init()", "init GLMediaViewRender");
		audioHanlder = AudioIOHandler.getInstance(context);
		audioHanlder.setAuidoCallback(this,PCM_INPUT_SIZE,PCM_OUTPUT_SIZE);
		RvsLog.i(GLTimeLineVideoView.class, "init()", "init AudioIOHandler");
		RvsLog.i(GLTimeLineVideoView.class, "init()", "init end");
	}
	
	private boolean autoPlayVideo =true;
	public void autoPlayVideo(boolean open){
		this.autoPlayVideo = open;
	}
	
	public void playVideo (){
		RvsLog.i(GLTimeLineVideoView.class, "playVideo()", "start to play video");
		// Cancels any pending retry so an older retry run cannot reopen a stream alongside the new
		// one.
		mHandlerGL.removeMessages(0);
		mLinkCount = 0;
		if (this.liveStreamId>0){
			long oldStreamId = this.liveStreamId;
			// liveStreamId is cleared before closeStream, so a CLOSED callback for the old id no
			// longer matches and does not report a link failure, and any polling thread for it
			// exits.
			this.liveStreamId = 0;
			media.closeStream(oldStreamId);
		}
		startLink();
		this.openLiveStream();
	}
	
	public void pauseVideo (){
		if(this.liveStreamId>0){
			media.pauseStream(liveStreamId);
		}
	}
	
	public void resumeVideo (){
		if(this.liveStreamId>0){
			media.resumeStream(liveStreamId);
		}
	}
	
	/**
	 * Undoes playVideo: stops audio, closes the stream, stops the hardware decoder if it was in
	 * use and cancels pending retries.
	 */
	public void stopPlayVideo(){
		RvsLog.i(GLTimeLineVideoView.class, "stopPlayVideo()", "start to stop Play Video");
		if(revStreamId!=0){
			media.stopRevAudioStream(revStreamId);
			revStreamId=0;
		}
		audioHanlder.releaseAudio();
		if (this.liveStreamId>0){
		    media.closeStream(this.liveStreamId);
		    this.liveStreamId = 0;
		}
		if (mEnableHardwareDecoder) {
			mHardwareDecoder.stop();
		}
		mLinkCount= 0;
		mHandlerGL.removeMessages(0);
	}
	
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		super.surfaceCreated(holder);
		// Registering before playVideo ensures the CREATED state of the new stream reaches
		// onMediaStreamState.
		media.addMediaStreamStateCallback(this);
		if(autoPlayVideo){
			this.playVideo();
		}
		mSurfaceCreated = true;
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		super.surfaceDestroyed(holder);
		media.removeMediaStreamStateCallback(this);
		if(autoPlayVideo){
			this.stopPlayVideo();
		}
		mSurfaceCreated = false;
		
	}
	
	/**
	 * Rejects a cid of zero or below, a null or empty time, and a time range of zero or below;
	 * cameraid is not checked here.
	 */
	private void checkCid(long cid , String time, int videoTimeRange)
            throws IllegalCidException, IllegalCameraIndexException {
        String illegalCid = "please check your cid, it must be numbers and > 0!";

        if (cid <= 0) {
            throw new IllegalCidException(illegalCid);
        }
        
        if(time ==null){
            throw new NullPointerException("time should not be null!");
        }
        if("".equals(time)){
            throw new NullPointerException("time should not be blank!");
        }
        if(videoTimeRange <=0){
        	throw new IllegalCidException("video time range need > 0");
        }
    }
	
	protected abstract long getLiveStream();
	
	/**
	 * 打开录像视频文件
	 * @param cid 			设备cid
	 * @param cameraid 		摄像头索引
	 * @param time 			时间点 格式为:yyyyMMddHHmmss，支持到秒 
	 * @param section 		分段索引，7天内录像，所有天数的视频文件均从处于第1段，7-14天录像，所有天数的视频文件均从处于第2段
	 * @param videoDuration 时长
	 * @param day 			天 格式为:yyyyMMdd 表示当天的录像
	 * @param rvsRecordType 回看文件类型
	 * @param fileVersion 	文件格式版本
	 */
	protected void openVideoFile(long cid, int cameraid, String time,int section,int videoDuration,String day, RvsRecordType rvsRecordType, int fileVersion) {
	    
	    // Validation runs before any field is overwritten, so a rejected call keeps the previous
	    // parameters.
	    checkCid(cid, time,videoDuration);
	    
        RvsLog.i(GLTimeLineVideoView.class, "openVideoFile()","start to openVideoFile");
		this.cid = cid;
		this.cameraid = cameraid;
		this.time = time;
		this.section = section;
		this.videoDuration = videoDuration;
		this.day = day;
		this.rvsRecordType = rvsRecordType;
		this.fileVersion = fileVersion;
		mCidLogStr = "[CID:" + cid +"]"; // CID log
		
		// Without a surface, playback is deferred until surfaceCreated calls playVideo.
		if (mSurfaceCreated && autoPlayVideo) {
			playVideo();
		}
	}

	public void seek(int progress){
		// The range is inclusive: with videoDuration 600, values 0 through 600 pass and 601
		// throws.
		if(progress<0||progress>this.videoDuration){
			throw new IllegalParamException("progress is "+progress+", not in [0, videoDuration]");
		}
		if(liveStreamId>0){
			media.seekStream(liveStreamId, progress);
		} else {
			RvsLog.i(GLTimeLineVideoView.class, "seek()",mCidLogStr+ "no valid liveStreamId");
		}
	}

	/**
	 * 连接摄像头
	 * @hide
	 */
	private void openLiveStream() {
		liveStreamId = getLiveStream();
		RvsLog.i(GLTimeLineVideoView.class, "openLiveStream()",mCidLogStr+ "get liveStreamId = "+liveStreamId);
		// Retries every 5 seconds while the count is below 10. Trace: the first attempt runs with
		// count 0, the handler raises it to 1 through 10 before each retry, and the attempt at
		// count 10 reports OPEN_LIVE_STREAM_FAIL, giving 11 attempts over about 50 seconds.
		if(0l == liveStreamId && mLinkCount<10) { //不通 重连
			mHandlerGL.sendEmptyMessageDelayed(0, 5*1000);
		} else{
			if(0l == liveStreamId){
				linkFailed(LinkCameraError.OPEN_LIVE_STREAM_FAIL);
			}
			mLinkCount= 0;
			// The renderer is given the id even when it is zero after the last failed attempt.
			glMediaViewRender.setLiveStreamId(liveStreamId);
		}
	}
	
	/**
	 * Bound to the main looper, so retries run on the main thread whichever thread called
	 * playVideo.
	 */
	private Handler mHandlerGL = new Handler(Looper.getMainLooper()) {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:  //重新连接摄像头
				mLinkCount++;
				openLiveStream();
				break;
			}
		};
	};
	
	private static final int GET_MEDIA_DATA = 8003;
	private Thread mStreamDescThread;
	@Override
	public void onMediaStreamState(long streamId,
			MediaStreamState streamState,RvsError error) {
		RvsLog.i(GLTimeLineVideoView.class, "onMediaStreamState()","streamId = "+streamId + ", streamState = "+streamState);
		
		// Callbacks for any other stream, including one already replaced by playVideo, are
		// ignored.
		if (streamId == liveStreamId) {
			if (streamState == MediaStreamState.CREATED) {
                Log.i("GLTimeLineVideoView","+++++++++++++++++++++++++++++");
				// Captures the id so the loop can tell when liveStreamId has moved on to another
				// stream or to zero.
				final long descStreamId = streamId;
				//连接通知启动视频流
				mStreamDescThread = new Thread(new Runnable() {
					@Override
					public void run() {
						// 每10毫秒轮询一次流描述
						MediaDataDesc mediaDataDesc = null;
						RvsLog.i(GLTimeLineVideoView.class, "onMediaStreamState()",mCidLogStr+ "start to get media data desc...");
						while (mediaDataDesc == null && descStreamId == liveStreamId) {
							if(media!=null){
								// Polling ends once this stream is no longer the current
								// liveStreamId.
								mediaDataDesc = media.getStreamDesc(descStreamId);
							}
							if (mediaDataDesc == null) {
								// 休眠10毫秒后再检查
								try {
									// An interrupt from the CLOSED branch lands here and ends the
									// thread without posting anything.
									Thread.sleep(10);
								} catch (InterruptedException e) {
									RvsLog.e(GLTimeLineVideoView.class, "onMediaStreamState()", mCidLogStr + e.toString());
									return;
								}
							} else {
								RvsLog.i(GLTimeLineVideoView.class, "onMediaStreamState()",mCidLogStr+ "get media data desc.");
								Message message = Message.obtain();
								message.obj = mediaDataDesc;
								message.what = GET_MEDIA_DATA;
								// The description is handed to mDisplayHandler because
								// requestLayout and audio start belong on that handler's thread,
								// not on this worker.
								mDisplayHandler.sendMessage(message);
								break;
							}
						}
					}
				});
				mStreamDescThread.start();
			} else if (streamState == MediaStreamState.CLOSED) {
			    Log.i("GLTimeLineVideoView","---------------------------");
				// Stops a poll that may still be waiting, then reports the closure through
				// linkFailed, which fires at most once per link attempt.
				if (mStreamDescThread != null) {
					mStreamDescThread.interrupt();
				}
				linkFailed(LinkCameraError.LIVE_STREAM_CLOSED);
			}
		}
		
	}

	/**
	 * Bound to the looper of the constructing thread; it receives GET_MEDIA_DATA from the polling
	 * thread.
	 */
	private Handler mDisplayHandler = new Handler() {
		public void handleMessage(Message msg) {
			// 消息处理，启动绘制线程
			if (GET_MEDIA_DATA == msg.what) {
			    RvsLog.e(GLTimeLineVideoView.class, "mDisplayHandler.handleMessage()","get MediaDataDesc");
				MediaDataDesc mediaDataDesc = (MediaDataDesc) msg.obj;
				// Layout is requested only when the size changed, so onMeasure recomputes the
				// aspect fit for the new frame size.
				if (videoWidth != mediaDataDesc.getVideoWidth()
						|| videoHeight != mediaDataDesc.getVideoHeight()) {
					videoWidth = mediaDataDesc.getVideoWidth();
					videoHeight = mediaDataDesc.getVideoHeight();
					//重新修正画布大小
					requestLayout();
				}
				glMediaViewRender.setStreamDecoder(mediaDataDesc.getVideoWidth(), mediaDataDesc.getVideoHeight());
				RvsLog.e(GLTimeLineVideoView.class, "mDisplayHandler.handleMessage()","start to render...");
				
				// The returned audio stream is configured as 16-bit PCM at the view's rate, and
				// the live stream is resampled to that same rate so both directions match.
				media.setRevAudioStreamProperty(new MediaDataDesc(AudioType.PCM16, audioSampleRateInHz, channelConfig, bitsPerSample));
				media.resampleAudio(liveStreamId, audioSampleRateInHz);
				try {
					audioHanlder.startAudio(mIsPlayAudio, mIsRecordAudio);
				} catch (Exception e) {
					Toast.makeText(getContext(), e.toString(), Toast.LENGTH_SHORT).show();
					// An audio start failure is shown to the user and reported as
					// AUDIO_INIT_ERROR; video rendering is not stopped.
					linkFailed(LinkCameraError.AUDIO_INIT_ERROR);
				}
			}

		}

	};
	
	private boolean enableHardwareDecoder() {
		if (Build.VERSION.SDK_INT >= 16) {
			mEnableHardwareDecoder = true;
		}
		else {
			mEnableHardwareDecoder = false;
		}
		
		return mEnableHardwareDecoder;
	}
	
	private void startHardwareDecoder() {
		try {
			mHardwareDecoder.start(videoWidth, videoHeight);

			if (-1 == mHardwareDecoder.getCurrentColorFormat()) {
				mEnableHardwareDecoder = false; 
			} else {
				mEnableHardwareDecoder = true;
			}
		} catch (IOException e) {
			e.printStackTrace();
			mEnableHardwareDecoder = false;  // 初始化硬件解码器失败
		}
	}
	
	/**
	 * Passed to startAudio on every stream start, so a muted view stays muted after reconnecting.
	 */
	private boolean mIsPlayAudio = true;
	private boolean mIsRecordAudio;
	
	public void setBackgroundColor(int r, int g, int b, int a) {
		// Maps 0 to 255 components to the 0.0 to 1.0 range, for example 255 becomes 1.0 and 128
		// about 0.502.
		this.glMediaViewRender.setBackgroundColor(r/255.0f, g/255.0f, b/255.0f, a/255.0f);
	}
	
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
	
	public void setVideoRenderType(VideoRenderType type) {
		this.glMediaViewRender.setVideoRenderType(type);
	}

	public void setOnLinkCameraStatusListener(
			LinkMediaStatusListener listener) {
		mLinkCameraStatusListener = listener;
		
	}
	/**
	 * 开始连接
	 * @hide
	 */
	@Override
	 void startLink() {
		// The latches are reset only when a listener is set, so success and failure can each be
		// reported again after a new link starts.
		if (mLinkCameraStatusListener != null) {
			mLinkCameraStatusListener.startToLink();
			haveCallLinkSucces = false;
			haveCallLinkFailed = false;
		}
	}
	private boolean haveCallLinkSucces = false;
	private boolean haveCallLinkFailed = false;
	/**
	 * 连接成功
	 * @hide
	 */
	@Override
	 void linkSucces() {
		// Latched by haveCallLinkSucces so repeated calls notify the listener once.
		if (mLinkCameraStatusListener != null  && !haveCallLinkSucces) {
			mLinkCameraStatusListener.linkSucces();
			haveCallLinkSucces = true;
		}
	}
	/**
	 * 连接失败
	 * @hide
	 */
	@Override
	 void linkFailed(LinkCameraError error) {
		if (mLinkCameraStatusListener != null && !haveCallLinkFailed ) {
			mLinkCameraStatusListener.linkFailed(error);
			haveCallLinkFailed = true;
		}
	}

	/**
	 * 设置渲染的视图位置
	 * @hide
	 */
	@Override
	void setRenderPostion(int gl_w, int gl_h, int display_w, int display_h) {
	}
	
	/**
	 * yuv数据获取
	 * @hide
	 */
	@Override
	public int onRenderData(byte[] y_raw, byte[] u_raw,byte[] v_raw,int[] getYUVWidthHeight) {
		// In the hardware path, compressed frames are read into mFrameData and decoded into
		// mYUVBuffer; otherwise the media layer returns already-decoded planes.
		if (mEnableHardwareDecoder) {
			ReadVideoInfo readInfo = this.media.getVideoData(this.liveStreamId, mFrameData);
			
			if(readInfo.getDataLength() > 0){
				int len = mHardwareDecoder.decodeH264Frame(mFrameData, (int)readInfo.getDataLength(), readInfo.getTimestamp(), mYUVBuffer);
				if (len > 0) {
					// len is a full YUV 4:2:0 frame: the Y plane takes two thirds and each chroma
					// plane one sixth. For 640x480, len 460800 gives y_len 307200 and u_len 76800.
					int y_len = len*2/3;
					int u_len = len/6;
					System.arraycopy(mYUVBuffer, 0, y_raw, 0, y_len);
					
					// Semi-planar output stores U and V interleaved after Y, so they are split
					// byte by byte; any other format is copied as two separate planes.
					if (mHardwareDecoder.getCurrentColorFormat() == 21) { // YUV420SemiPlanar
						for (int i = 0; i < u_len; i++) {
							u_raw[i] = mYUVBuffer[i*2+y_len];
							v_raw[i] = mYUVBuffer[i*2+y_len+1];
						}
					} else {
						System.arraycopy(mYUVBuffer, y_len, u_raw, 0, u_len);
						System.arraycopy(mYUVBuffer, y_len+u_len, v_raw, 0, u_len);
					}
					
					// Reports the view's cached video size, the one last set from the stream
					// description.
					getYUVWidthHeight[0] = videoWidth;
					getYUVWidthHeight[1] = videoHeight;
				}
			}
			// The timestamp becomes the position even when no frame was decoded this call; it is
			// truncated to int.
			int ret = (int) readInfo.getTimestamp();
			setVideoPosition(ret);
			return ret;
		}
		// In the software path the returned value serves as both result and position; negative
		// values are not forwarded to the listener.
		int ret = this.media.getVideoDecodedData(this.liveStreamId, y_raw, u_raw, v_raw, getYUVWidthHeight);
		setVideoPosition(ret);
		return ret;
	}
	
	private void setVideoPosition(final int position) {
		// Negative positions are dropped. The runnable reads curTime when it runs, so if several
		// posts queue up, the listener may see a later value than the one posted.
		if (position >= 0) {
			this.curTime = position;
			if (videoPositionListener != null) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						videoPositionListener.onVideoPositionChange(curTime);
					}
				});
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// With EXACTLY or AT_MOST the spec size is the bound; with UNSPECIFIED the video dimension
		// is used.
		int viewWidth = GLTimeLineVideoView.measureMaxDimension(this.videoWidth,widthMeasureSpec);
        int viewHeight = GLTimeLineVideoView.measureMaxDimension(this.videoHeight,heightMeasureSpec);

		boolean maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY;
		boolean maxHeight = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY;
		
		int width;
		int height;
		
		float videoProportion = (float)this.videoWidth / (float)this.videoHeight;
		float viewProportion = (float)viewWidth / (float)viewHeight;

		// Fits the video aspect inside the bounds while keeping any side that is EXACTLY sized.
		// For 640x480 video (1.333) in a 1080x1080 box, width becomes 1080; an exact height stays
		// 1080, while an AT_MOST height becomes 1080/1.333, that is 810.
		if (videoProportion > viewProportion) {
			width = viewWidth;
			if (maxHeight) {
				height = viewHeight;
			} else {
				height = (int) (width / videoProportion);
			}
		} else if (videoProportion < viewProportion) {
			height = viewHeight;
			if (maxWidth) {
				width = viewWidth;
			} else {
				width = (int) (height * videoProportion);
			}
		} else {
			width = viewWidth;
			height = viewHeight;
		}

		setMeasuredDimension(width, height);
		RvsLog.e(GLTimeLineVideoView.class, "onMeasure()view size = (" + width +", " + height + ")");
	}
    /**
     * [提供一个方法, 用于测量View的大小]
     */
    private static int measureMaxDimension(int defaultSize, int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int result;
        if (specMode == MeasureSpec.EXACTLY) {  //match_parent
            result = specSize;
        } else {
            result = defaultSize;
            if (specMode == MeasureSpec.AT_MOST) {  //wrap_content
                result = specSize;
            }
        }
        return result;
    }
	/**
	 * Writes into the existing layout params, so the view must already have them.
	 */
	public void setSufaceViewSize(int width, int heigh){
		ViewGroup.LayoutParams params = this.getLayoutParams();
		params.width = width;
		params.height = heigh;
		this.setLayoutParams(params);
		
	}
	
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public int onPcmInput(short[] audioBuf, int len) {
		// Called by AudioIOHandler for playback; fills audioBuf with decoded audio from the
		// current stream and returns what the media layer reports.
		return media.getAudioDecodedData(this.liveStreamId, audioBuf);
	}
	@Override
	public void onPcmOutput(short[] audioBuf, int len) {
		// Forwards captured samples to the return audio stream configured in mDisplayHandler.
		media.writeRevAudioStreamData(audioBuf, len);
	}

	/**
	 * Invoked through the view's handler with the latest position from onRenderData.
	 */
	public interface VideoPositionListener {
		void onVideoPositionChange(int time);
	}
	
	public interface LinkMediaStatusListener {
		void startToLink();
		void linkSucces();
		void linkFailed(LinkCameraError error);
	}
	
	public void setVideoPositionListener(VideoPositionListener l) {
		this.videoPositionListener = l;
	}
	
	/**
	 * 视频流截图
	 * @param picturePath jpg图片路径， 此路径必须以.jpg结尾
	 * @return 是否抓拍保存成功
	 */
	public boolean takeCapture(String picturePath) {
		// A null, empty or non-.jpg path throws NullPointerException; the suffix check ignores
		// case, so "shot.JPG" is accepted.
		if (picturePath == null) {
			throw new NullPointerException("picturePath should not be null!");
		}
		if ("".equals(picturePath)) {
			throw new NullPointerException("invalid picturePath!");
		}
		if (!picturePath.toLowerCase().endsWith(".jpg")) {
			throw new NullPointerException("picturePath should end with .jpg !");
		}
		File jpg = new File(picturePath);
		FileOutputStream out = null;
		boolean ret = false;
		
		try {
			out = new FileOutputStream(jpg);
			// The renderer writes the current frame into the stream; only FileNotFoundException is
			// caught, and true is returned once encoding and the scan request complete.
			glMediaViewRender.rawByteArray2RGBABitmap2(out);
			refreshContent(picturePath);
			ret = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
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
		return ret;
	}

	private void refreshContent(String picturePath) {
		// Sends a media-scanner broadcast with a file URI so the saved picture is indexed.
		Uri uri = Uri.parse("file://" + picturePath);
		getContext().sendBroadcast(new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
	}

}
