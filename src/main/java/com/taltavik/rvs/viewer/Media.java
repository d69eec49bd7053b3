/*
 * Gives a viewer one entry point to the native media, channel and command layers. It opens live,
 * recorded, cloud, broadcast and local-file streams, reads raw or decoded audio and video frames
 * from them, pushes reverse audio and video to a device, and sends list, icon, delete and download
 * requests. Each opened stream id is kept in streamIdMap with a StreamInfo that holds its protocol
 * flag, its format and the decoders that getStreamDesc creates; most stream calls look this entry
 * up and only log when it is missing. Replies to asynchronous requests arrive as CbpMessage
 * objects in onRecvMsg, which init registers. onRecvMsg routes each message by source and message
 * id to the matching listeners. init must succeed before use, and destroy undoes it.
 */
package com.taltavik.rvs.viewer;

import android.text.TextUtils;
import android.util.Log;

import com.taltavik.cbp.CbpMessage;
import com.taltavik.cbp.CbpSys;
import com.taltavik.cbp.CbpSysCb;
import com.taltavik.rvs.internal.RvsLog;
import com.taltavik.rvs.jni.NativeChannel;
import com.taltavik.rvs.jni.NativeCommand;
import com.taltavik.rvs.jni.NativeConfig;
import com.taltavik.rvs.jni.NativeMedia;
import com.taltavik.rvs.viewer.bean.CloudDeleteFile;
import com.taltavik.rvs.viewer.bean.CloudFileInfo;
import com.taltavik.rvs.viewer.bean.CloudFileInfoList;
import com.taltavik.rvs.viewer.bean.LiveStreamInfo;
import com.taltavik.rvs.viewer.bean.MediaDataDesc;
import com.taltavik.rvs.viewer.bean.ReadAudioInfo;
import com.taltavik.rvs.viewer.bean.ReadVideoInfo;
import com.taltavik.rvs.viewer.bean.RecordFileInfo;
import com.taltavik.rvs.viewer.bean.StreamInfo;
import com.taltavik.rvs.viewer.bean.StreamerInfo;
import com.taltavik.rvs.viewer.bean.TimelineFile;
import com.taltavik.rvs.viewer.callback.CloudCacheCallback;
import com.taltavik.rvs.viewer.callback.CloudFileDeleteCallback;
import com.taltavik.rvs.viewer.callback.CloudFileIconCallback;
import com.taltavik.rvs.viewer.callback.CloudFileListCallback;
import com.taltavik.rvs.viewer.callback.CustomCloudFileDownloadListener;
import com.taltavik.rvs.viewer.callback.DownloadVideoToMP4Listener;
import com.taltavik.rvs.viewer.callback.LocalRecordStateCallback;
import com.taltavik.rvs.viewer.callback.MediaStreamStateCallback;
import com.taltavik.rvs.viewer.callback.RecordFileDeleteListener;
import com.taltavik.rvs.viewer.callback.RecordFileListCallback;
import com.taltavik.rvs.viewer.callback.RecvJpegListener;
import com.taltavik.rvs.viewer.callback.RevStreamStateCallback;
import com.taltavik.rvs.viewer.callback.TimelineCalendarListener;
import com.taltavik.rvs.viewer.callback.TimelineIconPathListener;
import com.taltavik.rvs.viewer.callback.TimelineRecordFileListener;
import com.taltavik.rvs.viewer.codec.PlayVideoType;
import com.taltavik.rvs.viewer.constant.CloudBaseStatus;
import com.taltavik.rvs.viewer.constant.CloudFileStatus;
import com.taltavik.rvs.viewer.constant.CustomCloudFileDownloadState;
import com.taltavik.rvs.viewer.constant.CustomCloudFileType;
import com.taltavik.rvs.viewer.constant.LocalRecordState;
import com.taltavik.rvs.viewer.constant.LocalStoreType;
import com.taltavik.rvs.viewer.constant.MediaStreamState;
import com.taltavik.rvs.viewer.constant.RvsError;
import com.taltavik.rvs.viewer.constant.RvsJpegType;
import com.taltavik.rvs.viewer.constant.RvsRecordType;
import com.taltavik.rvs.viewer.constant.VideoDownloadState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Implementing CbpSysCb lets the message system deliver the sources registered in init to
 * onRecvMsg. Package code creates the instance through the package-private constructor.
 */
public final class Media  implements CbpSysCb {

    /**
     * Tag for the android Log call in openTimeRecordFileStream; the other logging goes through
     * RvsLog with the class itself.
     */
    private static final String TAG = Media.class.getSimpleName();

    /**
     * Handle of the single reverse audio write channel, shared by every device. 0 means no channel
     * is open. The start methods close a non-zero handle before opening a new one, and the stop
     * method sets it back to 0.
     */
    private long revAudioChannelid = 0;
    /**
     * Handle of the single reverse video write channel. It follows the same 0-means-closed rule as
     * the audio handle and is reset by stopRevVideoStream.
     */
    private long revVideoChannelid = 0;

    /**
     * Listeners added with addMediaStreamStateCallback. Adding does not check for duplicates, so a
     * listener added twice is called twice for each state change.
     */
    private ArrayList<MediaStreamStateCallback> mediaStreamStateCallbacks = new ArrayList<MediaStreamStateCallback>();
    /**
     * Record file list listeners. Both handleCmdMsg and handleOldCmdMsg feed them, so they get
     * results from both protocol paths.
     */
    private ArrayList<RecordFileListCallback> recordFileListCallbacks = new ArrayList<RecordFileListCallback>();
    /**
     * Record file delete listeners. Both command handlers notify them with the request id and a
     * success flag.
     */
    private ArrayList<RecordFileDeleteListener> recordFileDeleteListeners = new ArrayList<RecordFileDeleteListener>();

    /**
     * Listeners for timeline record file pages, notified by message 160 in handleCmdMsg.
     */
    private ArrayList<TimelineRecordFileListener> timelineRecordFileListeners = new ArrayList<TimelineRecordFileListener>();
    /**
     * Listeners for timeline icon path replies, notified by message 21 in handleMonitorMsg.
     */
    private ArrayList<TimelineIconPathListener> timelineIconPathListeners = new ArrayList<TimelineIconPathListener>();
    /**
     * Listeners for timeline calendar replies, notified by message 161 in handleCmdMsg.
     */
    private ArrayList<TimelineCalendarListener> timelineCalendarListeners = new ArrayList<TimelineCalendarListener>();

    /**
     * Single callback from setMediaStreamStateCallback. The stream state handlers call it after
     * every listener in mediaStreamStateCallbacks.
     */
    private MediaStreamStateCallback mediaStreamStateCallback;
    /**
     * Single callback for local recording state, notified by message 5 in handleMonitorMsg.
     */
    private LocalRecordStateCallback localRecordStateCallback;

    /**
     * Guards init so that the native layers are set up and the message sources are registered only
     * once until destroy resets it.
     */
    private boolean isInit = false;

    /**
     * Per-stream state keyed by the id the native layer returns. Every open method adds an entry
     * and closeStream removes it. It is a ConcurrentHashMap, so frame-reading threads can look up
     * streams while other threads open or close them.
     */
    private Map<Long, StreamInfo> streamIdMap = new ConcurrentHashMap<Long, StreamInfo>();
    /**
     * Stream kind that is passed as the last argument of several native calls: 1 for broadcast
     * streams and 2 for local file streams. A stream with no entry is passed 0.
     */
    private Map<Long, Integer> streamIdFlag = new ConcurrentHashMap<Long, Integer>();

    /**
     * Frame width from the last decoded frame of each stream. It is passed back to getYUVFrame on
     * the next call, and a stream with no entry yet is passed 0.
     */
    private Map<Long, Integer> streamWidthMap = new ConcurrentHashMap<Long, Integer>();

    /**
     * Custom cloud download listeners keyed by the handle from downloadCustomCloudFile and looked
     * up by message 19. This is a plain HashMap, not a concurrent one.
     */
    private HashMap<Long, CustomCloudFileDownloadListener> downloadListeners = new HashMap<Long, CustomCloudFileDownloadListener>();
    /**
     * MP4 download listeners keyed by a non-zero download handle and looked up by message 18.
     */
    private HashMap<Long, DownloadVideoToMP4Listener> downloadVideoListeners = new HashMap<Long, DownloadVideoToMP4Listener>();

    /**
     * Per-thread output array for getVideoRaw2. The native call writes the timestamp into index 0
     * and the data length into index 1. Keeping one array per thread avoids allocating an array
     * for each frame.
     */
    private ThreadLocal<long[]> jniVideoInfo = new ThreadLocal<long[]>(){
        @Override
        protected long[] initialValue() {
            return new long[2];
        }
    };
    /**
     * Per-thread output array for getAudioRaw2, with the same layout: index 0 is the timestamp and
     * index 1 is the length.
     */
    private ThreadLocal<long[]> jniAudioInfo = new ThreadLocal<long[]>(){
        @Override
        protected long[] initialValue() {
            return new long[2];
        }
    };

    /**
     * Per-thread result object for getVideoData. Each call on a thread overwrites and returns the
     * same instance, so a caller must read it before it calls again on that thread.
     */
    private ThreadLocal<ReadVideoInfo> readVideoInfo = new ThreadLocal<ReadVideoInfo>(){
        protected ReadVideoInfo initialValue(){
            return new ReadVideoInfo();
        }
    };
    /**
     * Per-thread result object for getAudioData. It has the same reuse rule as readVideoInfo.
     */
    private ThreadLocal<ReadAudioInfo> readAudioInfo = new ThreadLocal<ReadAudioInfo>(){
        protected ReadAudioInfo initialValue(){
            return new ReadAudioInfo();
        }
    };

    /**
     * Format stored by setRevVideoStreamProperty. startRevVideoStream reads its type, width and
     * height, so the format must be set before that call.
     */
    private MediaDataDesc revVideoFormat;
    /**
     * Format stored by setRevAudioStreamProperty. The start methods return 0 without opening
     * anything while it is null.
     */
    private MediaDataDesc revAudioFormat;
    /**
     * Protocol flag of the device the reverse audio was started for. The start methods capture it
     * so that later writes use the same protocol.
     */
    private boolean revAudioStreamerIsNew;
    /**
     * CID of the device the reverse audio was started for. Every writeRevAudioStreamData call
     * passes it to the native layer.
     */
    private long revAudioCid;

