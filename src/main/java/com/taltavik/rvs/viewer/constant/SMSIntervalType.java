/*
 * Pairs interval constants with the integer values 3, 5, 10 and 30 and converts between them.
 */
package com.taltavik.rvs.viewer.constant;

public enum SMSIntervalType {
	
	INTERVAL_3(3),
	INTERVAL_5(5),
	INTERVAL_10(10),
	INTERVAL_30(30);
	
	private int value = 0;
	private SMSIntervalType(int val) {
		value = val;
	}
	public int intValue() {
		return value;
	}
	public static SMSIntervalType vauleOfInt(int value) {
		// Any other value, e.g. 7, matches no case, keeps this starting value and returns
		// INTERVAL_3.
		SMSIntervalType state = INTERVAL_3;
		switch (value) {
		case 3:
			state = INTERVAL_3;
			break;
		case 5:
			state = INTERVAL_5;
			break;
		case 10:
			state = INTERVAL_10;
			break;
		case 30:
			state = INTERVAL_30;
			break;
		default:
			break;
		}
		return state;
	}

}
