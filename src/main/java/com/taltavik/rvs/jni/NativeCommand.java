package com.taltavik.rvs.jni;

import com.taltavik.rvs.viewer.bean.RecordFileInfo;
import com.taltavik.rvs.viewer.callback.CustomCommandListener;
import com.taltavik.rvs.viewer.callback.CustomDataRecvCallback;
import com.taltavik.rvs.viewer.callback.CustomDataSsidCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Native facade for commands to streamers. The request methods return a request id that the
 * answer messages carry; data that streamers send is delivered by native code through the
 * private on* methods below, which hand it to the listeners set here.
 */
public class NativeCommand {
    private static NativeCommand instance = null;

    /**
     * Each slot holds one listener. Setting a slot again replaces its listener, and null stops
     * delivery of that kind.
     */
    private InternalDataReceiverListener internalDataReceiverListener;
    private BinaryDataReceiverListener binaryDataReceiverListener;
    private CustomDataRecvCallback customDataRecvCallback;
    private CustomDataSsidCallback customDataSsidCallback;
    private CustomCommandListener internalCommandListener;
    /**
     * Read and written only under this object's lock; a listener appears at most once.
     */
    private final List<CustomCommandListener> userCustomCommandListeners = new ArrayList<CustomCommandListener>();

    /**
     * Internal data (file parts and the like): the subtype and the parsed command header come with
     * the payload.
     */
    public interface InternalDataReceiverListener {
        void onReceiveCustomData(long remoteCID, long customSubtype, String commandHeader, byte[] data);
    }

    /**
     * One packet of custom binary data, header included.
     */
    public interface BinaryDataReceiverListener {
        void onReceiveCustomData(long remoteCID, byte[] binaryData);
    }

    private NativeCommand() {
    }

    public static NativeCommand getInstance() {
        if (instance == null) {
            instance = new NativeCommand();
        }
        return instance;
    }

    public void setInternalDataReceiverListener(InternalDataReceiverListener listener) {
        internalDataReceiverListener = listener;
    }

    public void setBinaryDataReceiverListener(BinaryDataReceiverListener listener) {
        binaryDataReceiverListener = listener;
    }

    public void setCustomDataRecvCallback(CustomDataRecvCallback callback) {
        customDataRecvCallback = callback;
    }

    public void setCustomDataSsidCallback(CustomDataSsidCallback callback) {
        customDataSsidCallback = callback;
    }

    public void setInternalCommandListener(CustomCommandListener listener) {
        internalCommandListener = listener;
    }

    public synchronized void addUserCustomCommandListener(CustomCommandListener listener) {
        // A null listener is ignored, and one already present isn't added twice, so it gets each
        // command once.
        if (listener != null && !userCustomCommandListeners.contains(listener)) {
            userCustomCommandListeners.add(listener);
        }
    }

    public synchronized void removeUserCustomCommandListener(CustomCommandListener listener) {
        // Removing a listener that isn't present changes nothing.
        userCustomCommandListeners.remove(listener);
    }

    // Invoked from native code for internal data from a streamer
    private void onInternalData(long remoteCID, long customSubtype, String commandHeader, byte[] data) {
        // Native code finds these on* methods by name and signature, so renaming one or changing
        // its parameters stops that delivery. With no listener set, the data is dropped.
        if (internalDataReceiverListener != null) {
            internalDataReceiverListener.onReceiveCustomData(remoteCID, customSubtype, commandHeader, data);
        }
    }

    // Invoked from native code for a packet of custom binary data
    private void onBinaryData(long remoteCID, byte[] data) {
        // The packet is handed over whole, header included; nothing is parsed here.
        if (binaryDataReceiverListener != null) {
            binaryDataReceiverListener.onReceiveCustomData(remoteCID, data);
        }
    }

    // Invoked from native code for custom data from a streamer
    private void onCustomData(long remoteCID, byte[] data) {
        if (customDataRecvCallback != null) {
            customDataRecvCallback.onReceiveCustomData(remoteCID, data);
        }
    }