    /**
     * Single cloud callbacks. Each setter replaces the callback, and passing null turns off
     * notification for that message type in handleMonitorMsg.
     */
    private CloudFileListCallback cloudFileListCallback;
    private CloudFileIconCallback cloudFileIconCallback;
    private CloudCacheCallback cloudCacheCallback;
    private CloudFileDeleteCallback cloudFileDeleteCallback;
    /**
     * Reverse stream state callback that handleChannelMsg checks before it reads message 0.
     */
    private RevStreamStateCallback revStreamStateCallback;

    /**
     * Native singletons fetched once in the constructor. Each public method delegates to one of
     * them.
     */
    private NativeCommand nativeCommand;
    private NativeMedia nativeMedia;
    private NativeChannel nativeChannel;
    private long streamerCID;

    /**
     * The constructor only caches the native singletons; nothing is initialised until init runs.
     */
    Media(){
        nativeCommand = NativeCommand.getInstance();
        nativeMedia = NativeMedia.getInstance();
        nativeChannel = NativeChannel.getInstance();
    }

    /**
     * Sets up the native layers and registers for messages. It returns true right away if it has
     * already succeeded.
     */
    boolean init(){
        boolean ret = true;
        if( !isInit ){
            // Media must initialise first. If it fails, the channel is not initialised, nothing is
            // registered and isInit stays false, so a later call tries again from the start.
            long code = nativeMedia.init();
            if( code != 0 ){
                ret = false;
            }else if( nativeChannel.init() != 0 ){
                ret = false;
            }else{

                // Registers this instance for seven message sources. onRecvMsg has a case for six
                // of them; source 13 matches no case, so its messages are only logged there.
                CbpSys.registerCallBack(12, this);
                CbpSys.registerCallBack(26, this);
                CbpSys.registerCallBack(28, this);
                CbpSys.registerCallBack(13, this);
                CbpSys.registerCallBack(11, this);
                CbpSys.registerCallBack(32, this);
                CbpSys.registerCallBack(30, this);
                // isInit is set only after every registration, so a failed native init leaves no
                // callbacks registered.
                isInit = true;
                ret = true;
            }
        }

        return ret;
    }

    /**
     * Tears down the state that init set up. It runs whether or not init succeeded.
     */
    void destroy() {
        // Unregisters first, so that no message is routed here while the native layers shut down.
        CbpSys.unregisterCallBack(12,this);
        CbpSys.unregisterCallBack(26,this);
        CbpSys.unregisterCallBack(28,this);
        CbpSys.unregisterCallBack(13,this);
        CbpSys.unregisterCallBack(11,this);
        CbpSys.unregisterCallBack(32, this);
        CbpSys.unregisterCallBack(30, this);

        // Drops the pending download listeners. Notifications for their handles after a later init
        // find no listener and are only logged.
        downloadListeners.clear();
        downloadVideoListeners.clear();

        // The channel is destroyed before media, which is the reverse of the order in init.
        nativeChannel.destroy();
        nativeMedia.destroy();

        // Resetting the flag lets init set everything up again.
        isInit = false;
    }

    /**
     * Switches camera, stream or mic on an open live stream. The native call takes the mic index
     * before the camera index, which is a different order from this method's parameters.
     */
    public int changeLiveStream(long handle,int cameraIndex,int streamId,int micId){
        int ret = nativeMedia.changeLiveStream(handle,micId,cameraIndex,streamId);
        return ret;
    }

    /**
     * 打开监控直播流。
     * @param streamerCID	直播设备CID
     * @param camId			监控前端索引
     * @param index			码流索引
     * @param mic			麦克风索引
     * @return				流的ID，将用在其它的流操作函数中。
     */
    public long openLiveStream(long streamerCID, int camId, int index, int mic){
        // isNewStreamer picks the protocol for this device. The same flag is stored in StreamInfo,
        // and every later call on the stream reuses it.
        StreamInfo info = new StreamInfo(streamerCID,isNewStreamer(streamerCID));
        // The native layer fills this error slot, but this method drops it;
        // openLiveStreamWithError returns it to the caller.
        int[] error = new int[1];
        long streamId = nativeMedia.startLiveStream(streamerCID, info.isNewStreamer() ,mic, camId,index,error);
        this.streamerCID = streamerCID;
        // The returned id is stored whatever the error, so it always has an entry that closeStream
        // can remove.
        streamIdMap.put(streamId, info);
        return streamId;
    }

    /**
     * 直接打开监控直播流。
     * @param streamerCID	直播设备CID
     * @param ssid			直连标识
     * @param camId			监控前端索引
     * @param index			码流索引
     * @param mic			麦克风索引
     * @return				流的ID，将用在其它的流操作函数中。
     */
    public long openDirectLiveStream(long streamerCID, String  ssid,int camId, int index, int mic){
        // Direct streams are always treated as new-protocol. isNewStreamer is not consulted here.
        StreamInfo info = new StreamInfo(streamerCID,true);
        int[] error = new int[1];
        // The native call reaches the device by ssid. The CID is kept only in StreamInfo, where
        // the state handlers use it.
        long streamId = nativeMedia.startDirectLiveStream(ssid, info.isNewStreamer() ,mic, camId,index,error);
        this.streamerCID = streamerCID;
        streamIdMap.put(streamId, info);
        return streamId;
    }

    /**
     * 打开监控直播流。
     * @param streamerCID	直播设备CID
     * @param camId			监控前端索引
     * @param index			码流索引
     * @param mic			麦克风索引
     * @return				流的ID及错误码。
     */
    public LiveStreamInfo openLiveStreamWithError(long streamerCID, int camId, int index, int mic){
        // Same steps as openLiveStream, except that the error code from native is returned along
        // with the stream id.
        StreamInfo info = new StreamInfo(streamerCID, isNewStreamer(streamerCID));
        int[] error = new int[1];

        LiveStreamInfo liveStreamInfo = new LiveStreamInfo();
        long streamId = nativeMedia.startLiveStream(streamerCID, info.isNewStreamer() ,mic, camId,index,error);
        liveStreamInfo.liveStreamId = streamId;
        // RvsError.valueOfInt turns the native error slot into the enum, so callers can check
        // failure without a second call.
        liveStreamInfo.error = RvsError.valueOfInt(error[0]);
        this.streamerCID = streamerCID;
        streamIdMap.put(streamId, info);
        return liveStreamInfo;
    }

    /**
     * 打开设备本地录像文件流。
     * @param streamerCID	设备CID
     * @param fileName		录像文件的名字。
     * @return				流的ID，将用在其它的流操作函数中。
     */
    public long openRemoteRecordFileStream(long streamerCID, String fileName){
        // Opens playback of a named file on the device. The protocol flag comes from the device's
        // SDK version, as it does for live streams.
        StreamInfo info = new StreamInfo(streamerCID,isNewStreamer(streamerCID));
        int[] error = new int[1];
        // The protocol flag is passed so that the native layer uses the matching request format.
        long streamId = nativeMedia.startRecordStream(streamerCID, info.isNewStreamer(),fileName,error);
        this.streamerCID = streamerCID;
        streamIdMap.put(streamId, info);
        return streamId;
    }

    /**
     * Opens device playback by camera and time. Unlike the other open methods, the native call
     * gets no protocol flag, but StreamInfo still records one for later stream calls.
     */
    public long openTimeRecordFileStream(long streamerCID, int camId,String time,int section){
        StreamInfo info = new StreamInfo(streamerCID,isNewStreamer(streamerCID));
        int[] error = new int[1];
        long streamId = nativeMedia.recordStreamByTime(streamerCID, camId,time,section,error);
        this.streamerCID = streamerCID;
        // Logs the id and StreamInfo with the android Log, not RvsLog.
        Log.i(TAG,"streamid:"+streamId+"streamInfo:"+info);
        streamIdMap.put(streamId, info);
        return streamId;
    }


    /**
     * 获取时间轴录像
     * @return 请求ID
     */
    public long getTimelineRecord(long streamerCID, int cameraId, String startDate, String endDate) {
        // Sends the request and returns its id. The reply comes as message 160 from handleCmdMsg,
        // which passes a requestID to timelineRecordFileListeners.
        long requestID = nativeMedia.getTimelineRecord(streamerCID, cameraId, startDate, endDate);
        return requestID;
    }

    /**
     * 获取时间轴录像预览图
     * @return 请求ID
     */
    public long getTimelineIconPath(long streamerCID, int cameraId, String startTime, String[] filePath) {
        // The reply comes as message 21 from handleMonitorMsg to timelineIconPathListeners, with
        // only a request id and a success flag. The filePath array is handed to the native call.
        long requestID = nativeMedia.getTimelineIconPath(streamerCID, cameraId, startTime, filePath);
        return requestID;
    }

    /**
     * 获取时间轴日历
     * @return 请求ID
     */
    public long getTimelineCalendar(long streamerCID, int cameraId, String startMonth, String endMonth) {
        // The reply comes as message 161 from handleCmdMsg, which passes timelineCalendarListeners
        // the strings read back by address.
        long requestID = nativeMedia.getTimelineCalendar(streamerCID, cameraId, startMonth, endMonth);
        return requestID;
    }

    /**
     * 打开设备本地录像文件流。
     * @param streamerCID	设备CID
     * @param fileName		录像文件的名字。
     * @return				流的ID及错误码。
     */
    public LiveStreamInfo openRemoteRecordFileStreamWithError(long streamerCID, String fileName){
        // Same steps as openRemoteRecordFileStream, but the error code is returned together with
        // the stream id.
        StreamInfo info = new StreamInfo(streamerCID, isNewStreamer(streamerCID));
        int[] error = new int[1];

        LiveStreamInfo liveStreamInfo = new LiveStreamInfo();
        long streamId = nativeMedia.startRecordStream(streamerCID, info.isNewStreamer(), fileName, error);
        liveStreamInfo.liveStreamId = streamId;
        liveStreamInfo.error = RvsError.valueOfInt(error[0]);
        this.streamerCID = streamerCID;
        streamIdMap.put(streamId, info);
        return liveStreamInfo;
    }

