package com.taltavik.rvs.viewer.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import com.taltavik.rvs.audio.AudioIOHandler;
import com.taltavik.rvs.internal.RvsLog;
import com.taltavik.rvs.viewer.Media;
import com.taltavik.rvs.viewer.Viewer;
import com.taltavik.rvs.viewer.bean.MediaDataDesc;
import com.taltavik.rvs.viewer.callback.MediaStreamStateCallback;
import com.taltavik.rvs.viewer.codec.AudioType;
import com.taltavik.rvs.viewer.constant.MediaStreamState;
import com.taltavik.rvs.viewer.constant.RvsError;
import com.taltavik.rvs.viewer.constant.RvsRecordType;
import com.taltavik.rvs.viewer.exception.IllegalCidException;

/**
 * Plays one recorded video file of a streamer: subclasses open the stream in getLiveStream from
 * cid and eid. Playback starts once both a file is set and the surface exists; the position is
 * reported through VideoPositionListener.
 */
public abstract class BaseGLVideoView extends AbstractMediaView implements MediaStreamStateCallback,
        GLMediaViewRender.RenderYUVFrame, AudioIOHandler.AuidoCallback {
    /**
     * Passed to setAuidoCallback as the input and output sizes.
     */
    private static final int PCM_INPUT_SIZE = 2048;
    private static final int PCM_OUTPUT_SIZE = 320;
    /**
     * Message code for mDisplayHandler, kept apart from the 0 that mHandlerGL uses for retries.
     */
    private static final int GET_MEDIA_DATA = 8003;

    protected Media media;
    protected long cid;
    protected String eid;
    protected int videoDuration;
    protected String day;
    protected RvsRecordType rvsRecordType;
    protected int fileVersion;
    protected long liveStreamId;
    protected GLMediaViewRender glMediaViewRender;
    /**
     * Used both for the reverse audio property and for resampling the stream. Set it before the
     * stream is created.
     */
    public int audioSampleRateInHz = 8000;

    private AudioIOHandler audioHanlder;
    private boolean mSurfaceCreated;
    /**
     * Counts open retries. It is reset on success, on final failure and in stopPlayVideo.
     */
    private int mLinkCount = 0;
    private VideoPositionListener videoPositionListener;
    private LinkCameraStatusListener linkCameraStatusListener;
    /**
     * These flags make each listener callback fire at most once per startLink.
     */
    private boolean haveCallLinkSucces = false;
    private boolean haveCallLinkFailed = false;

    public interface VideoPositionListener {
        void onVideoPositionChange(int time);
    }

    public interface LinkCameraStatusListener {
        void startToLink();

        void linkFailed(LinkCameraError error);

        void linkSucces();
    }

    public BaseGLVideoView(Context context) {
        super(context);
        init(context);
    }

    public BaseGLVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // The GLES version is requested before setRenderer is called below.
        setEGLContextClientVersion(2);
        media = Viewer.getViewer().getMedia();
        // mDisplayHandler is a field initializer, so it is already set when the constructor calls
        // init.
        glMediaViewRender = new GLMediaViewRender(context, 0L, media, mDisplayHandler);
        glMediaViewRender.setGLMediaView(this);
        glMediaViewRender.setYuvDataRender(this);
        setRenderer(glMediaViewRender);
        audioHanlder = AudioIOHandler.getInstance(context);
        audioHanlder.setAuidoCallback(this, PCM_INPUT_SIZE, PCM_OUTPUT_SIZE);
    }

    /**
     * Opens the stream of the file; subclasses use cid and eid.
     */
    protected abstract long getLiveStream();

    /**
     * @param cid           streamer cid, > 0
     * @param eid           the file
     * @param videoDuration length of the file, > 0
     */
    protected void openVideoFile(long cid, String eid, int videoDuration, String day, RvsRecordType rvsRecordType, int fileVersion) {
        if (cid <= 0) {
            throw new IllegalCidException("please check your cid, it must be numbers and > 0!");
        }
        if (eid == null || "".equals(eid)) {
            throw new NullPointerException("eid should not be null or blank!");
        }
        if (videoDuration <= 0) {
            throw new IllegalCidException("video time range need > 0");
        }
        this.cid = cid;
        this.eid = eid;
        this.videoDuration = videoDuration;
        this.day = day;
        this.rvsRecordType = rvsRecordType;
        this.fileVersion = fileVersion;
        // Without a surface, only the values are stored, and surfaceCreated starts playback
        // because eid is now set.
        if (mSurfaceCreated) {
            // Stop first, so the old stream is closed and liveStreamId is 0. Otherwise
            // openLiveStream would return early on the old id.
            stopPlayVideo();
            playVideo();
        }
    }

    public void playVideo() {
        startLink();
        openLiveStream();
    }

    public void stopPlayVideo() {
        audioHanlder.releaseAudio();
        // Only ids above 0 are open streams. Resetting to 0 also ends the description poll thread.
        if (liveStreamId > 0) {
            media.closeStream(liveStreamId);
            liveStreamId = 0;
        }
        mLinkCount = 0;
        // Drops a pending retry. Without this, a queued message would reopen the stream after
        // stop.
        mHandlerGL.removeMessages(0);
    }

    public void pauseVideo() {
        // With no stream open, pause, resume and seek do nothing.
        if (liveStreamId > 0) {
            media.pauseStream(liveStreamId);
        }
    }

    public void resumeVideo() {
        if (liveStreamId > 0) {
            media.resumeStream(liveStreamId);
        }
    }

    public void seek(int progress) {
        if (liveStreamId > 0) {
            media.seekStream(liveStreamId, progress);
        }
    }

    /**
     * A failed open is retried every 5 seconds, 10 times, then reported as OPEN_LIVE_STREAM_FAIL.
     */
    private void openLiveStream() {
        // Returns early so the same view never opens a second stream.
        if (liveStreamId > 0) {
            return;
        }
        liveStreamId = getLiveStream();
        RvsLog.i(BaseGLVideoView.class, "openLiveStream()", "[CID:" + cid + "] get liveStreamId = " + liveStreamId);
        // E.g. one first try plus 10 retries 5 s apart gives 11 attempts, ending after about 50 s.
        if (0 == liveStreamId && mLinkCount < 10) {
            mHandlerGL.sendEmptyMessageDelayed(0, 5000);
        } else {
            if (0 == liveStreamId) {
                linkFailed(LinkCameraError.OPEN_LIVE_STREAM_FAIL);
            }
            mLinkCount = 0;
            // On success the renderer gets the id. After the final failure it gets 0.
            glMediaViewRender.setLiveStreamId(liveStreamId);
        }
    }

    /**
     * Retries run on the main looper, the same queue stopPlayVideo clears.
     */
    private final Handler mHandlerGL = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                mLinkCount++;
                openLiveStream();
            }
        }
    };

    private final Handler mDisplayHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (GET_MEDIA_DATA == msg.what) {
                // The poll thread posts desc here, so renderer and audio setup happen on the main
                // thread.
                MediaDataDesc desc = (MediaDataDesc) msg.obj;
                glMediaViewRender.setStreamDecoder(desc.getVideoWidth(), desc.getVideoHeight());
                // Reverse audio and the resampled stream use the same audioSampleRateInHz.
                media.setRevAudioStreamProperty(new MediaDataDesc(AudioType.PCM16, audioSampleRateInHz, 1, 16));
                media.resampleAudio(liveStreamId, audioSampleRateInHz);
                // An audio start failure is reported as AUDIO_INIT_ERROR instead of escaping the
                // handler.
                try {
                    audioHanlder.startAudio(true, false);
                } catch (Exception e) {
                    linkFailed(LinkCameraError.AUDIO_INIT_ERROR);
                }
            }
        }
    };

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        super.surfaceCreated(holder);
        // Registered before playVideo, so the CREATED state of the new stream reaches this view.
        media.addMediaStreamStateCallback(this);
        mSurfaceCreated = true;
        // A non-null eid means openVideoFile has already run.
        if (eid != null) {
            playVideo();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        super.surfaceDestroyed(holder);
        // After this, mSurfaceCreated is false, so a later openVideoFile only stores its values.
        media.removeMediaStreamStateCallback(this);
        stopPlayVideo();
        mSurfaceCreated = false;
    }

    /**
     * When the stream is created its description is polled on a worker thread, then the renderer
     * and the sound are set up on the main thread.
     */
    @Override
    public void onMediaStreamState(long streamId, MediaStreamState streamState, RvsError error) {
        // The callback is shared across streams, so states of other streams are ignored.
        if (streamId != liveStreamId) {
            return;
        }
        if (streamState == MediaStreamState.CREATED) {
            // Polls off the main thread every 10 ms until a description arrives or the stream is
            // stopped.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    MediaDataDesc desc = null;
                    while (desc == null && liveStreamId > 0) {
                        desc = media.getStreamDesc(liveStreamId);
                        if (desc == null) {
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException e) {
                                return;
                            }
                        }
                    }
                    // desc stays null when the stream was stopped first, so nothing is posted.
                    if (desc != null) {
                        mDisplayHandler.sendMessage(mDisplayHandler.obtainMessage(GET_MEDIA_DATA, desc));
                    }
                }
            }).start();
        } else if (streamState == MediaStreamState.CLOSED) {
            // CLOSED is reported as LIVE_STREAM_CLOSED, at most once per startLink.
            linkFailed(LinkCameraError.LIVE_STREAM_CLOSED);
        }
    }

    @Override
    public int onRenderData(byte[] y, byte[] u, byte[] v, int[] getWH) {
        // Returns -999 without touching media when no stream is open.
        if (liveStreamId <= 0) {
            return -999;
        }
        int position = media.getVideoDecodedData(liveStreamId, y, u, v, getWH);
        // Negative positions are not reported. Valid ones are posted to the main looper.
        if (position >= 0 && videoPositionListener != null) {
            final int time = position;
            mHandlerGL.post(new Runnable() {
                @Override
                public void run() {
                    // Checked again, because the listener may be cleared before the post runs.
                    if (videoPositionListener != null) {
                        videoPositionListener.onVideoPositionChange(time);
                    }
                }
            });
        }
        return position;
    }

    @Override
    public int onPcmInput(short[] data, int dataCount) {
        return media.getAudioDecodedData(liveStreamId, data);
    }

    @Override
    public void onPcmOutput(short[] data, int readSize) {
        // Microphone data goes into the reverse stream.
        media.writeRevAudioStreamData(data, readSize);
    }

    public void setVideoPositionListener(VideoPositionListener l) {
        videoPositionListener = l;
    }

    public void setOnLinkCameraStatusListener(LinkCameraStatusListener l) {
        linkCameraStatusListener = l;
    }

    @Override
    void setRenderPostion(int gl_w, int gl_h, int display_w, int display_h) {
    }

    @Override
    void startLink() {
        // Clearing both guards lets a new link attempt report success and failure again.
        haveCallLinkSucces = false;
        haveCallLinkFailed = false;
        if (linkCameraStatusListener != null) {
            linkCameraStatusListener.startToLink();
        }
    }

    @Override
    void linkSucces() {
        // Reported once per attempt, however many frames call this.
        if (linkCameraStatusListener != null && !haveCallLinkSucces) {
            linkCameraStatusListener.linkSucces();
            haveCallLinkSucces = true;
        }
    }

    @Override
    void linkFailed(LinkCameraError error) {
        if (linkCameraStatusListener != null && !haveCallLinkFailed) {
            linkCameraStatusListener.linkFailed(error);
            haveCallLinkFailed = true;
        }
    }
}
