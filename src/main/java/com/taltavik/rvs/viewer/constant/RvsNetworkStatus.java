/*
 * Pairs network status constants with integer codes: each constant stores its code, intValue
 * returns it, and valueOfInt maps a code back to its constant.
 */
package com.taltavik.rvs.viewer.constant;

public enum RvsNetworkStatus {
	UNKNOW(-1),
	NET_OK(0),						//网络正常
	NET_BESTSLOT_INTERRUPT(1),		//网络中断
	NET_BESTSLOT_SWITCH(2),			//网络切换
	NET_RECREAT(3),					//网络重连
	NET_RECVNODATA(4),				//客户端长时间没有收数据
	NET_RECVDROPDATA(5);			//客户端丢帧严重

	private int value = 0;
	private RvsNetworkStatus(int val) {
		value = val;
	}
	public int intValue() {
		return value;
	}
	public static RvsNetworkStatus valueOfInt(int value) {
		RvsNetworkStatus state;
		switch (value) {
		case 0:
			state = NET_OK;
			break;
		case 1:
			state = NET_BESTSLOT_INTERRUPT;
			break;
		case 2:
			state = NET_BESTSLOT_SWITCH;
			break;
		case 3:
			state = NET_RECREAT;
			break;
		case 4:
			state = NET_RECVNODATA;
			break;
		case 5:
			state = NET_RECVDROPDATA;
			break;
		// Any code outside 0 to 5, including -1, yields UNKNOW, so valueOfInt(UNKNOW.intValue())
		// gives UNKNOW again.
		default:
			state = UNKNOW;
			break;
		}
		return state;
	}
}
