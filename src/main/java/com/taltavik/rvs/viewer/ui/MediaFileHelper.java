/*
 * Singleton that turns the SDK's callback-based record and cloud file operations into calls on
 * per-request listeners. Each request method starts an operation on Media or NativeMedia, gets
 * back a request ID, and stores the caller's listener, plus a page index or file name, in maps
 * keyed by that ID. Cloud icon requests are keyed by eid instead, since that call's return value
 * is not kept. When the SDK calls one of the callback methods this class implements, the handler
 * finds the stored entries, calls the listener once, then removes them. Replies with no stored
 * entry are dropped.
 */
package com.taltavik.rvs.viewer.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.taltavik.rvs.jni.NativeMedia;
import com.taltavik.rvs.viewer.Media;
import com.taltavik.rvs.viewer.Viewer;
import com.taltavik.rvs.viewer.bean.CloudFileInfo;
import com.taltavik.rvs.viewer.bean.CloudFileInfoList;
import com.taltavik.rvs.viewer.bean.RecordFileInfo;
import com.taltavik.rvs.viewer.callback.CloudFileIconCallback;
import com.taltavik.rvs.viewer.callback.CloudFileListCallback;
import com.taltavik.rvs.viewer.callback.RecordFileDeleteListener;
import com.taltavik.rvs.viewer.callback.RecordFileListCallback;
import com.taltavik.rvs.viewer.callback.RecvJpegListener;
import com.taltavik.rvs.viewer.constant.CloudFileStatus;
import com.taltavik.rvs.viewer.constant.RvsError;
import com.taltavik.rvs.viewer.constant.RvsRecordType;

import java.util.HashMap;
import java.util.Map;

/**
 * 浏览远程录像文件、删除远程录像文件，获取远程录像文件的缩略图，
 * 浏览时间轴远程云录像文件，获取时间轴远程录像文件缩略图
 */
public class MediaFileHelper implements RecordFileListCallback, RecordFileDeleteListener, CloudFileListCallback, RecvJpegListener, CloudFileIconCallback {
    /**
     * Created on the first getFileHelper call; later calls return the same instance whatever
     * context they pass.
     */
    private static MediaFileHelper fileHelper;

    private Media media;
    private NativeMedia nativeMedia;

    /**
     * Shared by record list and cloud list requests; each reply handler requires an entry here
     * before it acts.
     */
    private Map<Long, Integer> bindPageIndex;
    private Map<Long, RequestRemoteFilesListener> bindRequestRemoteFilesListener;
    private Map<Long, RequestRemoveRemoteFileListener> bindRequestRemoveRemoteFileListener;
    /**
     * Keyed by eid, so a second icon request for the same eid replaces the first listener, and one
     * reply reaches only the latest.
     */
    private Map<String, RequestCloudIconListener> bindCloudIconListener;
    /**
     * Shared by delete requests and remote icon requests, so those handlers can report the file
     * name along with the result.
     */
    private Map<Long, String> bindFiles; //requestID:fileName
    private Map<Long, RequestCloudFileListener> bindCloudFileListener;
    private Map<Long, RequestRemoteIconListener> bindRemoteIconListener;


    /**
     * The context is handed to the constructor, which does not use it.
     */
    public static MediaFileHelper getFileHelper(Context applicationContext) {
        if (fileHelper == null) {
            fileHelper = new MediaFileHelper(applicationContext);
        }
        return fileHelper;
    }

    private MediaFileHelper(Context context) {
        init();
    }

    /**
     * Takes the shared Media from Viewer and the NativeMedia instance, and registers this object
     * for every reply type it handles.
     */
    private void init() {
        this.media = Viewer.getViewer().getMedia();
        this.nativeMedia = NativeMedia.getInstance();

        // The same object serves as both the record list callback and the delete listener.
        this.media.setRecordFilesCallback(this, this);
        this.media.setCloudFileListCallback(this);
        this.media.setCloudFileIconCallback(this);
        this.nativeMedia.setRecvJpegListener(this);

        this.bindPageIndex = new HashMap<>();
        this.bindRequestRemoteFilesListener = new HashMap<>();
        this.bindRequestRemoveRemoteFileListener = new HashMap<>();

        this.bindCloudIconListener = new HashMap<>();
        this.bindFiles = new HashMap<>();
        this.bindCloudFileListener = new HashMap<>();
        this.bindRemoteIconListener = new HashMap<>();
    }