    /**
     * 打开云录像文件流。
     * @param streamerCID 直播设备CID
     * @param EID 云录像文件的EID。
     * @param fileTime 云录像文件的日期。
     * @param type 文件类型
     * @param fileVersion 文件版本
     * @return 流的ID，将用在其它的流操作函数中。
     */
    public long openCloudRecordFileStream(long streamerCID, String EID, String fileTime, RvsRecordType type, int fileVersion){
        int[] error = new int[1];
        // Opens cloud playback through the native layer, which returns the stream id.
        long streamId = nativeMedia.startCloudStream(streamerCID, EID, fileTime, type.intValue(),fileVersion, error);
        // The native layer may return an id that is already mapped. In that case only the CID on
        // its StreamInfo is replaced, which keeps the decoders and format it already holds.
        StreamInfo info = streamIdMap.get(streamId);
        if( info == null ){
            // New cloud entries are always marked new-protocol. isNewStreamer is not consulted.
            streamIdMap.put(streamId, new StreamInfo(streamerCID,true));
        }else{
            info.setAvscid(streamerCID);
        }
        this.streamerCID = streamerCID;
        return streamId;
    }

    /**
     * 打开云录像文件流。
     * @param streamerCID 直播设备CID
     * @param EID 云录像文件的EID。
     * @param fileTime 云录像文件的日期。
     * @param type 文件类型
     * @param fileVersion 文件版本
     * @return 流的ID及错误码。
     */
    public LiveStreamInfo openCloudRecordFileStreamWithError(long streamerCID, String EID, String fileTime, RvsRecordType type, int fileVersion){
        int[] error = new int[1];
        // Same as openCloudRecordFileStream, but the error code comes back in a LiveStreamInfo.
        long streamId = nativeMedia.startCloudStream(streamerCID, EID, fileTime, type.intValue(),fileVersion, error);
        LiveStreamInfo liveStreamInfo = new LiveStreamInfo();
        liveStreamInfo.liveStreamId = streamId;
        liveStreamInfo.error = RvsError.valueOfInt(error[0]);

        // Reuses an existing entry with the same rules as openCloudRecordFileStream.
        StreamInfo info = streamIdMap.get(streamId);
        if( info == null ){
            streamIdMap.put(streamId, new StreamInfo(streamerCID,true));
        }else{
            info.setAvscid(streamerCID);
        }
        this.streamerCID = streamerCID;
        return liveStreamInfo;
    }

    /**
     * 打开广播直播流。
     * @param EID	广播端的EID
     * @return	流的ID，将用在其它的流操作函数中。
     */
    public long openBroadCastStream(String EID){
        // Broadcast streams have no device CID, so StreamInfo gets the fixed value 12345 and is
        // marked new-protocol.
        StreamInfo info = new StreamInfo(Long.parseLong("12345"),true);
        int[] error = new int[1];
        long streamId = nativeMedia.startBroadCastStream(EID, error);
        streamerCID = Long.parseLong("12345");
        streamIdMap.put(streamId, info);
        // Flag 1 marks the stream as broadcast. closeStream, getStreamDesc, the five-argument
        // decoded-video call and the short-array audio call pass this flag to native.
        streamIdFlag.put(streamId,1);
        return streamId;
    }

    /**
     * 打开广播直播流。
     * @param EID	广播端的EID
     * @return	流的ID及错误码。
     */
    public LiveStreamInfo openBroadCastStreamWithError(String EID){
        // Same as openBroadCastStream, with the native error code returned in a LiveStreamInfo.
        StreamInfo info = new StreamInfo(Long.parseLong("12345"),true);
        int[] error = new int[1];
        long streamId = nativeMedia.startBroadCastStream(EID, error);
        LiveStreamInfo liveStreamInfo = new LiveStreamInfo();
        liveStreamInfo.liveStreamId = streamId;
        liveStreamInfo.error = RvsError.valueOfInt(error[0]);
        streamerCID = Long.parseLong("12345");
        streamIdMap.put(streamId, info);
        // As in openBroadCastStream, the broadcast flag 1 is stored so that later native calls get
        // it.
        streamIdFlag.put(streamId,1);
        return liveStreamInfo;
    }

    /**
     * 打开本地录像文件流。
     * @param filePath	本地录像文件的路径
     * @return	流的ID及错误码。
     */
    public LiveStreamInfo openLocalRecordFileStreamWithError(String filePath){
        // A local file has no device, so StreamInfo gets the fixed value 12346 and is marked
        // new-protocol.
        StreamInfo info = new StreamInfo(Long.parseLong("12346"),true);
        int[] error = new int[1];
        long streamId = nativeMedia.startLocalRecordFileStream(filePath, error);
        LiveStreamInfo liveStreamInfo = new LiveStreamInfo();
        liveStreamInfo.liveStreamId = streamId;
        liveStreamInfo.error = RvsError.valueOfInt(error[0]);
        streamerCID = Long.parseLong("12346");
        streamIdMap.put(streamId, info);
        // Flag 2 marks the stream as a local file stream for the native calls that take a flag.
        streamIdFlag.put(streamId,2);
        return liveStreamInfo;
    }

    /**
     * 打开本地录像文件流。
     * @param filePath	本地录像文件的路径
     * @return	流的ID，将用在其它的流操作函数中。
     */
    public long openLocalRecordFileStream(String filePath){
        // Same as openLocalRecordFileStreamWithError, but the native error code is dropped.
        StreamInfo info = new StreamInfo(Long.parseLong("12346"),true);
        int[] error = new int[1];
        long streamId = nativeMedia.startLocalRecordFileStream(filePath, error);
        streamerCID = Long.parseLong("12346");
        streamIdMap.put(streamId, info);
        // The file flag 2 is stored here too, so both local open methods behave the same in later
        // calls.
        streamIdFlag.put(streamId,2);
        return streamId;
    }

    /**
     * 停止直播流。
     * @param streamId	要停止的直播流ID
     */
    public void closeStream(long streamId){
        // Stops the stream, frees its decoders and forgets its entries. An unknown id is only
        // logged.
        StreamInfo info = streamIdMap.get(streamId);
        if( info == null ){
            RvsLog.e(Media.class, "closeStream()", "streamInfo not found.");
        }else{
            int flag = 0;
            // A stream without a flag entry is stopped with flag 0, like an ordinary device
            // stream.
            if(streamIdFlag.get(streamId)!=null){
                flag = streamIdFlag.get(streamId);
            }
            nativeMedia.stopStream(info.isNewStreamer(), streamId,flag);
            // The decoders that getStreamDesc created are destroyed here, so the decoded-frame
            // calls cannot be used on this id afterwards.
            nativeMedia.destroyVideoDecoder(info.getVideoDecoder());
            nativeMedia.destroyAudioDecoder(info.getAudioDecoder());
            // After this removal, every stream call with the id logs "streamInfo not found" and
            // returns its empty result.
            streamIdMap.remove(streamId);
            streamWidthMap.remove(streamId);
        }
    }

    /**
     * 设置监听流状态的回调接口。
     * @param mediaStreamStateCallback	音视频的直播状态变化回调
     */
    public void setMediaStreamStateCallback(MediaStreamStateCallback mediaStreamStateCallback) {
        // null is ignored, so the single callback cannot be cleared through this method once it is
        // set.
        if( mediaStreamStateCallback != null ){
            this.mediaStreamStateCallback = mediaStreamStateCallback;
        }
    }

    /**
     * Adds without a duplicate check, unlike the record and timeline setters.
     */
    public void addMediaStreamStateCallback(MediaStreamStateCallback mediaStreamStateCallback) {
        if( mediaStreamStateCallback != null ){
            this.mediaStreamStateCallbacks.add(mediaStreamStateCallback);
        }
    }

    public void removeMediaStreamStateCallback(MediaStreamStateCallback mediaStreamStateCallback) {
        // List remove drops only the first match, so a listener added twice needs two removals.
        if( mediaStreamStateCallback != null && mediaStreamStateCallbacks.contains(mediaStreamStateCallback)){
            mediaStreamStateCallbacks.remove(mediaStreamStateCallback);
        }
    }

    /**
     * 设置本地SDK录像的状态监听回调。
     * @param localRecordStateCallback	本地SDK录像状态变化回调
     */
    public void setLocalRecordStateCallback(LocalRecordStateCallback localRecordStateCallback){
        // Replaces the single callback; passing null stops message 5 from being reported.
        this.localRecordStateCallback = localRecordStateCallback;
    }

    /**
     * 获取视频流的描述信息。
     * @param streamdId 要操作的视频流ID。
     * @return 返回所获取到的信息。
     */
    public MediaDataDesc getStreamDesc(long streamdId){
        // Must run before the decoded-frame calls, resampleAudio and startLocalRecord. It fetches
        // the format, stores it in StreamInfo and creates the decoders those calls use. It returns
        // null for an unknown id.
        StreamInfo info = streamIdMap.get(streamdId);
        MediaDataDesc desc = null;
        if(info == null ){
            RvsLog.e(Media.class, "getStreamDesc()", "streamInfo not found.");
        }else{
            desc = new MediaDataDesc();
            int flag = 0;
            if(streamIdFlag.get(streamdId)!=null){
                flag = streamIdFlag.get(streamdId);
            }
            // The current video decoder handle goes in and the native layer returns the handle to
            // keep. On the first call the stored handle is what StreamInfo starts with.
            long tempDecode = nativeMedia.getMediaDes(desc, info.isNewStreamer(), streamdId,info.getVideoDecoder(),flag);
            info.setVideoDecoder(tempDecode);
            info.setDesc(desc);
            // If native returned 0, a decoder is built here for the reported video type. Later
            // calls then pass this handle in.
            if( info.getVideoDecoder() == 0 ){
                info.setVideoDecoder(nativeMedia.initVideoDecoder(desc.getVideoType().intValue()));
            }
            // An audio decoder is made only once, and only when the stream reports a sample rate
            // above 0. A stream that reports rate 0 keeps audio decoder 0.
            if( info.getAudioDecoder() == 0 && desc.getSampRate() > 0){
                info.setAudioDecoder(nativeMedia.initAudioDecoder(desc.getAudioType().intValue()));
            }
        }
        return desc;
    }

    /**
     * Sets the stream's audio decoder to convert from the stored format to outSampleRate. It needs
     * the desc stored by getStreamDesc; without it the call is only logged.
     */
    public void resampleAudio(long streamdId, int outSampleRate) {
        StreamInfo info = streamIdMap.get(streamdId);
        if(info == null || info.getDesc() == null ){
            RvsLog.e(Media.class, "resampleAudio()", "streamInfo not found.");
        }else{
            // The input channel count, depth and rate come from the desc, so a later getStreamDesc
            // that changes the format needs a new resample call.
            nativeMedia.resampleAudio(info.getAudioDecoder(), info.getDesc().getChannel(), info.getDesc().getDepth(), info.getDesc().getSampRate(), outSampleRate);
        }
    }

