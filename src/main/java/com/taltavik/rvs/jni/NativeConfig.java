/*
 * Exposes native per-camera settings calls through one shared object: getInstance creates it on
 * first use, and the private constructor blocks any other construction. Every method except init
 * and destroy takes a camera id as its first long argument and passes it straight to native code.
 * Besides the instance field the class keeps no Java state, so no setting is cached or checked on
 * the Java side.
 */
package com.taltavik.rvs.jni;

import com.taltavik.rvs.viewer.bean.CloudInfo;
import com.taltavik.rvs.viewer.bean.EmailDataDesc;
import com.taltavik.rvs.viewer.bean.RvsAlarmRecordInfo;
import com.taltavik.rvs.viewer.bean.RvsBodyFaceDetectInfo;
import com.taltavik.rvs.viewer.bean.RvsSensorInfo;
import com.taltavik.rvs.viewer.bean.RvsStreamerAlarmCloudRecordInfo;
import com.taltavik.rvs.viewer.bean.RvsStreamerTimeLapseRecordInfo;
import com.taltavik.rvs.viewer.bean.RvsTimeRecordInfo;
import com.taltavik.rvs.viewer.bean.StreamerInfo;

public class NativeConfig {
    /**
     * Stays null until the first getInstance call; nothing resets it, so the same object is
     * returned for as long as the class stays loaded.
     */
    private static NativeConfig instance = null;

    private NativeConfig() {
    }

    /**
     * The first call builds the object; later calls find the field non-null and return that same
     * object.
     */
    public static NativeConfig getInstance() {
        if (instance == null) {
            instance = new NativeConfig();
        }
        return instance;
    }
    /**
     * Nothing here records whether init ran, so calling other methods before init or after destroy
     * is not caught in Java.
     */
    public native int init();

    public native int destroy();

    public native int getStreamerDetectFlag(long cid);

    public native int setStreamerDelDays(long cid, int days);

    public native int setStreamerTimeLapseVideoRecordMode(long cid, int type, int enable);

    public native int setStreamerTimeLapseVideoCloudRecordFlag(long cid, int enable);

    /**
     * Passes a Java bean into native code, which must read its fields by name and type signature
     * through JNI; renaming or retyping a field of RvsTimeRecordInfo therefore breaks this call at
     * run time, not at compile time.
     */
    public native int setStreamerTimeReocrdInfo(long cid, int type, RvsTimeRecordInfo timeRecordInfo);

    public native int setStreamerSensorSchedule(long cid, int type, int id, RvsSensorInfo sensorSchedule);

    public native RvsSensorInfo[] getStreamerSensors(long cid);

    public native int forceRefreshStreamerInfo(long cid);

    public native int refreshStreamerInfo(long cid);

    public native int getEmailInfo(long cid, EmailDataDesc emailSetting);

    public native void resetAvsVersion(long cid);

    public native int setEmailInfo(long cid, boolean recvEmail, String oriEmail, String userName, String password, String chineseName, int messageType);

    public native int setSMSInfo(long cid, int message_id, int messageType, int messageAge);

    public native int setStreamerEmailInfo(long cid, boolean isRecvEmail, String recvEmail);

    /**
     * The returned object is built and filled by native code through JNI, so the constructor and
     * field names of RvsAlarmRecordInfo must stay as the native side expects, or creation fails at
     * run time.
     */
    public native RvsAlarmRecordInfo getStreamerMotionSchedule(long cid, int type);

    public native int setStreamerCloudRecordFlag(long cid, int value);

    public native RvsStreamerAlarmCloudRecordInfo getStreamerAlarmCloudRecordInfo(long cid);

    public native int setStreamerName(long lStreamerCID, String streamerName);

    public native int setStreamerAlarmRecordFlag(long cid, int enable);

    public native int setStreamerDetectFlag(long cid, int value);

    public native int setStreamerCameName(long cid, int index, String cameraName);

    public native int setStreamerPushEnable(long cid, boolean enable);

    public native int getStreamerAlarmRecordFlag(long cid);

    public native RvsTimeRecordInfo getStreamerRecordSchedule(long cid, int type);

    public native CloudInfo getStreamerAlarmReocrdCloudInfo(long cid);

    public native int getStreamerCamEncMod(long cid, int index);

    public native RvsStreamerTimeLapseRecordInfo getStreamerTimeLapseRecordInfo(long cid);

    public native int setStreamerPushMode(long cid, int value);

    public native int getStreamerDelDays(long cid);

    public native int getStreamerDetectSetFlag(long cid);

    /**
     * Same JNI dependency as the other bean getters: StreamerInfo fields are looked up by name in
     * native code, so changing them breaks this call only at run time.
     */
    public native StreamerInfo getStreamerInfo(long cid);

    public native int setStreamerAlarmRecordInfo(long cid, int type, RvsAlarmRecordInfo alarmRecordInfo);

    public native int setStreamerNoticeEnable(long cid, boolean enable);

    public native long getLocalCache(long cid, int type);

    public native long delLocalCache(long cid, String url, String downloadfolder, int type);

    public native RvsBodyFaceDetectInfo getBodyFaceDetectInfo(long cid, int type);

    /**
     * Like the other bean setters, the native side reads RvsBodyFaceDetectInfo fields by name, so
     * field changes in that class must be matched in native code.
     */
    public native int setBodyFaceDetectInfo(long cid, int type, RvsBodyFaceDetectInfo detectInfo);
}
