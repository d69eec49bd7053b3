/*
 * Declares the native media entry points for streams, decoders, audio and video write channels and
 * cloud files, reached through one shared object that getInstance creates on first use. Two
 * listener fields carry data from native code to Java. Native code calls onJpegResponse to hand
 * over JPEG bytes with a request id, which go to the RecvJpegListener. It also calls
 * onGetVideoData to pull YUV bytes for a channel from the AutoPutVideodataforCbmd callback. Both
 * listeners are optional and are checked for null on each call, so nothing fails when neither is
 * set.
 */
package com.taltavik.rvs.jni;

import com.taltavik.rvs.viewer.bean.CloudDeleteFile;
import com.taltavik.rvs.viewer.bean.CloudFileInfo;
import com.taltavik.rvs.viewer.bean.CloudFileInfoList;
import com.taltavik.rvs.viewer.bean.MediaDataDesc;
import com.taltavik.rvs.viewer.bean.TimelineFile;
import com.taltavik.rvs.viewer.callback.RecvJpegListener;

public class NativeMedia {
    private static NativeMedia instance = null;
    /**
     * Source of YUV frames that native code pulls through onGetVideoData; null until setCallback
     * is called, and while null native code receives null.
     */
    private AutoPutVideodataforCbmd callback;
    private RecvJpegListener recvJpegListener;

    public interface AutoPutVideodataforCbmd {
        /**
         * Whatever array this returns, including null, goes back to native code unchanged through
         * onGetVideoData.
         */
        byte[] onGetYUVData(int channel_id);
    }

    /**
     * A replaced callback is used from the next native pull on; passing null makes onGetVideoData
     * return null.
     */
    public void setCallback(AutoPutVideodataforCbmd cb) {
        callback = cb;
    }

    private NativeMedia() {
    }

    /**
     * The first call builds the object; later calls return the same one, so listeners set on it
     * persist for every caller.
     */
    public static NativeMedia getInstance() {
        if (instance == null) {
            instance = new NativeMedia();
        }
        return instance;
    }

    /**
     * Passing null clears the listener, after which onJpegResponse drops incoming JPEG data.
     */
    public void setRecvJpegListener(RecvJpegListener listener) {
        recvJpegListener = listener;
    }

    // Invoked from native code when a requested JPEG arrives
    private void onJpegResponse(long reqid, byte[] jpegData) {
        if (recvJpegListener != null) {
            recvJpegListener.onRecvJpeg(reqid, jpegData);
        }
    }

    // Invoked from native code to pull YUV data for a channel
    byte[] onGetVideoData(int id) {
        if (callback != null) {
            return callback.onGetYUVData(id);
        } else {
            return null;
        }
    }

    public native long init();

    public native long destroy();

    public native long getJpegLive(long cid, int type, int cameraindex, int handle);

    public native long getJpegFile(long cid, String jpegPath);

    /**
     * Java arrays are passed by reference, so native code can write into data and property, and
     * the caller reads the results from them after the call returns.
     */
    public native void getAudioRaw2(boolean vendorCloud, long thiz, byte[] data, long[] property);

    public native void getVideoRaw2(boolean vendorCloud, long thiz, byte[] data, long[] property);

    /**
     * handle is an int array because Java passes primitives by value; native code can only hand an
     * extra value back by storing it into an array element.
     */
    public native long startCloudStream(long cid, String fileName, String fileAvs, int jumptime, int streamtype, int[] handle);

    public native int getVideoStreamCnt(long cid);

    public native long searchFileInfoListByDate(long cid, int count, int datatype, int search_type, int jumptime, String date, int page);

    public native CloudFileInfoList[] getCloudFileArray(long cid, int start_offset);

    public native CloudFileInfo[] getCloudFileArrayByDate(long cid, int start_offset);

    public native long getTimelineRecord(long cid, int date_type, String from_time, String end_time);

    public native long getTimelineCalendar(long cid, int date_type, String from_time, String end_time);

    public native TimelineFile[] getTimelineRecordFileByAddress(long cid, int index);

    public native String[] getTimelineCalendarByAddress(long cid, int start_index);

    public native int setCloudFileDownloadPath(String path);

    public native long downloadCloudFile(long cid, String avsFile, String localFile, int filetype);

