/*
 * Stand-in for the Miaodou Bluetooth door-key SDK's MDVirtualKey (com.hzblzx.miaodou.sdk), which no
 * registry serves: one door key made from the key data the server issued. pid is the key's lock id
 * (taken from the key id).
 */
package com.hzblzx.miaodou.sdk.core.model;

public class MDVirtualKey {
	public String userId;
	public String name;
	public String community;
	public String keyId;
	public String pid;

	public MDVirtualKey(String userId, String name, String community, String keyId) {
		this.userId = userId;
		this.name = name;
		this.community = community;
		this.keyId = keyId;
		this.pid = keyId;
	}
}
