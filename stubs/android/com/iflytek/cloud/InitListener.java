/*
 * Stand-in for the iFlytek MSC speech SDK's InitListener (com.iflytek.cloud), which no registry serves.
 */
package com.iflytek.cloud;

public interface InitListener {
	/** code 0 means the engine is ready. */
	void onInit(int code);
}