    /**
     * @param streamerCID 设备CID
     * @param camIndex 从0开始
     */
    public void requestCustomRecordFiles(long streamerCID, int camIndex, int pageIndex, int countPerPage, RequestRemoteFilesListener requestRemoteFilesListener) {
        // The three record-list methods differ only in the record type value they pass; the page
        // index is stored so the reply can tell the listener which page it answers.
        long requestID = media.requestStreamerRecordFiles(streamerCID, camIndex, pageIndex, countPerPage, "1900-01-01 00:00:00", "9999-12-31 23:59:59", RvsRecordType.valueOfInt(8));
        bindPageIndex.put(requestID, pageIndex);
        bindRequestRemoteFilesListener.put(requestID, requestRemoteFilesListener);
    }

    /**
     * The three remove methods store the file name so onFileDeleteStatus can pass it to
     * removeSuccess.
     */
    public void removeCustomRecordFile(long streamerCID, String filename, RequestRemoveRemoteFileListener requestRemoveRemoteFileListener) {
        long requestID = media.removeRecordFileByName(streamerCID, filename, RvsRecordType.valueOfInt(8));
        bindFiles.put(requestID, filename);
        bindRequestRemoveRemoteFileListener.put(requestID, requestRemoveRemoteFileListener);
    }

    public void requestTimingRecordFiles(long streamerCID, int camIndex, int pageIndex, int countPerPage, RequestRemoteFilesListener requestRemoteFilesListener) {
        long requestID = media.requestStreamerRecordFiles(streamerCID, camIndex, pageIndex, countPerPage, "1900-01-01 00:00:00", "9999-12-31 23:59:59", RvsRecordType.valueOfInt(1));
        bindPageIndex.put(requestID, pageIndex);
        bindRequestRemoteFilesListener.put(requestID, requestRemoteFilesListener);
    }

    public void removeTimingRecordFile(long streamerCID, String filename, RequestRemoveRemoteFileListener requestRemoveRemoteFileListener) {
        long requestID = media.removeRecordFileByName(streamerCID, filename, RvsRecordType.valueOfInt(1));
        bindFiles.put(requestID, filename);
        bindRequestRemoveRemoteFileListener.put(requestID, requestRemoveRemoteFileListener);
    }

    public void requestAlarmRecordFiles(long streamerCID, int camIndex, int pageIndex, int countPerPage, RequestRemoteFilesListener requestRemoteFilesListener) {
        long requestID = media.requestStreamerRecordFiles(streamerCID, camIndex, pageIndex, countPerPage, "1900-01-01 00:00:00", "9999-12-31 23:59:59", RvsRecordType.valueOfInt(2));
        bindPageIndex.put(requestID, pageIndex);
        bindRequestRemoteFilesListener.put(requestID, requestRemoteFilesListener);
    }

    public void removeAlarmRecordFile(long streamerCID, String filename, RequestRemoveRemoteFileListener requestRemoveRemoteFileListener) {
        long requestID = media.removeRecordFileByName(streamerCID, filename, RvsRecordType.valueOfInt(2));
        bindFiles.put(requestID, filename);
        bindRequestRemoveRemoteFileListener.put(requestID, requestRemoveRemoteFileListener);
    }

    public void requestRemoteFileIcon(long streamerCID, String fileName, RequestRemoteIconListener remoteIconListener) {
        // The reply arrives through onRecvJpeg with this ID.
        long requestID = nativeMedia.getJpegFile(streamerCID, fileName);
        bindRemoteIconListener.put(requestID, remoteIconListener);
        bindFiles.put(requestID, fileName);
    }


