/*
 * Wraps the shared native configuration object so callers can read and change a streamer's
 * settings by CID, and passes configuration-change messages on to one listener. Getters hand back
 * the native result as is. Boolean setters return true only when the native call returns 0. init
 * must succeed before this object receives messages, because only then is it registered with
 * CbpSys under id 0. CbpSys then calls onRecvMsg, which sends messages from source pid 0 to
 * handleBaseMsg. handleBaseMsg reads a CID, a tag and a pid from the message and notifies the
 * listener with a StreamerInfoType. destroy unregisters this object and clears isInit.
 */
package com.taltavik.rvs.viewer;

import com.taltavik.cbp.CbpMessage;
import com.taltavik.cbp.CbpSys;
import com.taltavik.cbp.CbpSysCb;
import com.taltavik.rvs.internal.RvsLog;
import com.taltavik.rvs.jni.NativeConfig;
import com.taltavik.rvs.viewer.bean.CloudInfo;
import com.taltavik.rvs.viewer.bean.RvsAlarmRecordInfo;
import com.taltavik.rvs.viewer.bean.RvsBodyFaceDetectInfo;
import com.taltavik.rvs.viewer.bean.RvsSensorInfo;
import com.taltavik.rvs.viewer.bean.RvsStreamerAlarmCloudRecordInfo;
import com.taltavik.rvs.viewer.bean.RvsStreamerTimeLapseRecordInfo;
import com.taltavik.rvs.viewer.bean.RvsTimeRecordInfo;
import com.taltavik.rvs.viewer.bean.StreamerInfo;
import com.taltavik.rvs.viewer.callback.StreamerInfoUpdateCallback;
import com.taltavik.rvs.viewer.constant.PushMode;
import com.taltavik.rvs.viewer.constant.StreamerInfoType;

/**
 * 
 * @ClassName: StreamerInfoMgr
 * @Description： 获取流媒体配置
 *
 */
public final class StreamerInfoMgr implements CbpSysCb {
	private static final String TAG = StreamerInfoMgr.class.getSimpleName();

	/**
	 * 不支持回声抵消
	 */
	public final static int NOT_SUPPORT_ECHOCANCEL = 0;
	/**
	 * 支持回声抵消
	 */
	public final static int SUPPORT_ECHOCANCEL = 1;
	/**
	 * 不支持设置时区
	 */
	public final static int NOT_SUPPORT_SETTIMEZONE = 0;
	/**
	 * 支持设置时区
	 */
	public final static int SUPPORT_SETTIMEZONE = 1;

	/**
	 * Zero means no recording, next to the SD-card value 1 and the cloud-storage value 2 below.
	 */
	public final static int NO_RECORD_MODE = 0;
	/** sdcard录像 */
	public final static int SDCARD_RECORD_MODE = 1;
	/** 云端存储 */
	public final static int STORAGE_RECORD_MODE = 2;

	/***
	 * 未配置
	 */
	public final static int FLAG_NO_SET = 0;

	/***
	 * 开启
	 */

	public final static int FLAG_SET_OPEN = 1;

	/***
	 * 关闭
	 */
	public final static int FLAG_SET_CLOSE = 2;

	/**
	 * 多码流是否同时工作
	 */
	/***
	 * 多码流目前不能同时发布流
	 */
	public final static int ONE_STREAM_CONCURRENTLY = 0;
	/***
	 * 多码流同时发布
	 */
	public final static int MULTI_STREAM_CONCURRENTLY = 1;

	/***
	 * 手动运行模式
	 */
	public final static int MANUAL_RUN_MODE = 0;

	/***
	 * 自动运行模式
	 */
	public final static int AUTO_RUN_MODE = 1;

	/***
	 * 后台运行模式
	 */
	public final static int BACKGROUND_RUN_MODE = 2;

	/***
	 * 低功耗运行模式
	 */
	public final static int SUSPEND_RUN_MODE = 4;

	/***
	 * CbpSys的初始化状态
	 */
	private boolean isInit = false;

	/**
	 * The single listener for configuration changes. While it is null, handleBaseMsg logs each
	 * message and then drops it.
	 */
	private StreamerInfoUpdateCallback callback;

	/**
	 * Fetched once in the constructor. Every getter and setter below delegates to this object.
	 */
	private NativeConfig nativeConfig;

	/**
	 * Package-private, so instances are created from inside com.taltavik.rvs.viewer. Constructing
	 * only fetches the native instance; the native layer is not initialised until init runs.
	 */
	StreamerInfoMgr() {
		this.nativeConfig = NativeConfig.getInstance();
	}

