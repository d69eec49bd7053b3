/*
 * Stand-in for ShareSDK's entry point (cn.sharesdk.framework.ShareSDK), which no registry serves.
 * Keeps one Platform object per name (WeChat friends and moments) so a listener set on one reaches
 * the share made through it; no service is contacted.
 */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {
	private static final Map<String, Platform> PLATFORMS = new HashMap<String, Platform>();

	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
		synchronized (PLATFORMS) {
			PLATFORMS.clear();
		}
	}

	public static void closeDebug() {
	}

	public static void deleteCache() {
	}

	/** The platform of that name, or null for a platform this stand-in does not have. */
	public static Platform getPlatform(String name) {
		synchronized (PLATFORMS) {
			Platform p = PLATFORMS.get(name);
			if (p == null) {
				if (Wechat.NAME.equals(name)) {
					p = new Wechat();
				} else if (WechatMoments.NAME.equals(name)) {
					p = new WechatMoments();
				} else {
					return null;
				}
				PLATFORMS.put(name, p);
			}
			return p;
		}
	}
}
