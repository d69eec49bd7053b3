package com.taltavik.rvs.viewer;

import com.taltavik.rvs.internal.ChargeInfo;
import com.taltavik.rvs.internal.RvsInternal;

/**
 * Combo is in charge of query combo info.
 *
 */
public final class Combo {
	
	private static final String TAG = "Combo";
	private RvsInternal rvsInternal ;
	
	/**
	 * Takes the process-wide RvsInternal instance when it is constructed.
	 */
	Combo() {
		super();
		rvsInternal = RvsInternal.getRvsInternalInstance();
	}

	/**
	 * 得到套餐信息
	 * 
	 * @param cid
	 *            被套餐绑定的 CID
	 * @return 终端套餐信息列表
	 */
	public ChargeInfo[] getComboInfo(long cid) {
		return rvsInternal.getChargeInfo(cid);
	};

	/**
	 * 获得最大累计云存储的天数
	 * 
	 * @param cid
	 *            cid
	 * @param daysInfo
	 *            回传的数据是最大的天数，该数组的长度必须在外层就设置好，不能为null。
	 */
	public void getCloudStorageDays(long cid, int[] daysInfo) {
		rvsInternal.getCloudStorageDays(cid, daysInfo);
	}

	public void refreshComboInfo(long cid) {
		rvsInternal.refreshChargePacketInfo(cid);
	}

}