	/**
	 * 
	 * @Method: init
	 * @Description: 初始化
	 * @return
	 */
	boolean init() {
		int ret;
		// After one successful init, later calls return true without calling native init again or
		// registering the callback a second time.
		if (!isInit) {
			ret = nativeConfig.init();
			// A non-zero native result leaves isInit false and nothing registered, so a later call
			// retries the whole sequence.
			if (ret != 0) {
				return false;
			} else {
				// Registration comes only after native init has returned 0, so messages are never
				// routed here when native setup failed.
				CbpSys.registerCallBack(0, this);
				this.isInit = true;
			}
		}
		return true;
	}

	/**
	 * 
	 * @Method: destroy
	 * @Description: 销毁
	 */
	void destroy() {
		// Runs even if init never succeeded. Clearing isInit afterwards lets a later init start
		// again from scratch.
		CbpSys.unregisterCallBack(0, this);
		nativeConfig.destroy();
		isInit = false;
	}

	/**
	 * @Method: getStreamerInfo
	 * @Description: 获取相机的信息
	 * @param streamerCID
	 * @return
	 */
	public StreamerInfo getStreamerInfo(long streamerCID) {
		StreamerInfo info = nativeConfig.getStreamerInfo(streamerCID);
		// String concatenation prints "null" instead of throwing when no info comes back, so
		// logging is harmless on an empty result.
		RvsLog.i(StreamerInfoMgr.class, "getStreamerInfo", "info = " + info);
		return info;
	}

	/**
	 * 
	 * @Method: getStreamerTimeRecordInfo
	 * @Description: 获取时间录制配置
	 * @param streamerCID
	 * @param camIndex
	 * @return
	 */
	public RvsTimeRecordInfo getStreamerTimeRecordInfo(long streamerCID, int camIndex) {
		// The native call has a different name: it returns the record schedule for one camera
		// index.
		RvsTimeRecordInfo info = nativeConfig.getStreamerRecordSchedule(streamerCID, camIndex);
		return info;
	}

	/**
	 * 
	 * @Method: getStreamerAlarmRecordInfo
	 * @Description: 获取报警录制的配置
	 * @param streamerCID
	 * @param camIndex
	 * @return
	 */
	public RvsAlarmRecordInfo getStreamerAlarmRecordInfo(long streamerCID, int camIndex) {
		// The alarm-record settings come from the native motion schedule for the given camera
		// index.
		RvsAlarmRecordInfo info = nativeConfig.getStreamerMotionSchedule(streamerCID, camIndex);
		return info;
	}

	/**
	 * 
	 * @Method: getStreamerSensorsInfo
	 * @Description: 获取传感器设置
	 * @param streamerCID
	 * @return
	 */
	public RvsSensorInfo[] getStreamerSensorsInfo(long streamerCID) {
		RvsSensorInfo[] senInfo = nativeConfig.getStreamerSensors(streamerCID);
		return senInfo;
	}

	/**
	 * 
	 * @Method: setStreamerTimeReocrdInfo
	 * @Description: 设置时间录制的设置
	 * @param streamerCID
	 * @param rvsTimeRecordInfo
	 * @return
	 */
	public boolean setStreamerTimeReocrdInfo(long streamerCID, RvsTimeRecordInfo rvsTimeRecordInfo) {
		boolean ret = false;
		// Null input returns false without reaching native code. The camera index is taken from
		// the bean, so it must be set on the bean before the call.
		if (rvsTimeRecordInfo != null) {
			ret = 0 == nativeConfig.setStreamerTimeReocrdInfo(streamerCID, rvsTimeRecordInfo.getCamIndex(), rvsTimeRecordInfo);
		}
		return ret;
	}

	/**
	 * 
	 * @Method: setStreamerAlarmRecordInfo
	 * @Description: 设置报警录制时间
	 * @param streamerCID
	 * @param rvsAlarmRecordInfo
	 * @return
	 */
	public boolean setStreamerAlarmRecordInfo(long streamerCID, RvsAlarmRecordInfo rvsAlarmRecordInfo) {
		boolean ret = false;
		if (rvsAlarmRecordInfo != null) {
			// Same contract as the time-record setter, except that null input is also logged as an
			// error before returning false.
			ret = 0 == nativeConfig.setStreamerAlarmRecordInfo(streamerCID, rvsAlarmRecordInfo.getCamIndex(), rvsAlarmRecordInfo);
		} else {
			RvsLog.e(StreamerInfoMgr.class, "setStreamerAlarmRecordInfo()", "rvsAlarmRecordInfo == null");
		}
		return ret;
	}

	/**
	 * 
	 * @Method: setStreamerSensorInfo
	 * @Description: 设置传感器的设置
	 * @param streamerCID
	 * @param sensorInfo
	 * @return
	 */
	public boolean setStreamerSensorInfo(long streamerCID, RvsSensorInfo sensorInfo) {
		boolean ret = false;
		if (sensorInfo != null) {
			// The native call keys the schedule by the sensor type number and sensor index, both
			// read from the bean itself.
			ret = 0 == nativeConfig.setStreamerSensorSchedule(streamerCID, sensorInfo.getSensorType().intValue(), sensorInfo.getSensorIndex(), sensorInfo);
		}
		return ret;
	}