    // Invoked from native code for custom data from a streamer reached through its ssid
    private void onCustomDataBySsid(String ssid, byte[] data) {
        // Data reached through an ssid goes only to this callback, never to the cid-based ones.
        if (customDataSsidCallback != null) {
            customDataSsidCallback.onReceiveCustomData(ssid, data);
        }
    }

    // Invoked from native code for a command from a streamer; internal ones go to the internal
    // listener, the others to the custom data callback and every user listener
    private void onCustomCommand(long remoteCID, int requestID, String command, boolean internal) {
        // Internal commands end here; the custom data callback and the user listeners never see
        // them.
        if (internal) {
            if (internalCommandListener != null) {
                internalCommandListener.onCustomCommandListener(remoteCID, requestID, command);
            }
            return;
        }
        // The custom data callback gets the command first, then the user listeners in the order
        // they were added.
        if (customDataRecvCallback != null) {
            customDataRecvCallback.onCustomCommandListener(remoteCID, requestID, command);
        }
        List<CustomCommandListener> listeners;
        synchronized (this) {
            // The listeners are copied under the lock and called outside it. A listener may then
            // add or remove listeners during the call without changing this round.
            listeners = new ArrayList<CustomCommandListener>(userCustomCommandListeners);
        }
        for (CustomCommandListener l : listeners) {
            l.onCustomCommandListener(remoteCID, requestID, command);
        }
    }

    public native int init();

    public native int destroy();

    /**
     * The overload below also takes a command id and a listener for the reply; this one registers
     * no reply listener.
     */
    public native int sendCustomData(long cid, byte[] data);

    /**
     * The reply to this command is handed to listener.
     */
    public native int sendCustomData(long cid, byte[] data, int commandID, CustomCommandListener listener);

    public native int sendCustomDatabySsid(String ssid, byte[] data);

    public native int setOldIPCAlarm(long cid, int emailAlertStatus, String emailAddr, int pushStatus, int motionDetectStatus,
                                     int motionDetectSensitivity, int motionDetectRes1, int motionDetectRes2, int motionDetectRes3);

    public native long setRmtLoginInfo(long cid, String userName, String password);

    public native long setRmtStreamQuality(long cid, int camIndex, int streamIndex, int bitrate, int framerate, int iframeInterval, int quality);

    public native long requestRmtIframe(long cid, int camIndex, int streamIndex);

    public native long rotateRmtCamera(long cid, int camIndex, int rotateType);

    public native long switchRmtCamTorch(long cid, int camIndex);

    public native long switchRmtFrontRearCam(long cid);

    public native long setStreamerTimeZone(long cid, String timeStr, int timeZone, boolean isUsingSntp);

    public native long formatStreamerSDCard(long cid);

    public native long setStreamerWifi(long cid, String wifiSSID, int wifiEncType, String wifiPasswd);

    public native long ptzMoveCtrl(long cid, int camIndex, int moveType, int porAxisX, int torAxisY, int zorAxisZ);

    public native long requestStreamerTimeZone(long cid);

    public native long requestStreamerSDCardInfo(long cid);

    public native long requestStreamerWifiStatus(long cid);

    public native long switchCamColorMode(long cid);

    public native long searchRmtRecordFileList(long cid, int camId, int offset, int group, String startTime, String endTime, int recordType);

    public native long delRmtRecordFileByName(long cid, String fileName, int recordType);

    public native long delRmtRecordFileByTime(long cid, int camId, String startTime, String endTime, int recordType);

    /**
     * Reads count record files from the native list at address (new protocol).
     */
    public native RecordFileInfo[] getRecordFileByAddress(long address, int count);

    /**
     * Reads count record files from the native list at address (old protocol).
     */
    public native RecordFileInfo[] getRecordFileByAddress2(long address, int count);
}
