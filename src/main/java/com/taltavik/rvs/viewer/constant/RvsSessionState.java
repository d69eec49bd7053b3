/*
 * Pairs session states with integer codes and converts in both directions through intValue and
 * vauleOfInt.
 */
package com.taltavik.rvs.viewer.constant;

@Deprecated
public enum RvsSessionState {
	
	CONNECTED(2),
	DISCONNECTED(3),
	INVALID(-1);
	
	private int value = 0;
	private RvsSessionState(int val) {
		value = val;
	}
	public int intValue() {
		return value;
	}
	public static RvsSessionState vauleOfInt(int value) {
		// Starts at INVALID, so only 2 and 3 give another state; -1 and all other codes give
		// INVALID.
		RvsSessionState state = INVALID;
		switch (value) {
		case 2:
			state = CONNECTED;
			break;
		case 3:
			state = DISCONNECTED;
			break;
		case -1:
			state = INVALID;
			break;
		default:
			state = INVALID;
			break;
		}
		return state;
	}
}
