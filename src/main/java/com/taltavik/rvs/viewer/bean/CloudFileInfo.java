package com.taltavik.rvs.viewer.bean;

import java.io.Serializable;

/**
 * 
 * <p>
 * Title: CloudFileInfo
 * </p>
 * <p>
 * Description: 查询云存列表时，指示云存文件的信息
 * </p>
 * 
 */
public class CloudFileInfo implements Serializable {
	/**
	 * This is fixed so serialized instances stay compatible while the field set is unchanged.
	 */
	private static final long serialVersionUID = 523331613802357847L;

	/**
	 * 事件文件的id
	 */
	private String eid;
	/**
	 * 相机镜头帧，只有租oem客户租kvds时生效，FtpRecorder录像云存时，nCamIndex = 0，其它模块都应该等于0
	 */
	private int camIndex;
	/**
	 * 文件的创建时间，格式为: "YYYY-mm-dd HH:MM:SS" (年月日和时间以空格隔开)
	 */
	private String createTime;
	/**
	 * 录像文件的时长,单位：秒(只能大概估计，不能用于准确计算)，取最后一个文件和第一个文件创建时间差
	 */
	private int duration;

	/**
	 * 事件文件的总大小，单位: byte
	 */
	private int fileSize;

	/**
	 * 录像类型, 0:常规录像,1:报警录像,2:定时,可以有取或的值,用|
	 */
	private int recordType;
	/**
	 * 文件的版本号(是yyyymmdd类型的数字)
	 */
	private int version;
	/**
	 * 对应的下载任务类型, NativeConst.av_download_modeenum NativeConst.av_download_bace = 0, //不压缩存储默认模式 NativeConst.av_download_squash_storage = 1, //压缩存储模式(目前kvds和必联都支持)
	 * NativeConst.av_download_slice_squash_storage = 2, //分片下载的压缩存储模式
	 */
	private int ucTaskType;

	/**
	 * There are no setters, so these fields are filled in elsewhere before reading.
	 */
	public String getEid() {
		return eid;
	}

	public int getCamIndex() {
		return camIndex;
	}

	public String getCreateTime() {
		return createTime;
	}

	public int getDuration() {
		return duration;
	}

	public int getFileSize() {
		return fileSize;
	}

	public int getRecordType() {
		return recordType;
	}

	public int getVersion() {
		return version;
	}

	public int getUcTaskType() {
		return ucTaskType;
	}

	@Override
	public String toString() {
		// Only eid and createTime are printed; the other fields are left out.
		return "eid:" + eid + ",createTime:" + createTime;
	}

}
