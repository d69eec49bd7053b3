/*
 * Stand-in for the iFlytek MSC speech SDK's RecognizerResult (com.iflytek.cloud), which no registry
 * serves: one JSON result of dictation.
 */
package com.iflytek.cloud;

public class RecognizerResult {
	private final String resultString;

	public RecognizerResult(String json) {
		this.resultString = json;
	}

	public String getResultString() {
		return resultString;
	}
}
