/*
 * Stand-in for ShareSDK's OnekeyShare ShareContentCustomizeCallback, which no registry serves: lets
 * the app change the content for the platform the user picked.
 */
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
	void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