    /**
     * 获取视频流的数据。
     * @param streamdId	请求视频流ID
     * @param data 用于接收视频帧的数组。
     * @return 返回ReadVideoInfo对象。
     */
    public ReadVideoInfo getVideoData(long streamdId,byte[] data) {
        // Fills data through getVideoRaw2 and returns this thread's ReadVideoInfo. It returns null
        // for an unknown id.
        StreamInfo info = streamIdMap.get(streamdId);
        ReadVideoInfo result = null;
        if(info == null){
            RvsLog.e(Media.class, "getVideoData()", "streamInfo not found.");
        }else{
            nativeMedia.getVideoRaw2(info.isNewStreamer(), streamdId, data,jniVideoInfo.get());
            // Copies timestamp and length from the per-thread array, which the native call has
            // just written.
            readVideoInfo.get().setTimestamp(jniVideoInfo.get()[0]);
            readVideoInfo.get().setDataLength(jniVideoInfo.get()[1]);
            result = readVideoInfo.get();
        }
        return result;
    }

    /**
     * Decodes the next frame into the y, u and v planes with the stream's video decoder. Here the
     * flag is always 0, unlike the overload below, which passes the stream's streamIdFlag value.
     */
    public int getVideoDecodedData(long streamdId,byte[] y, byte[] u, byte[] v){
        StreamInfo info = streamIdMap.get(streamdId);
        int result = 0;
        if(info == null){
            RvsLog.e(Media.class, "getVideoDecodedData()", "streamInfo not found.");
        }else{

            // Starts at 0 for a stream's first frame. After that it takes the width stored from
            // the previous decoded frame.
            int width = 0;
            // A fresh array per call receives the decoded size. It is not returned to the caller.
            int[] frameWH = new int[2];
            if(streamWidthMap.get(streamdId)!=null) {
                width = streamWidthMap.get(streamdId);
            }

            // Each call uses its own size array and the width map is concurrent, so calls from
            // different threads do not overwrite each other's width and height.
            result = nativeMedia.getYUVFrame(info.isNewStreamer(), streamdId, info.getVideoDecoder(), y, u, v ,width,frameWH,0);
            // frameWH[0] holds the width of the frame just decoded, and frameWH[1] presumably its
            // height.
            streamWidthMap.put(streamdId,frameWH[0]);
        }
        return result;
    }

    /**
     * Same decoding, but the caller's wh receives the decoded size, so it needs at least one
     * element. For example, the first call passes width 0; if native writes 640 into wh[0], 640 is
     * stored and the next call passes 640.
     */
    public int getVideoDecodedData(long streamdId,byte[] y, byte[] u, byte[] v, int[] wh){
        StreamInfo info = streamIdMap.get(streamdId);
        int result = 0;
        if(info == null){
            RvsLog.e(Media.class, "getVideoDecodedData()", "streamInfo not found.");
        }else{
            // The broadcast (1) and local file (2) flags reach getYUVFrame only through this
            // overload.
            int flag = 0;
            if(streamIdFlag.get(streamdId)!=null){
                flag = streamIdFlag.get(streamdId);
            }
            int width = 0;
            if(streamWidthMap.get(streamdId)!=null) {
                width = streamWidthMap.get(streamdId);
            }

            // Returns whatever getYUVFrame returns; the method returns 0 for an unknown id.
            result = nativeMedia.getYUVFrame(info.isNewStreamer(), streamdId, info.getVideoDecoder(), y, u, v ,width,wh,flag);
            streamWidthMap.put(streamdId,wh[0]);
        }
        return result;
    }
    /**
     * 获取音频流的数据。
     * @param streamdId	请求的音频流ID
     * @param data 用于接收音频帧的数组。
     * @return 返回ReadAudioInfo对象。
     */
    public ReadAudioInfo getAudioData(long streamdId,byte[] data) {
        // Fills data through getAudioRaw2 and returns this thread's ReadAudioInfo, with timestamp
        // and length taken from jniAudioInfo. It returns null for an unknown id.
        StreamInfo info = streamIdMap.get(streamdId);
        ReadAudioInfo result = null;
        if(info == null){
            RvsLog.e(Media.class, "getAudioData()", "streamInfo not found.");
        }else{
            nativeMedia.getAudioRaw2(info.isNewStreamer(), streamdId, data, jniAudioInfo.get());
            readAudioInfo.get().setTimestamp(jniAudioInfo.get()[0]);
            readAudioInfo.get().setDataLength(jniAudioInfo.get()[1]);
            result = readAudioInfo.get();
        }
        return result;
    }

    /**
     * 获取解码后的音频数据。
     * @param streamdId	请求的音频流ID
     * @param audioData 用于接收音频帧的数组。
     */
    public int getAudioDecodedData(long streamdId,byte[] audioData){
        // Decodes PCM into bytes with the stream's audio decoder. No stream flag is passed, so
        // this overload gives broadcast and local file streams no special handling.
        StreamInfo info = streamIdMap.get(streamdId);
        int result = 0;
        if(info == null){
            RvsLog.e(Media.class, "getAudioDecodedData()", "streamInfo not found.");
        }else{
            result = nativeMedia.getPcmFrame(info.isNewStreamer(), streamdId, info.getAudioDecoder(), audioData);
        }
        return result;
    }

    /**
     * 获取解码后的音频数据。
     * @param streamdId	请求的音频流ID
     * @param audioData 用于接收音频帧的数组。
     */
    public int getAudioDecodedData(long streamdId,short[] audioData){
        // Decodes PCM into shorts and passes the stream's flag, or 0 if it has none, to
        // getPcmFrame2.
        StreamInfo info = streamIdMap.get(streamdId);
        int result = 0;
        if(info == null){
            RvsLog.e(Media.class, "getAudioDecodedData()", "streamInfo not found.");
        }else{
            int flag = 0;
            if(streamIdFlag.get(streamdId)!=null){
                flag = streamIdFlag.get(streamdId);
            }
            result = nativeMedia.getPcmFrame2(info.isNewStreamer(), streamdId, info.getAudioDecoder(), audioData,flag);
        }
        return result;
    }

    /**
     * 暂停。
     * @param streamdId	要暂停的视频流ID
     */
    public void pauseStream(long streamdId){
        // Pauses receiving data for a known stream, passing its protocol flag. An unknown id is
        // only logged.
        StreamInfo info = streamIdMap.get(streamdId);
        if(info == null){
            RvsLog.e(Media.class, "pauseStream()", "streamInfo not found.");
        }else{
            nativeMedia.pauseStream(info.isNewStreamer(), streamdId);
        }
    }

    /**
     * 从暂停中恢复，开始接收流媒体数据。
     * @param streamdId	要恢复的视频流ID
     */
    public void resumeStream(long streamdId){
        // Resumes a paused stream with the same protocol flag that was used to pause it.
        StreamInfo info = streamIdMap.get(streamdId);
        if(info == null){
            RvsLog.e(Media.class, "resumeStream()", "streamInfo not found.");
        }else{
            nativeMedia.resumeStream(info.isNewStreamer(), streamdId);
        }
    }

    /**
     * Sets play mode and speed. The StreamInfo lookup only rejects unknown ids, because the native
     * call takes no protocol flag.
     */
    public void setStreamMode(long streamdId, PlayVideoType mode, int playspeed){
        StreamInfo info = streamIdMap.get(streamdId);
        if(info == null){
            RvsLog.e(Media.class, "setStreamMode()", "streamInfo not found.");
        }else{
            nativeMedia.setPlayMode(streamdId,mode.intValue(),playspeed);
        }
    }

    /**
     * 回放流校准播放時間。
     * @param streamdId 指定流媒體ID。
     * @param playtime	校准时间。
     */
    public void seekStream(long streamdId,int playtime){
        // Moves playback to playtime using the stream's protocol flag. An unknown id is only
        // logged.
        StreamInfo info = streamIdMap.get(streamdId);
        if(info == null){
            RvsLog.e(Media.class, "seekStream()", "streamInfo not found.");
        }else{
            nativeMedia.setPlayTime(info.isNewStreamer(), streamdId, playtime);
        }
    }

    /**
     * 启动本地录像。
     * 注意：必须先调用getStreamDesc()
     * @param streamdId 指定流媒体ID。
     * @param rfile 本地录像文件的全路径。
     * @return 是否启动成功
     */
    public boolean startLocalRecord(long streamdId, String rfile){
        // Starts recording the stream to rfile with the frame width and height from the desc
        // stored by getStreamDesc. A native result of 0 counts as success. State changes then
        // arrive through localRecordStateCallback.
        boolean result = false;
        StreamInfo info = streamIdMap.get(streamdId);
        if(info == null){
            RvsLog.e(Media.class, "startLocalRecord()", "streamId not found.");
        }else{
            result = (0 == nativeMedia.startLocalRecord(info.isNewStreamer(), streamdId, rfile, info.getDesc().getVideoWidth(),info.getDesc().getVideoHeight()));
        }
        return result;
    }

    /**
     *  停止本地录像。
     * @param streamdId 指定流媒体ID。
     * @return 是否停止成功
     */
    public boolean stopLocalRecord(long streamdId){
        // Returns true only when the native stop returns 0. It returns false for an unknown id.
        boolean result = false;
        StreamInfo info = streamIdMap.get(streamdId);
        if(info == null){
            RvsLog.e(Media.class, "stopLocalRecord()", "streamInfo not found.");
        }else{
            result = 0 == nativeMedia.stopLocalRecord(info.isNewStreamer(), streamdId);
        }
        return result;
    }





    /**
     * 获取监控前端实时的jpeg图片。
     * @param streamerCID 直播设备CID。
     * @param camId 前端摄像头的索引。
     * @param stream 码流索引。
     * @param rvsJpegType jpeg图片类型。
     * @param listener 接收图片数据的监听
     * @return 请求ID
     */
    public long requestJpeg(long streamerCID, int camId, int stream, RvsJpegType rvsJpegType, RecvJpegListener listener) {
        // The listener is set on the native media object before the request is sent, so that it is
        // in place when the image data arrives.
        nativeMedia.setRecvJpegListener(listener);
        return nativeMedia.getJpegLive(streamerCID, camId,stream, rvsJpegType.intValue());
    }