	/**
	 * 
	 * @Method: setStreamerName
	 * @Description: 设置相机名称
	 * @param streamerCID
	 * @param streamerName
	 * @return
	 */
	public boolean setStreamerName(long streamerCID, String streamerName) {
		// Like the other boolean setters, a native status of 0 becomes true and any other status
		// becomes false.
		return 0 == nativeConfig.setStreamerName(streamerCID, streamerName);
	}

	/**
	 * 
	 * @Method: setStreamerCameName
	 * @Description: 设置相机名称
	 * @param streamerCID
	 * @param streamerName
	 * @return
	 */
	public boolean setStreamerCameName(long streamerCID, int camIndex, String streamerName) {
		// Names one camera, chosen by camIndex, rather than the whole streamer.
		return 0 == nativeConfig.setStreamerCameName(streamerCID, camIndex, streamerName);
	}

	/**
	 * 
	 * @Method: setStreamerEmailInfo
	 * @Description: 设置邮箱信息
	 * @param streamerCID
	 * @param emailEnable
	 * @param emailAddr
	 * @return
	 */
	public boolean setStreamerEmailInfo(long streamerCID, boolean emailEnable, String emailAddr) {
		return 0 == nativeConfig.setStreamerEmailInfo(streamerCID, emailEnable, emailAddr);
	}

	/**
	 * 
	 * @Method: setStreamerPushEnable
	 * @Description: 设置推送是否生效
	 * @param streamerCID
	 * @param pushEnable
	 * @return
	 */
	public boolean setStreamerPushEnable(long streamerCID, boolean pushEnable) {
		return 0 == nativeConfig.setStreamerPushEnable(streamerCID, pushEnable);
	}

	/**
	 * 
	 * @Method: setStreamerPushMode
	 * @Description: 设置推送模式
	 * @param streamerCID
	 * @param pushMode
	 * @return
	 */
	public boolean setStreamerPushMode(long streamerCID, int pushMode) {
		// The int is forwarded to native code unchanged.
		return 0 == nativeConfig.setStreamerPushMode(streamerCID, pushMode);
	}

	/**
	 * 
	 * @Method: setStreamerPushMode
	 * @Description: 设置推送模式
	 * @param streamerCID
	 * @param pushMode
	 * @return
	 */
	public int setStreamerPushMode(long streamerCID, PushMode pushMode) {
		// Unlike the int overload, this one returns the raw native status. Callers must compare it
		// with 0 themselves.
		return nativeConfig.setStreamerPushMode(streamerCID, pushMode.intValue());
	}

	/**
	 * 
	 * @Method: setStreamerNoticeEnable
	 * @Description: 设置提示是否启用
	 * @param streamerCID
	 * @param noticeEnable
	 * @return
	 */
	public boolean setStreamerNoticeEnable(long streamerCID, boolean noticeEnable) {
		return 0 == nativeConfig.setStreamerNoticeEnable(streamerCID, noticeEnable);
	}

	/**
	 * 设置更新回调
	 * 
	 * @param callback
	 */
	public void setStreamerInfoUpdateCallback(StreamerInfoUpdateCallback callback) {
		// This replaces any earlier listener rather than adding to it. Passing null stops
		// notifications.
		this.callback = callback;
	}

	public boolean setStreamerCloudRecordFlag(long streamerCID, int cloudRecordFlag) {
		return 0 == nativeConfig.setStreamerCloudRecordFlag(streamerCID, cloudRecordFlag);
	}

	public boolean setStreamerTimeLapseVideoCloudRecordFlag(long streamerCID, int timeLapseVideoCloudRecordFlag) {
		return 0 == nativeConfig.setStreamerTimeLapseVideoCloudRecordFlag(streamerCID, timeLapseVideoCloudRecordFlag);
	}

	/**
	 * The mode and the duration travel together in one native call.
	 */
	public boolean setStreamerTimeLapseVideoRecordMode(long streamerCID, int timeLapseVideoRecordMode, int timeLapseVideoRecordDuration) {
		return 0 == nativeConfig.setStreamerTimeLapseVideoRecordMode(streamerCID, timeLapseVideoRecordMode, timeLapseVideoRecordDuration);
	}

	public RvsStreamerAlarmCloudRecordInfo getStreamerAlarmCloudRecordInfo(long streamerCID) {
		return nativeConfig.getStreamerAlarmCloudRecordInfo(streamerCID);
	}

	public RvsStreamerTimeLapseRecordInfo getStreamerTimeLapseRecordInfo(long streamerCID) {
		return nativeConfig.getStreamerTimeLapseRecordInfo(streamerCID);
	}

