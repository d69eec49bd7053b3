/*
 * Pairs operating system types with integer codes; intValue gives a constant's code and valueOfInt
 * maps a code back to its constant.
 */
package com.taltavik.rvs.viewer.constant;

/**操作系统类型*/
public enum RvsOSType {
	WINDOWS(1),
	IOS(2),
	MAC(3),
	ANDROID(4),
	IPC_LINUX(5),
	ANDRROID_ZST(6),
	ANDROID_TV(7),		// TV
	UNKNOWN(0);
	
	private int value = 0;
	private RvsOSType(int val) {
		value = val;
	}
	public int intValue() {
		return value;
	}
	public static RvsOSType valueOfInt(int value){
		RvsOSType state;
		switch(value){
		case 1:
			state = WINDOWS;
			break;
		case 2:
			state = IOS;
			break;
		case 3:
			state = MAC;
			break;
		case 4:
			state = ANDROID;
			break;
		case 5:
			state = IPC_LINUX;
			break;
		case 6:
			state = ANDRROID_ZST;
			break;
		case 7:
			state = ANDROID_TV;
			break;
		// Code 0 and every code outside 1 to 7 both end at UNKNOWN, e.g. 8 gives UNKNOWN.
		case 0:
		default:
			state = UNKNOWN;
			break;
		}
		return state;
	}
}