    /**
     * 获取设备录像文件的jpeg图片。
     * @param streamerCID 直播设备CID。
     * @param fileName 设备录像文件的文件名。
     * @param listener 接收图片数据的监听
     * @return 请求ID
     */
    public long requestJpegFile(long streamerCID, String fileName, RecvJpegListener listener) {
        nativeMedia.setRecvJpegListener(listener);
        // Same listener handling as requestJpeg, but for an image from a device record file.
        return nativeMedia.getJpegFile(streamerCID, fileName);
    }
    /**
     * 设置设备录像文件列表的请求结果监听。
     * @param listener1  设备录像文件列表的请求结果
     * @param listener2  设备录像文件删除的请求结果
     */
    public void setRecordFilesCallback(RecordFileListCallback listener1,RecordFileDeleteListener listener2) {
        // Duplicates and null listeners are skipped.
        if (listener1 != null && !recordFileListCallbacks.contains(listener1)) {
            recordFileListCallbacks.add(listener1);
        }
        if (listener2 != null && !recordFileDeleteListeners.contains(listener2)) {
            recordFileDeleteListeners.add(listener2);
        }
    }

    /**
     * 移除设备录像文件列表的请求结果监听。
     * @param listener1 设备录像文件列表的请求结果
     * @param listener2 设备录像文件删除的请求结果
     */
    public void removeRecordFilesCallback(RecordFileListCallback listener1,RecordFileDeleteListener listener2) {
        // Only listeners that are present are removed. Either argument may be null, because the
        // set method never stores null.
        if (recordFileListCallbacks.contains(listener1)) {
            recordFileListCallbacks.remove(listener1);
        }
        if (recordFileDeleteListeners.contains(listener2)) {
            recordFileDeleteListeners.remove(listener2);
        }
    }


    /**
     * 设置时间轴预览图的请求结果监听。
     */
    public void setTimelineIconPathCallback(TimelineIconPathListener listener) {
        // Adds the listener unless it is already registered, so repeated calls do not cause
        // duplicate notifications.
        if(!timelineIconPathListeners.contains(listener)){
            timelineIconPathListeners.add(listener);
        }
    }

    /**
     * 移除时间轴预览图的请求结果监听
     */
    public void removeTimelineIconPathCallback(TimelineIconPathListener listener) {
        // Removes the listener if it is present, so later message 21 replies no longer reach it.
        if(timelineIconPathListeners.contains(listener)){
            timelineIconPathListeners.remove(listener);
        }
    }


    /**
     * 设置时间轴日历的请求结果监听。
     */
    public void setTimelineCalendarCallback(TimelineCalendarListener listener) {
        // Adds the listener unless it is already registered, so each message 161 reaches it once.
        if(!timelineCalendarListeners.contains(listener)){
            timelineCalendarListeners.add(listener);
        }
    }

    /**
     * 移除时间轴日历的请求结果监听
     */
    public void removeTimelineCalendarCallback(TimelineCalendarListener listener) {
        // Removes the listener if it is present; otherwise nothing changes.
        if(timelineCalendarListeners.contains(listener)){
            timelineCalendarListeners.remove(listener);
        }
    }

    /**
     * 设置时间轴录像文件列表的请求结果监听。
     */
    public void setTimelineRecordFilesCallback(TimelineRecordFileListener listener) {
        // Adds the listener unless it is already registered, so each message 160 reaches it once.
        if(!timelineRecordFileListeners.contains(listener)){
            timelineRecordFileListeners.add(listener);
        }

    }

    /**
     * 移除时间轴录像文件列表的请求结果监听
     */
    public void removeTimelineRecordFilesCallback(TimelineRecordFileListener listener) {
        // Removes the listener if it is present, so later timeline file pages no longer reach it.
        if(timelineRecordFileListeners.contains(listener)){
            timelineRecordFileListeners.remove(listener);
        }
    }

    /**
     * 请求设备录像文件列表。
     * @param streamerCID 直播设备CID。
     * @param camId	想要获取的录像文件列表的所对应的前端索引
     * @param offset 页索引，用来分页的。
     * @param group 每页的录像的文件数。
     * @param startTime 查询开始的时间
     * @param endTime 查询结束的时间
     * @param recordType 录像文件类型。
     * @return 请求ID
     */
    public long requestStreamerRecordFiles(long streamerCID, int camId, int offset, int group, String startTime, String endTime, RvsRecordType recordType) {
        // Results come back as message 30 through handleCmdMsg or handleOldCmdMsg, and every
        // recordFileListCallbacks entry gets them.
        return nativeCommand.searchRmtRecordFileList(streamerCID, camId, offset, group, startTime, endTime, recordType.intValue());
    }

    /**
     * 删除设备录像文件。
     * @param streamerCID 直播设备CID
     * @param fileName 录像文件的名字。
     * @param recordType 录像文件类型。
     * @return	请求ID
     *  注意：结果通过setRecordFilesCallback()注册的监听返回。
     */

    public long removeRecordFileByName(long streamerCID, String fileName, RvsRecordType recordType) {
        // The result arrives as message 20 with a success flag for the returned request id.
        return nativeCommand.delRmtRecordFileByName(streamerCID, fileName, recordType.intValue());
    }

    /**
     * 按时间段删除设备录像文件。
     * @param streamerCID 直播设备CID。
     * @param camId 前端摄像头的索引。
     * @param startTime 开始的时间
     * @param endTime 结束的时间
     * @param recordType 录像文件类型。
     * @return	请求ID
     *		  注意：结果通过setRecordFilesCallback()注册的监听返回。
     */
    public long removeRecordFilesByTime(long streamerCID, int camId, String startTime, String endTime, RvsRecordType recordType) {
        // Like removeRecordFileByName, the result is reported to recordFileDeleteListeners as
        // message 20.
        return nativeCommand.delRmtRecordFileByTime(streamerCID, camId, startTime, endTime, recordType.intValue());
    }

    /**
     * 设置云录像文件列表的请求结果监听。
     * @param cloudFileListCallback 请求云录像文件列表的监听。
     */
    public void setCloudFileListCallback(CloudFileListCallback cloudFileListCallback) {
        // Replaces the callback for messages 4 and 16. With null, those replies are dropped.
        this.cloudFileListCallback = cloudFileListCallback;
    }

    /**
     * 设置云录像文件的预览图的请求结果监听。
     * @param cloudFileIconCallback 请求云录像文件预览图的监听。
     */
    public void setCloudFileIconCallback(CloudFileIconCallback cloudFileIconCallback) {
        // Replaces the callback for message 3. With null, icon replies are dropped.
        this.cloudFileIconCallback = cloudFileIconCallback;
    }

    /**
     * 设置SDK缓存的请求结果监听。
     * @param cloudCacheCallback 请求缓存的监听。
     */
    public void setCloudCacheCallback(CloudCacheCallback cloudCacheCallback) {
        // Replaces the callback for messages 14 and 15. With null, cache replies are dropped.
        this.cloudCacheCallback = cloudCacheCallback;
    }

    /**
     * 设置删除云录像文件的请求结果监听。
     * @param cloudFileDeleteCallback 请求删除云录像文件的监听。
     */
    public void setCloudFileDeleteCallback(CloudFileDeleteCallback cloudFileDeleteCallback) {
        // Replaces the callback for message 17. With null, delete replies are dropped.
        this.cloudFileDeleteCallback = cloudFileDeleteCallback;
    }

    /**
     * 请求云录像文件列表。
     * @param streamerCID 直播设备CID。
     * @param index 前端摄像头的索引。
     * @param number 想要获取的录像文件的个数。
     * @param type 录像文件类型。
     * @return 请求ID
     * 注意：结果通过setCloudFileListCallback()注册的监听返回。
     */
    public long requestCloudRecordFiles(long streamerCID, int index, int number, RvsRecordType type) {
        // Always passes 1 as the last argument, which is the same as the overload below with flag
        // true.
        return nativeMedia.searchFileInfoList(streamerCID, type.intValue(), index, number,1);
    }

    /**
     * 请求云录像文件列表。
     * @param streamerCID 直播设备CID。
     * @param index 前端摄像头的索引。
     * @param number 想要获取的录像文件的个数。
     * @param type 录像文件类型。
     * @param flag 是否下载完成的文件。
     * @return 请求ID
     * 注意：结果通过setCloudFileListCallback()注册的监听返回。
     */
    public long requestCloudRecordFiles(long streamerCID, int index, int number, RvsRecordType type,boolean flag) {
        // The boolean is sent as 1 or 0 in the last argument of the native call.
        return nativeMedia.searchFileInfoList(streamerCID, type.intValue(), index, number,flag?1:0);
    }

    /**
     * 根据日期请求云录像文件列表。
     * @param streamerCID 直播设备CID。
     * @param index 前端摄像头的索引。
     * @param offset 页索引
     * @param group 每页条数
     * @param date 日期
     * @param type 录像文件类型。
     * @return 请求ID
     */
    public long requestCloudRecordFilesByDate(long streamerCID, int index, int offset, int group, String date, RvsRecordType type){
        // Always passes 1 as the last argument. The reply arrives as message 4 and goes to
        // onCloudFileListByDate.
        return nativeMedia.searchFileInfoListByDate(streamerCID, type.intValue(), index, offset, group, date,1);
    }

    public long requestCloudRecordFilesByDate(long streamerCID, int index, int offset, int group, String date, RvsRecordType type, boolean flag){
        // Same as above, with the boolean sent as 1 or 0.
        return nativeMedia.searchFileInfoListByDate(streamerCID, type.intValue(), index, offset, group, date,flag?1:0);
    }

    /**
     * 请求云录像文件预览图。
     * @param streamerCID 直播设备CID。
     * @param EID 云录像文件的EID。
     * @param rvsRecordType 云录像类型。
     * @param date 日期
     * @param fileVersion 文件版本
     * @return 请求ID
     */
    public long requestCloudFileIcon(long streamerCID, String EID, int rvsRecordType, String date, int fileVersion) {
        // The reply arrives as message 3, and its data is read from native by the file handle and
        // length in the message.
        return nativeMedia.getFileIcon(streamerCID, EID, rvsRecordType, date, fileVersion);
    }

    /**
     * 设置反向视频流的参数。
     * @param videoDataInfo 视频流参数
     */
    public void setRevVideoStreamProperty(MediaDataDesc videoDataInfo) {
        // Only stores the format. startRevVideoStream reads it when it opens the channel, so later
        // changes need a new start.
        revVideoFormat = videoDataInfo;
    }

    /**
     * 向反向视频流写入数据。
     * @param writeData 视频数据。
     */
    public void writeRevVideoStreamData(byte[] writeData) {
        // Writes to whichever video channel is current. After stopRevVideoStream this is handle 0.
        nativeMedia.videoWriteData(revVideoChannelid, writeData);
    }