	public boolean refreshStreamerInfo(long streamerCID) {
		// True only when the native refresh request returns 0.
		return 0 == nativeConfig.refreshStreamerInfo(streamerCID);
	}

	public boolean forceRefreshStreamerInfo(long streamerCID) {
		return 0 == nativeConfig.forceRefreshStreamerInfo(streamerCID);
	}

	@Override
	public int onRecvMsg(CbpMessage uspMsg) {
		// Only source pid 0 is handled. Other sources are ignored, and the method still returns 0.
		switch (uspMsg.getSrcPid()) {
			case 0:
				handleBaseMsg(uspMsg);
				break;
		}
		return 0;
	}

	private void handleBaseMsg(CbpMessage uspMsg) {
		// The message id is logged before the listener check, so even dropped messages show up in
		// the log.
		RvsLog.i(StreamerInfoMgr.class, "handleBaseMsg()", "get msg = " + uspMsg.getMsgID());

		// Without a listener nothing needs the parsed fields, so parsing is skipped.
		if (callback == null) {
			return;
		}
		// The CID, tag and pid are read with first arguments 0, 1 and 2. The pid is read for every
		// message, but only tag 6 uses it.
		long streamerCID = uspMsg.getXXLSIZE(0, -1);
		int tag = uspMsg.getUI(1, 0);

		RvsLog.i(StreamerInfoMgr.class, "handleBaseMsg()", "get tag = " + tag);
		int pid = uspMsg.getUI(2, 0);
		switch (tag) {

			// Tags 0 to 3 all report a general STREAMERINFO change, whatever the pid. For example,
			// tag 2 with pid 33 still gives STREAMERINFO.
			case 0:
			case 1:
			case 2:
			case 3:
				callback.onStreamerInfoUpdate(streamerCID, StreamerInfoType.STREAMERINFO);
				break;
			// 参数设置变更，按 pid 区分具体类型
			case 6:
				// Under tag 6 the pid picks the type: 4 gives TIMERECORDINFO, 33 gives
				// ALARMRECORDINFO, 7 gives SENSORSINFO and 20 gives SHORT_VIDEO. Any other pid,
				// such as 5, produces neither a notification nor a warning.
				if (4 == pid) {
					callback.onStreamerInfoUpdate(streamerCID, StreamerInfoType.TIMERECORDINFO);
				} else if (33 == pid) {
					callback.onStreamerInfoUpdate(streamerCID, StreamerInfoType.ALARMRECORDINFO);
				} else if (7 == pid) {
					callback.onStreamerInfoUpdate(streamerCID, StreamerInfoType.SENSORSINFO);
				} else if (20 == pid) {
					callback.onStreamerInfoUpdate(streamerCID, StreamerInfoType.SHORT_VIDEO);
				}
				break;
			// Tag 7 always reports ALARMCLOUDRECORD, and the pid is not checked.
			case 7:
				callback.onStreamerInfoUpdate(streamerCID, StreamerInfoType.ALARMCLOUDRECORD);
				break;
			default:
				// The warning logs the message id, not the tag that failed to match.
				RvsLog.w(StreamerInfoMgr.class, "handleBaseMsg()", "no case msg type: " + uspMsg.getMsgID());
				break;
		}
	}

	public CloudInfo getStreamerAlarmReocrdCloudInfo(long streamerCID) {
		return nativeConfig.getStreamerAlarmReocrdCloudInfo(streamerCID);
	}

	public RvsBodyFaceDetectInfo getBodyFaceDetectInfo(long streamerCID, int cameraid) {
		RvsBodyFaceDetectInfo info = nativeConfig.getBodyFaceDetectInfo(streamerCID, cameraid);
		return info;
	}

	/**
	 * 设置人脸检测参数
	 * 
	 * @param streamerCID
	 * @param rvsBodyFaceDetectInfo
	 */
	public boolean setBodyFaceDetectInfo(long streamerCID, RvsBodyFaceDetectInfo rvsBodyFaceDetectInfo) {
		// The camera index is read from the bean. The result is true only on native status 0.
		return 0 == nativeConfig.setBodyFaceDetectInfo(streamerCID, rvsBodyFaceDetectInfo.getCamIndex(), rvsBodyFaceDetectInfo);
	}

	/***
	 * SMS服务的短信内容设置
	 * 
	 * @param streamerCID
	 *            相机ID
	 * @param sendFlag
	 *            是否启用 1启用 0不启用
	 * @param condition
	 * @param interval
	 *            sms 发送的间隔时间
	 * @return 成功返回 true
	 */
	public boolean setSMSInfo(long streamerCID, int sendFlag, int condition, int interval) {
		// All four values go to native code unchanged. The result is true only when it returns 0.
		return 0 == nativeConfig.setSMSInfo(streamerCID, sendFlag, condition, interval);
	}
}