    public native long delCloudFile(long cid, CloudDeleteFile[] avsFiles, int filetype);

    public native long delCloudFilesByDay(long cid, int curday, String date);

    public native long searchFileInfoList(long cid, int search_id, int jumptime, int count, int search_type);

    public native long startRecordStream(long cid, boolean isBlock, String avsfileName, int[] property);

    public native long startBroadCastStream(String avsfileName, int[] property);

    public native byte[] getCloudIconData(long cid, int search_id);

    public native long startLocalRecordFileStream(String filePath, int[] property);

    public native int setPlayMode(long handle, int sync_multi_play, int play_mode);

    public native int setPlayTime(boolean vendorCloud, long handle, int timestamp);

    public native long startLiveStream(long cid, boolean isBlock, int dataHandle, int ch, int stream_type, int[] property);

    public native long startDirectLiveStream(String param, boolean isBlock, int dataHandle, int ch, int stream_type, int[] property);

    public native int changeLiveStream(long cid, int win_id, int ch, int stream_type);

    public native int pauseStream(boolean vendorCloud, long handle);

    public native int resumeStream(boolean vendorCloud, long handle);

    public native int stopStream(boolean vendorCloud, long handle, int win);

    public native int startLocalRecord(boolean vendorCloud, long handle, String recfile_path, int sizeLimit, int durationLimit);

    public native int stopLocalRecord(boolean vendorCloud, long handle);

    public native long recordStreamByTime(long cid, int streamType, String fileName, int delay, int[] property);

    public native int cancelDownloadCloudFile(long handle);

    public native long downloadCloudVideoToMP4(long cid, int stream_type, String avsfile, String local_mp4_path, int search_id, String recfile_path);

    public native long downloadRecordVideoToMP4(long cid, String recFileName, String localPath);

    public native int cancelDownloadVideoToMP4(long cid, int stream_type);

    public native long initVideoDecoder(int format);

    public native int destroyVideoDecoder(long handle);

    /**
     * Three output buffers plus a property array; native code cannot grow a Java array, so the
     * caller must allocate each one large enough before the call.
     */
    public native int getYUVFrame(boolean vendorCloud, long handle, long timestamp, byte[] yuvdata, byte[] ydata,
                                  byte[] udata, int count, int[] property, int stream_index);

    public native long audioOpenWritenChannel(int channel, int samplerate, int format, int bit_rate, int sample_type);

    /**
     * Differs from audioWriteData2 only in taking short samples instead of bytes; length is passed
     * separately, so it can be smaller than the array.
     */
    public native long audioWriteData(long handle, boolean vendorCloud, long timestamp, short[] data, int length);

    public native long audioWriteData2(long handle, boolean vendorCloud, long timestamp, byte[] data, int length);

    public native long audioCloseWritenChannel(long handle);

    public native int getPcmFrame(boolean shouldCloud, long handle, long timestamp, byte[] pcmdata);

    /**
     * Takes a short array and an extra mode argument, while getPcmFrame fills a byte array; both
     * share the same handle and timestamp arguments.
     */
    public native int getPcmFrame2(boolean shouldCloud, long handle, long timestamp, short[] pcmdata, int mode);

    public native long videoOpenWritenChannel(int width, int height, int color_format, int bit_rate, int sample_type);

    public native int videoWriteData(long handle, byte[] data);

    public native int videoCloseWritenChannel(long handle);

    public native int setAsSmoothMode(long handle);

    public native long initAudioDecoder(int version);

    public native int destroyAudioDecoder(long handle);

    public native int resampleAudio(long handle, int in_samplerate, int out_samplerate, int in_bit, int out_bit);

    public native long getCloudRecordCacheSize();

    public native long delCloudRecordCache();

    /**
     * local_file is a String array because Java strings are immutable, so native code can hand a
     * string back only by storing a new one into an array element.
     */
    public native long getTimelineIconPath(long cid, int timestamp, String path, String[] local_file);

    public native long getFileIcon(long cid, String remote_file_path, int file_type, String local_file_path, int istimeline);

    public native long getMediaDes(MediaDataDesc audioDataInfo, boolean vendorCloud, long cid, long snd, int dataHandle);
}