    /**
     * 启动反向视频流。
     * @param streamerCID 直播设备CID。
     */
    public long startRevVideoStream(long streamerCID) {
        // Closes the previous write channel first, so at most one reverse video channel is open.
        if (revVideoChannelid != 0) {
            nativeMedia.videoCloseWritenChannel(revVideoChannelid);
        }
        // Opens the channel with the stored format's type, width and height, so
        // setRevVideoStreamProperty must have been called.
        revVideoChannelid = nativeMedia.videoOpenWritenChannel(0, 0, revVideoFormat.getVideoType().intValue(), revVideoFormat.getVideoWidth(), revVideoFormat.getVideoHeight());
        // The returned value is the id that stopRevVideoStream needs.
        return this.nativeChannel.pushVideoStart(streamerCID, 0, 0);
    }

    /**
     * 停止反向视频流。
     */
    public void stopRevVideoStream(long streamId) {
        // The native push stops before the write channel closes. The handle is then reset so that
        // the next start does not close it again.
        nativeChannel.pushVideoStop(streamId);
        nativeMedia.videoCloseWritenChannel(revVideoChannelid);
        revVideoChannelid = 0;
    }

    /**
     * 设置反向音频流的参数。
     * @param audioDataInfo 音频流参数。
     */
    public void setRevAudioStreamProperty(MediaDataDesc audioDataInfo) {
        // Only stores the format. It is read when the reverse audio stream starts, not on each
        // write.
        revAudioFormat = audioDataInfo;
    }

    /**
     * 向反向音频流写入数据
     * @param writeData 音频数据
     * @param readSize  数据长度
     */
    public void writeRevAudioStreamData(short[] writeData, int readSize) {
        // Null data or a non-positive size is skipped without calling native.
        if(writeData != null && readSize > 0 ){
            // Passes the CID and protocol flag that the last start captured, so writes go to the
            // device the stream was started for.
            nativeMedia.audioWriteData(revAudioCid, revAudioStreamerIsNew, revAudioChannelid, writeData, readSize);
        }
    }

    /**
     * 向反向音频流写入数据
     * @param writeData 音频数据
     * @param readSize  数据长度
     */
    public void writeRevAudioStreamData(byte[] writeData, int readSize) {
        // Byte variant with the same null and size checks, sent through audioWriteData2.
        if(writeData != null && readSize > 0 ){
            nativeMedia.audioWriteData2(revAudioCid, revAudioStreamerIsNew, revAudioChannelid, writeData, readSize);
        }
    }

    /**
     * 启动反向音频流。未设置音频流参数时返回0。
     * @param streamerCID 直播设备CID。
     */
    public long startRevAudioStream(long streamerCID) {
        // Returns 0 without touching any channel when no format is set.
        if (revAudioFormat == null) {
            return 0;
        }
        // Closes any open write channel first, so at most one reverse audio channel exists.
        if (revAudioChannelid != 0) {
            nativeMedia.audioCloseWritenChannel(revAudioChannelid);
        }
        int sampRate = revAudioFormat.getSampRate();
        int channel = revAudioFormat.getChannel();
        int depth = revAudioFormat.getDepth();
        int type =  revAudioFormat.getAudioType().intValue();

        // Opens the write channel with the stored format's type, rate, channel count and depth.
        revAudioChannelid = nativeMedia.audioOpenWritenChannel(0, type,sampRate,channel,depth);
        // Stores the CID and protocol flag for the later writeRevAudioStreamData calls.
        revAudioCid = streamerCID;
        revAudioStreamerIsNew = isNewStreamer(streamerCID);
        // The returned value is the id that stopRevAudioStream needs.
        return this.nativeChannel.pushAudioStart(streamerCID, 0);
    }

    /**
     * 启动反向音频流。未设置音频流参数时返回0。
     * @param streamerCID 直播设备CID。
     * @param camId 前端摄像头的索引。
     */
    public long startRevAudioStreamEx(long streamerCID, int camId){
        // Same as startRevAudioStream, but it also passes camId to the native push start.
        if (revAudioFormat == null) {
            return 0;
        }
        if (revAudioChannelid != 0) {
            nativeMedia.audioCloseWritenChannel(revAudioChannelid);
        }
        int sampRate = revAudioFormat.getSampRate();
        int channel = revAudioFormat.getChannel();
        int depth = revAudioFormat.getDepth();
        int type =  revAudioFormat.getAudioType().intValue();

        revAudioChannelid = nativeMedia.audioOpenWritenChannel(0, type,sampRate,channel,depth);
        revAudioCid = streamerCID;
        revAudioStreamerIsNew = isNewStreamer(streamerCID);

        // Calls pushAudioStartEx instead of pushAudioStart, with camId as the last argument.
        return this.nativeChannel.pushAudioStartEx(streamerCID, 0, camId);
    }

    /**
     * 停止反向音频流。
     */
    public void stopRevAudioStream(long streamId) {
        // Stops the push first, then closes the write channel and resets the handle to 0.
        this.nativeChannel.pushAudioStop(streamId);
        nativeMedia.audioCloseWritenChannel(revAudioChannelid);
        revAudioChannelid = 0;
    }

    /**
     *  获取音频通道的句柄
     */
    public long getAudioWriteChannel() {
        // Returns 0 when no reverse audio channel is open.
        return revAudioChannelid;
    }

    /**
     * 获取视频通道的句柄
     */
    public long getVideoWriteChannel() {
        // Returns 0 when no reverse video channel is open.
        return revVideoChannelid;
    }

    /**
     * 删除云录像文件。
     * @param streamerCID 直播设备CID。
     * @param cloudDeleteFile  要删除的云录像文件。
     * @return 请求ID
     */
    public long delCloudFile(long streamerCID, CloudDeleteFile[] cloudDeleteFile) {
        // The array length is passed as the count. A null array fails with NullPointerException
        // before native is called. The reply arrives as message 17.
        return nativeMedia.delCloudFile(streamerCID, cloudDeleteFile, cloudDeleteFile.length);
    }

    /**
     * 删除指定日期的云录像文件。
     * @param streamerCID 直播设备CID。
     * @param recordType 录像类型。
     * @param day 指定日期。
     * @return 请求ID
     */
    public long delCloudFilesByDay(long streamerCID, int recordType, String day) {
        // The result is reported as message 17 to cloudFileDeleteCallback.
        return nativeMedia.delCloudFilesByDay(streamerCID, recordType,day);
    }

    /**
     * 请求云录像缓存的大小，结果通过setCloudCacheCallback()注册的监听返回。
     */
    public long getCloudRecordCacheSize() {
        // The size comes back as message 15 with the request id and the byte count.
        return nativeMedia.getCloudRecordCacheSize();
    }

    /**
     * 删除缓存，结果通过setCloudCacheCallback()注册的监听返回。
     */
    public long delCloudRecordCache() {return nativeMedia.delCloudRecordCache();}

    // Streamers whose SDK version is below 3.0.0 use the old protocol.
    private boolean isNewStreamer(long streamerCID){
        // Starts as true. CID 1 and devices with no StreamerInfo count as new; a device whose SDK
        // version is empty counts as old.
        boolean isNew = true;
        if( streamerCID != 1 ) {
            // Reads the device info that NativeConfig holds for this CID.
            StreamerInfo info = NativeConfig.getInstance().getStreamerInfo(streamerCID);
            if(info != null ){
                String sdkVersion = info.getSdkVersion();
                // TextUtils.isEmpty treats null and "" alike, so a device with no version string
                // is old.
                if( TextUtils.isEmpty(sdkVersion) ){
                    isNew = false;
                }else if( sdkVersion.compareTo("3.0.0") < 0 ){
                    isNew = false;
                }
            }
        }
        return isNew;
    }

    /**
     * Called by the message system for each registered source. It logs every message and then
     * routes it by source id.
     */
    @Override
    public int onRecvMsg(CbpMessage uspMsg) {
        RvsLog.i(Media.class, "onRecvMsg()", "CbpMessage = "+uspMsg);
        // There is no default case, so a source without a case, such as 13, is only logged.
        switch(uspMsg.getSrcPid()){
            case 12:
                handleChannelMsg(uspMsg);
                break;
            case 26:
                handleCmdMsg(uspMsg);
                break;
            case 28:
                handleOldCmdMsg(uspMsg);
                break;
            case 11:
                handleMonitorMsg(uspMsg);
                break;
            case 32:
                handleRtmpMsg(uspMsg);
                break;
            case 30:
                handleCbstPlayerMsg(uspMsg);
                break;
        }
        // Always returns 0, whether or not a handler ran.
        return 0;
    }

    /**
     * Handles messages from source 12. Only message 0 is handled; it reports a reverse stream
     * state.
     */
    private void handleChannelMsg(CbpMessage msg){

        switch(msg.getMsgID()){
            case 0: // stream state
                if( revStreamStateCallback != null ){
                    // The stream id and state are read only when a callback is set.
                    // MediaStreamState.valueOfInt maps the state value.
                    long streamId = msg.getXXLSIZE(1, 0);
                    MediaStreamState state = MediaStreamState.valueOfInt(msg.getUI(0, -1));
                    revStreamStateCallback.onRevStreamState(streamId, state);
                }
                break;
        }
    }