    public void requestCloudFilesOneDay(long streamerCID, int camId, int pageIndex, int countPerPage, String day, RequestCloudFileListener requestCloudFileListener) {
        // The reply arrives through onCloudFileListByDate, which passes the stored page index on
        // to cloudFiles.
        long requestID = media.requestCloudRecordFilesByDate(streamerCID, camId, pageIndex, countPerPage, day, RvsRecordType.PRERECORD);
        bindCloudFileListener.put(requestID, requestCloudFileListener);
        bindPageIndex.put(requestID, pageIndex);
    }

    public void requestCloudFilesInMouth(long streamerCID, int camId, int fileNumber, RequestCloudFileListener requestCloudFileListener) {
        long requestID = media.requestCloudRecordFiles(streamerCID, camId, fileNumber, RvsRecordType.PRERECORD);
        bindCloudFileListener.put(requestID, requestCloudFileListener);
        // The month listing has no page, but onCloudFileList acts only when this map holds the ID,
        // so 1 is stored to satisfy that check.
        bindPageIndex.put(requestID, 1);
    }

    public void requestCloudFileIcon(long streamerCID, String eid, int fileType, String day, int fileVersion, RequestCloudIconListener cloudIconListener) {
        // Nothing ties the reply to a request ID, so onRecvCloudFileIcon looks the listener up by
        // eid.
        media.requestCloudFileIcon(streamerCID, eid, fileType, day, fileVersion);
        bindCloudIconListener.put(eid, cloudIconListener);
    }


    @Override
    public void onFileDeleteStatus(long requestID, boolean status) {
        // Acts only when both the listener and the file name are stored; true calls removeSuccess
        // with the stored name, false calls removeFail.
        if (bindRequestRemoveRemoteFileListener.containsKey(requestID) && bindFiles.containsKey(requestID)) {
            RequestRemoveRemoteFileListener removeRemoteListener = bindRequestRemoveRemoteFileListener.get(requestID);
            String deleteFileName = bindFiles.get(requestID);
            if (status) {
                removeRemoteListener.removeSuccess(deleteFileName);
            } else {
                removeRemoteListener.removeFail();
            }

            bindRequestRemoveRemoteFileListener.remove(requestID);
            bindFiles.remove(requestID);
        }
    }

    @Override
    public void onRecordFileList(long requestID, int totalCount, int currentCount, RecordFileInfo[] recordFiles) {
        if (bindPageIndex.containsKey(requestID) && bindRequestRemoteFilesListener.containsKey(requestID)) {
            int pageIndex = bindPageIndex.get(requestID);
            RequestRemoteFilesListener requestRemoteFilesListener = bindRequestRemoteFilesListener.get(requestID);
            // A reply with currentCount 0 becomes noMoreFiles; any other count forwards the files
            // with the stored page, e.g. a request for page 2 yields remoteFiles(2, recordFiles).
            if (currentCount != 0) {
                requestRemoteFilesListener.remoteFiles(pageIndex, recordFiles);
            } else {
                requestRemoteFilesListener.noMoreFiles();
            }

            bindPageIndex.remove(requestID);
            bindRequestRemoteFilesListener.remove(requestID);
        }
    }

    @Override
    public void onCloudFileList(long requestID, long streamerCID, CloudFileInfoList[] fileInfo, CloudFileStatus status, RvsError error) {
        if (bindPageIndex.containsKey(requestID) && bindCloudFileListener.containsKey(requestID)) {
            RequestCloudFileListener cloudFileListener = bindCloudFileListener.get(requestID);
            // status and error are not read; only a null or empty array leads to noCloudFiles, and
            // the page index is not passed on.
            if (fileInfo != null && fileInfo.length > 0) {
                cloudFileListener.cloudFileList(fileInfo);
            }else {
                cloudFileListener.noCloudFiles();
            }

            bindPageIndex.remove(requestID);
            bindCloudFileListener.remove(requestID);
        }
    }

