/*
 * Pairs task identifiers with integer codes 0 to 13; intValue returns a constant's code and
 * valueOfInt maps a code back, so a round trip through both keeps the same constant.
 */
package com.taltavik.rvs.viewer.constant;

public enum RvsTaskId {
	TASKID_NODEFINE(0),
	TASKID_SHARE(1),
	TASKID_BUY(2),
	TASKID_NEWUSER(3),
	TASKID_SIGN(4),
	TASKID_SUGGEST(5),
	TASKID_SEVEN_DAYS(6),
	TASKID_THIRTY_DAYS(7),
	TASKID_RETURN_POINT(8),
	TASKID_PAY_FOR_AD_FREE(9),
	TASKID_CHANNEL_ONE(10),
	TASKID_CHANNEL_TWO(11),
	TASKID_CHANNEL_THREE(12),
	TASKID_CHANNEL_FOUR(13);


	private int value = 0;
	private RvsTaskId(int val) {
		value = val;
	}
	public int intValue() {
		return value;
	}
	/**
	 * Each code 0 to 13 maps to the constant declared with it, e.g. 9 gives
	 * TASKID_PAY_FOR_AD_FREE.
	 */
	public static RvsTaskId valueOfInt(int value) {
		RvsTaskId state;
		switch (value) {
		case 0:
			state = TASKID_NODEFINE;
			break;
		case 1:
			state = TASKID_SHARE;
			break;
		case 2:
			state = TASKID_BUY;
			break;
		case 3:
			state = TASKID_NEWUSER;
			break;
		case 4:
			state = TASKID_SIGN;
			break;
		case 5:
			state = TASKID_SUGGEST;
			break;
		case 6:
			state = TASKID_SEVEN_DAYS;
			break;
		case 7:
			state = TASKID_THIRTY_DAYS;
			break;
		case 8:
			state = TASKID_RETURN_POINT;
			break;
		case 9:
			state = TASKID_PAY_FOR_AD_FREE;
			break;
		case 10:
			state = TASKID_CHANNEL_ONE;
			break;
		case 11:
			state = TASKID_CHANNEL_TWO;
			break;
		case 12:
			state = TASKID_CHANNEL_THREE;
			break;
		case 13:
			state = TASKID_CHANNEL_FOUR;
			break;
		// Unmatched codes such as 14 or -1 map to TASKID_NODEFINE, the same constant as code 0, so
		// the result cannot tell an unknown code from 0.
		default:
			state = TASKID_NODEFINE;
			break;
		}
		return state;
	}

}