    /**
     * Handles messages from source 11: stream state, local recording, cloud lists, icons, cache,
     * deletes, downloads and timeline icon replies.
     */
    private void handleMonitorMsg(CbpMessage msg){
        switch(msg.getMsgID()){
            case 0:{ // stream state
                // The stream id comes from handle field 3, and the error comes from field 9.
                long streamId = msg.getHandle(3);
                int state = msg.getUI(0, -1);
                int error = msg.getUI(9, 0);

                // States for ids that are not in streamIdMap, such as streams already closed, are
                // dropped without notification.
                StreamInfo streamInfo = streamIdMap.get(streamId);
                if( streamInfo != null ) {
                    MediaStreamState streamState = null;
                    // New-protocol devices map the state value directly. For old ones, 0 becomes
                    // CREATED and any other value becomes CLOSED; for example, state 3 from an old
                    // device is reported as CLOSED.
                    if (isNewStreamer(streamInfo.getAvscid())) {
                        streamState = MediaStreamState.valueOfInt(state);
                    } else {
                        if (state == 0) {
                            streamState = MediaStreamState.CREATED;
                        } else {
                            streamState = MediaStreamState.CLOSED;
                        }
                    }

                    // Every non-null listener is called first, and the single callback is called
                    // after them.
                    if (mediaStreamStateCallbacks.size() > 0) {
                        for (MediaStreamStateCallback back : mediaStreamStateCallbacks) {
                            if (back != null) {
                                back.onMediaStreamState(streamId, streamState, RvsError.valueOfInt(error));
                            }
                        }
                    }

                    if (mediaStreamStateCallback != null) {
                        mediaStreamStateCallback.onMediaStreamState(streamId, streamState, RvsError.valueOfInt(error));
                    }
                }
                break;
            }
            case 5: // local record state
                // Local recording state comes from field 25 and is mapped by
                // LocalRecordState.valueOfInt.
                if(localRecordStateCallback != null){
                    LocalRecordState state = LocalRecordState.valueOfInt(msg.getUI(25, -1));
                    localRecordStateCallback.onLocalRecordState(state);
                }
                break;
            case 4:
                // Replies to list requests by date. The file count in field 26 and the handle in
                // field 27 are used to read the array from native.
                if( cloudFileListCallback != null ){
                    long requestId =  msg.getXXLSIZE(21,0);
                    long streamerCID = msg.getXXLSIZE(2, 0);
                    int size = msg.getUI(26, 0);
                    long filehandle = msg.getHandle(27);
                    int cloudFileStatus = msg.getUI(37, 0);
                    int error = msg.getUI(25, 0);
                    // The file array is read only when a callback is set, because the read happens
                    // inside the null check.
                    CloudFileInfo[] cloudFileInfoList = nativeMedia.getCloudFileArrayByDate(filehandle, size);
                    cloudFileListCallback.onCloudFileListByDate(requestId,streamerCID,cloudFileInfoList, CloudFileStatus.valueOfInt(cloudFileStatus), RvsError.valueOfInt(error));
                    RvsLog.i(Media.class,"handleMonitorMsg","EN_CBMT_MSG_CLOUD_FILE_LIST : status = "+cloudFileStatus +", error = "+error);
                }
                break;

            // Replies to list requests without a date. The array type is CloudFileInfoList, which
            // goes to onCloudFileList.
            case 16:
                if( cloudFileListCallback != null ){
                    long requestId =  msg.getXXLSIZE(21,0);
                    long streamerCID = msg.getXXLSIZE(2, 0);
                    int size = msg.getUI(26, 0);
                    long filehandle = msg.getHandle(27);
                    int cloudFileStatus = msg.getUI(37, 0);
                    int error = msg.getUI(25, 0);
                    CloudFileInfoList[] cloudFileInfoList  =  nativeMedia.getCloudFileArray(filehandle, size);
                    cloudFileListCallback.onCloudFileList(requestId,streamerCID,cloudFileInfoList, CloudFileStatus.valueOfInt(cloudFileStatus), RvsError.valueOfInt(error));
                    RvsLog.i(Media.class,"handleMonitorMsg","EN_CBMT_MSG_CLOUD_FILE_LIST_GROUP : status = "+cloudFileStatus +", error = "+error);
                }
                break;
            // The icon bytes are read from native with the handle in field 30 and the length in
            // field 31, and are passed on with the file's eid.
            case 3: // cloud file icon
                if( cloudFileIconCallback != null ){
                    long responseId = msg.getXXLSIZE(21, 0);
                    String eid = msg.getStr(29);
                    long streamerCID = msg.getXXLSIZE(2, 0);
                    int len = msg.getUI(31, 0);
                    long filehandle = msg.getHandle(30);
                    int cloudFileStatus = msg.getUI(37, 0);
                    int error = msg.getUI(25, 0);
                    byte[] iconData = nativeMedia.getCloudIconData(filehandle, len);
                    cloudFileIconCallback.onRecvCloudFileIcon(responseId, streamerCID, eid, iconData, CloudFileStatus.valueOfInt(cloudFileStatus), RvsError.valueOfInt(error));
                }
                break;
            // Cache deletion result: status from field 37 and error from field 25.
            case 14: // cloud cache deleted
                if(cloudCacheCallback!=null){
                    long requestId =  msg.getXXLSIZE(21,0);
                    int cloudBaseStatus = msg.getUI(37,0);
                    int error = msg.getUI(25,0);
                    cloudCacheCallback.onDelCloudCache(requestId, CloudBaseStatus.valueOfInt(cloudBaseStatus),RvsError.valueOfInt(error));
                }
                break;
            // Cache size comes from field 35 as a long, together with the request id.
            case 15: // cloud cache size
                if(cloudCacheCallback!=null){
                    long requestId =  msg.getXXLSIZE(21,0);
                    long cacheSize = msg.getXXLSIZE(35,0);
                    cloudCacheCallback.onCloudCacheSize(requestId,cacheSize);
                }
                break;
            // Cloud file deletion result, with the same status and error fields as the cache
            // deletion.
            case 17: // cloud file deleted
                if(cloudFileDeleteCallback!=null){
                    long requestId =  msg.getXXLSIZE(21,0);
                    int cloudBaseStatus = msg.getUI(37,0);
                    int error = msg.getUI(25,0);

                    cloudFileDeleteCallback.onDelCloudFile(requestId,CloudBaseStatus.valueOfInt(cloudBaseStatus),RvsError.valueOfInt(error));
                }

                break;

            // Local record notification. The values are read but only status and error are logged;
            // no callback is called.
            case 7:{
                long streamId = msg.getHandle(3);
                int state = msg.getUI(37, 0);
                int error = msg.getUI(25, 0);
                String fileName = msg.getStr(1);

                RvsLog.i(Media.class,"handleMonitorMsg","EN_CBMD_MSG_NTFY_LCL_REC : status = "+state +", error = "+error);
                break;
            }

            // Custom cloud download progress. The listener is found by the handle in field 8,
            // which is the value downloadCustomCloudFile returned.
            case 19:
            {
                long handle = msg.getHandle(8);
                int status = msg.getUI(37, 0);
                String url = msg.getStr(1);
                int downLen = msg.getUI(41, 0);
                int totalLen = msg.getUI(40, 0);
                int error = msg.getUI(25, 0);

                // No listener means the message is only logged. The entry is not removed here, so
                // the listener gets every later progress message for that handle.
                CustomCloudFileDownloadListener listener = downloadListeners.get(handle);
                if( listener != null ){
                    listener.onDownloadCustomCloudFile(handle, url, downLen, totalLen,
                            CustomCloudFileDownloadState.valueOfInt(status), RvsError.valueOfInt(error));
                }
                RvsLog.i(Media.class,"handleMonitorMsg","EN_CBCS_MSG_CLOUD_DOWN_FILE : handle = "+handle);
                break;
            }
            // MP4 download progress, which also carries the current time in field 42. The listener
            // is found by the handle from the download methods.
            case 18:
            {
                long handle = msg.getHandle(8);
                int status = msg.getUI(37, 0);
                String path = msg.getStr(1);
                int curtime = msg.getUI(42, 0);
                int downLen = msg.getUI(41, 0);
                int totalLen = msg.getUI(40, 0);
                int error = msg.getUI(25, 0);

                DownloadVideoToMP4Listener listener = downloadVideoListeners.get(handle);
                if( listener != null ){
                    listener.onVideoDownload(handle, path, downLen, totalLen,curtime,
                            VideoDownloadState.valueOfInt(status), RvsError.valueOfInt(error));
                }
                RvsLog.i(Media.class,"handleMonitorMsg","EN_CBMD_MSG_MP4OUTPUT : handle = "+handle);
                break;
            }
            // Timeline icon reply: field 1 equal to 0 means success. Every registered listener
            // gets the same id and flag.
            case 21: // timeline icon path response
                long requestId = msg.getXXLSIZE(21,0L);
                int i = msg.getUI(1, -1);
                boolean isSuccess = (i == 0);
                if( timelineIconPathListeners != null && timelineIconPathListeners.size() > 0 ){
                    for( TimelineIconPathListener backe : timelineIconPathListeners ){
                        backe.onResponseIconPath(requestId, isSuccess);
                    }
                }
                break;
        }
    }

    /**
     * Handles messages from source 26: record file deletes and lists, and timeline files and
     * calendars.
     */
    private void handleCmdMsg(CbpMessage msg){

        switch (msg.getMsgID()) {
            case 20: // remote record file deleted
                if( recordFileDeleteListeners != null ){
                    long requestID = msg.getXXLSIZE(0, 0);
                    int i = msg.getUI(1, -1);
                    // Field 1 equal to 0 means the delete succeeded; any other value, including
                    // the -1 default, means it failed.
                    boolean status = (i == 0) ? true : false;

                    if( recordFileDeleteListeners != null && recordFileDeleteListeners.size() > 0 ){
                        for( RecordFileDeleteListener backe : recordFileDeleteListeners )
                            backe.onFileDeleteStatus(requestID, status);
                    }
                }
                break;

            // On success the callbacks get the total from field 202, the page count from field 203
            // and the files read by address. On failure they get 0, 0 and null.
            case 30: // remote record file list
                if( recordFileListCallbacks != null ){
                    long requestID = msg.getXXLSIZE(0, 0);
                    int i = msg.getUI(1, -1);
                    if (i == 0) {
                        int recordCount = msg.getUI(202, 0);
                        int number = msg.getUI(203, 0);
                        long handle = msg.getHandle(200);
                        // The number from field 203 sets how many entries are read from the handle
                        // in field 200.
                        RecordFileInfo[] recordFiles = nativeCommand.getRecordFileByAddress(handle, number);
                        if( recordFileListCallbacks != null && recordFileListCallbacks.size() > 0 ){
                            for( RecordFileListCallback backe : recordFileListCallbacks )
                                backe.onRecordFileList(requestID, recordCount, number, recordFiles);
                        }
                    } else {
                        if( recordFileListCallbacks != null && recordFileListCallbacks.size() > 0 ){
                            for( RecordFileListCallback backe : recordFileListCallbacks )
                                backe.onRecordFileList(requestID, 0, 0, null);
                        }
                    }
                }
                break;
            // Timeline page: field 800 equal to 1 marks the last page, and field 700 gives how
            // many files are read from handle 600.
            case 160:{ // timeline record files
                long requestID = msg.getXXLSIZE(0, 0L);
                int i = msg.getUI(1, -1);
                boolean isSuccess = (i == 0);
                boolean isEnd = (msg.getUI(800, -1) == 1);
                int requstCount = msg.getUI(700, -1);
                long ftihandle = msg.getHandle(600);

                // The files are read before the listener check, so they are read even when no
                // listener is registered.
                TimelineFile[] info = nativeMedia.getTimelineRecordFileByAddress(ftihandle, requstCount);
                if( timelineRecordFileListeners != null && timelineRecordFileListeners.size() > 0 ){
                    for( TimelineRecordFileListener backe : timelineRecordFileListeners ){
                        backe.onResponseStatus(requestID, isSuccess, info, requstCount, isEnd);
                    }
                }
                break;
            }
            // Calendar reply: field 700 entries are read as strings from handle 600 and passed to
            // each listener with the success flag.
            case 161:{ // timeline calendar
                long requestID = msg.getXXLSIZE(0, 0L);
                int i = msg.getUI(1, -1);
                boolean isSuccess = (i == 0);
                int requstCount = msg.getUI(700, -1);
                long ftihandle = msg.getHandle(600);

                String[] filePath = nativeMedia.getTimelineCalendarByAddress(ftihandle, requstCount);
                if( timelineCalendarListeners != null && timelineCalendarListeners.size() > 0 ){
                    for( TimelineCalendarListener backe : timelineCalendarListeners )
                        backe.onTimelineCalendarStatus(requestID, isSuccess, filePath, requstCount);
                }
                break;
            }
        }

    }