    @Override
    public void onCloudFileListByDate(long requestID, long streamerCID, CloudFileInfo[] fileInfo, CloudFileStatus status, RvsError error) {
        if (bindPageIndex.containsKey(requestID) && bindCloudFileListener.containsKey(requestID)) {
            RequestCloudFileListener cloudFileListener = bindCloudFileListener.get(requestID);
            int pageIndex = bindPageIndex.get(requestID);
            // Same emptiness test as the month listing, but the stored page index goes to
            // cloudFiles.
            if (fileInfo != null && fileInfo.length > 0) {
                cloudFileListener.cloudFiles(pageIndex, fileInfo);
            }else {
                cloudFileListener.noCloudFiles();
            }

            bindPageIndex.remove(requestID);
            bindCloudFileListener.remove(requestID);
        }
    }

    @Override
    public void onRecvJpeg(long requestId, byte[] data) {
        // Like the other handlers, both entries are removed once a reply is handled, so repeated
        // replies for the same ID are ignored.
        if (bindRemoteIconListener.containsKey(requestId) && bindFiles.containsKey(requestId)) {
            RequestRemoteIconListener remoteIconListener = bindRemoteIconListener.get(requestId);
            String fileName = bindFiles.get(requestId);
            // The remote listener reports failure through its cloudIconFail method.
            if (data == null || data.length == 0) {
                remoteIconListener.cloudIconFail();
            } else {
                // decodeByteArray returns null for bytes it cannot decode, and that null still
                // reaches remoteIconByBitmap after the raw bytes are delivered.
                Bitmap iconBmp = BitmapFactory.decodeByteArray(data, 0, data.length);
                remoteIconListener.remoteIconByByte(fileName, data);
                remoteIconListener.remoteIconByBitmap(fileName, iconBmp);
            }

            bindRemoteIconListener.remove(requestId);
            bindFiles.remove(requestId);
        }
    }

    @Override
    public void onRecvCloudFileIcon(long requestID, long streamerCID, String eid, byte[] iconData, CloudFileStatus status, RvsError error) {
        // The requestID argument is ignored; the match is by eid, and here the bitmap is delivered
        // before the raw bytes.
        if (bindCloudIconListener.containsKey(eid)) {
            RequestCloudIconListener iconListener = bindCloudIconListener.get(eid);
            if (iconData == null || iconData.length == 0) {
                iconListener.cloudIconFail();
            } else {
                Bitmap iconBmp = BitmapFactory.decodeByteArray(iconData, 0, iconData.length);

                iconListener.cloudIconByBitmap(streamerCID, eid, iconBmp);
                iconListener.cloudIconByByte(streamerCID, eid, iconData);
            }

            bindCloudIconListener.remove(eid);
        }
    }

    /**
     * Receives either one page of record files or noMoreFiles when a reply has a count of 0.
     */
    public interface RequestRemoteFilesListener {
        void remoteFiles(int pageIndex, RecordFileInfo[] recordFiles);
        void noMoreFiles();
    }

    public interface RequestRemoveRemoteFileListener {
        void removeFail();
        void removeSuccess(String deleteFileName);
    }

    /**
     * Failure is reported through cloudIconFail, so one class can implement both icon listeners.
     */
    public interface RequestRemoteIconListener {
        void cloudIconFail();
        void remoteIconByBitmap(String fileName, Bitmap iconBmp);
        void remoteIconByByte(String fileName, byte[] data);
    }

    /**
     * cloudFileList answers month requests, cloudFiles answers day requests, and noCloudFiles
     * answers an empty reply to either.
     */
    public interface RequestCloudFileListener {
        void cloudFileList(CloudFileInfoList[] cloudFileListInfoList);
        void cloudFiles(int pageIndex, CloudFileInfo[] fileInfo);
        void noCloudFiles();
    }

    public interface RequestCloudIconListener {
        void cloudIconFail();
        void cloudIconByBitmap(long streamerCID, String eid, Bitmap iconBmp);
        void cloudIconByByte(long streamerCID, String eid, byte[] iconData);
    }
}
