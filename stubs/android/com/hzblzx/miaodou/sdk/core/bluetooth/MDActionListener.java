/*
 * Stand-in for the Miaodou door-key SDK's MDActionListener (com.hzblzx.miaodou.sdk), which no
 * registry serves: how the SDK reports scanning and opening doors.
 */
package com.hzblzx.miaodou.sdk.core.bluetooth;

import com.hzblzx.miaodou.sdk.core.model.BigSurprise;
import com.hzblzx.miaodou.sdk.core.model.MDVirtualKey;

import java.util.List;

public interface MDActionListener {
	void scaningDevices();

	void findAvaliableKey(MDVirtualKey key);

	void onComplete(int result, MDVirtualKey key);

	void onError(int errorCode, int action);

	void onError(int errorCode, int action, MDVirtualKey key);

	void onDisconnect();

	void onOpendoorGetSurpirsed(List<BigSurprise> surprises);
}