    /**
     * Handles messages from source 28, which are the list and delete replies used for old-protocol
     * devices.
     */
    private void handleOldCmdMsg(CbpMessage msg){

        switch (msg.getMsgID()) {
            case 20: // remote record file deleted
                if( recordFileDeleteListeners != null ){
                    long requestID = msg.getXXLSIZE(0, 0);
                    int i = msg.getUI(1, -1);
                    // Same success rule as the new path: field 1 equal to 0.
                    boolean status = (i == 0);

                    if( recordFileDeleteListeners != null && recordFileDeleteListeners.size() > 0 ){
                        for( RecordFileDeleteListener backe : recordFileDeleteListeners )
                            backe.onFileDeleteStatus(requestID, status);
                    }
                }
                break;

            case 30: // remote record file list
                if( recordFileListCallbacks != null ){
                    long requestID = msg.getXXLSIZE(0, 0);
                    int i = msg.getUI(1, -1);
                    // On success the count comes from field 202 and the total passed is always 0.
                    // The files are read with getRecordFileByAddress2. On failure the callbacks
                    // get 0, 0 and null.
                    if (i == 0) {
                        int number = msg.getUI(202, 0);
                        long handle = msg.getHandle(200);
                        RecordFileInfo[] recordFiles = nativeCommand.getRecordFileByAddress2(handle, number);
                        if( recordFileListCallbacks != null && recordFileListCallbacks.size() > 0 ){
                            for( RecordFileListCallback backe : recordFileListCallbacks )
                                backe.onRecordFileList(requestID, 0, number, recordFiles);
                        }
                    } else {
                        if( recordFileListCallbacks != null && recordFileListCallbacks.size() > 0 ){
                            for( RecordFileListCallback backe : recordFileListCallbacks )
                                backe.onRecordFileList(requestID, 0, 0, null);
                        }
                    }
                }
                break;

            default:
                break;
        }

    }

    /**
     * Handles messages from source 32. Only message 1 is handled; it reports a stream state for
     * any stream id, with no streamIdMap lookup.
     */
    private void handleRtmpMsg(CbpMessage msg) {
        switch (msg.getMsgID()) {
            case 1:{ // stream state
                long streamId = msg.getHandle(3);
                int state = msg.getUI(0, -1);
                int error = msg.getUI(9, 0);

                // Maps the state with no old-protocol branch, and every listener gets
                // RvsError.SUCESS.
                MediaStreamState streamState = MediaStreamState.valueOfInt(state);

                if (mediaStreamStateCallbacks.size() > 0) {
                    for (MediaStreamStateCallback back : mediaStreamStateCallbacks) {
                        if (back != null) {
                            back.onMediaStreamState(streamId, streamState, RvsError.SUCESS);
                        }
                    }
                }

                if (mediaStreamStateCallback != null) {
                    mediaStreamStateCallback.onMediaStreamState(streamId, streamState, RvsError.SUCESS);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Handles messages from source 30. Message 0 carries the stream id in int field 0 and the
     * state in field 1.
     */
    private void handleCbstPlayerMsg(CbpMessage msg) {
        switch (msg.getMsgID()) {
            case 0:{ // stream state
                // The stream id is read with getUI and widened to long, so its value is limited to
                // what getUI returns.
                long streamId = msg.getUI(0, -1);
                int state = msg.getUI(1, -1);
                int error = msg.getUI(9, 0);

                // As in handleRtmpMsg, the state is passed through and reported with
                // RvsError.SUCESS, with no streamIdMap lookup.
                MediaStreamState streamState = MediaStreamState.valueOfInt(state);

                if (mediaStreamStateCallbacks.size() > 0) {
                    for (MediaStreamStateCallback back : mediaStreamStateCallbacks) {
                        if (back != null) {
                            back.onMediaStreamState(streamId, streamState, RvsError.SUCESS);
                        }
                    }
                }

                if (mediaStreamStateCallback != null) {
                    mediaStreamStateCallback.onMediaStreamState(streamId, streamState, RvsError.SUCESS);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * 获取设备的视频流个数。
     * @param streamId 流ID
     * @return 返回当前流的视频流个数
     */
    public int getVideoStreamCnt(long streamId){
        // Passes the stream id straight to native without checking streamIdMap.
        return this.nativeMedia.getVideoStreamCnt(streamId);
    }

    /**
     *  设置为流模式优先。
     * @param streamId 流ID
     * @return 是否设置成功
     */
    public boolean setAsSmoothMode(long streamId){
        // A native result of 0 means the smooth mode was set.
        return 0 == this.nativeMedia.setAsSmoothMode(streamId);
    }

    /**
     * 获取第三方云录像文件列表。
     * @return 请求ID
     */
    public long requestCustomCloudFiles(long streamerCID, int index, int number, CustomCloudFileType type){
        // Uses the same native list search as requestCloudRecordFiles, with the custom type's
        // value and the last argument fixed at 1.
        return nativeMedia.searchFileInfoList(streamerCID, type.intValue(), index, number,1);
    }

    /**
     * 按日期获取第三方云录像文件列表。
     * @return 请求ID
     */
    public long requestCustomCloudFilesByDate(long streamerCID, int index, int offset, int number, String date, CustomCloudFileType type){
        // Uses the same native search by date, with the last argument fixed at 1. The reply goes
        // to onCloudFileListByDate.
        return nativeMedia.searchFileInfoListByDate(streamerCID, type.intValue(), index, offset, number,date,1);
    }

    /**
     * 设置下载第三方云录像的目录，需要在下载前设置。
     * @param path 指定存储目录。
     * @return 是否设置成功
     */
    public boolean setCustomCloudFileDownloadPath(String path){
        // Must be called before downloadCustomCloudFile. A native result of 0 means success.
        return nativeMedia.setCloudFileDownloadPath(path) == 0;
    }

    /**
     * 下载第三方云录像文件。
     * @param cid  监控设备的CID。
     * @param eid  云录像文件的EID。
     * @param date 文件的日期
     * @param type 录像种类。
     * @param listener 下载云录像的监听，用来处理下载云录像回调结果。
     * @return 下载云录像的句柄。
     */
    public long downloadCustomCloudFile(long cid, String eid, String date, CustomCloudFileType type, CustomCloudFileDownloadListener listener){
        // The listener is stored under whatever handle native returns, so message 19 for that
        // handle reaches it.
        long handle = nativeMedia.downloadCloudFile(cid, eid, date, type.intValue());
        if(listener != null){
            downloadListeners.put(handle, listener);
        }
        return handle;
    }

    /**
     * 停止第三方云录像文件的下载。
     * @param handle [IN] 停止下载云录像的句柄。这个句柄是downloadCustomCloudFile()函数返回值。
     * @return 是否取消成功。
     */
    public boolean cancelDownloadCustomCloudFile(long handle){
        // The listener is removed only when the cancel returns 0. After a failed cancel, progress
        // messages still reach it.
        int ret = nativeMedia.cancelDownloadCloudFile(handle);
        boolean result = false;
        if(ret == 0){
            downloadListeners.remove(handle);
            result = true;
        }
        return result;
    }

    /**
     * 将云录像下载为MP4文件。
     * @return 下载句柄，0表示失败。
     */
    public long downloadCloudVideoToMP4(long cid, RvsRecordType recordType, String day, String eid, int index,
                                        String fileFullName, DownloadVideoToMP4Listener listener){
        // The listener is stored only for a non-zero handle. A handle of 0 means the download did
        // not start, so no listener is kept for it.
        long handle = this.nativeMedia.downloadCloudVideoToMP4(cid, recordType.intValue(), day, eid, index,fileFullName);

        if(listener != null && 0 != handle){
            downloadVideoListeners.put(handle,listener);
        }
        return handle;
    }

    /**
     *  取消下载云录像。
     * @param handle	下载句柄。
     * @return 是否取消成功。
     */
    public boolean cancelDownloadVideoToMP4(long handle){
        // Passes 1 as the second argument. A native result of 0 means the cancel succeeded.
        return 0 == this.nativeMedia.cancelDownloadVideoToMP4(handle, 1);
    }

    /**
     * 将设备录像文件下载为MP4文件。
     * @return 下载句柄，0表示失败。
     */
    public long downloadRecordVideoToMP4(long channel, String fileName, String fileFullName, DownloadVideoToMP4Listener listener){
        // Same listener rule as the cloud MP4 download. Progress arrives as message 18 for the
        // returned handle.
        long handle = this.nativeMedia.downloadRecordVideoToMP4(channel, fileName, fileFullName);

        if(listener != null && 0 != handle){
            downloadVideoListeners.put(handle,listener);
        }
        return handle;
    }

    /**
     * Delegates to NativeConfig with the store type's value and returns its result unchanged.
     */
    public long getLocalCache(long channel, LocalStoreType storetype){
        return NativeConfig.getInstance().getLocalCache(channel, storetype.intValue());
    }

    /**
     * Deletes local cache for the CID between the two dates by delegating to NativeConfig with the
     * type's value.
     */
    public long delLocalCache(long cid,String startDate, String endDate, LocalStoreType type){
        return NativeConfig.getInstance().delLocalCache(cid,startDate,endDate,type.intValue());
    }
}
