/*
 * Stand-in for the iFlytek MSC speech SDK's SpeechUtility (com.iflytek.cloud), which no registry
 * serves. Keeps the last utility made; there is no speech engine behind it.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
	private static SpeechUtility utility;
	private final String params;

	private SpeechUtility(String params) {
		this.params = params;
	}

	public static synchronized SpeechUtility createUtility(Context context, String params) {
		utility = new SpeechUtility(params);
		return utility;
	}
}
