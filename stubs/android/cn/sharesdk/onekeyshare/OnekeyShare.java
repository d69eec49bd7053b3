/*
 * Stand-in for ShareSDK's OnekeyShare share dialog, which no registry serves. show() lists the
 * platforms (WeChat, WeChat Moments); the one picked gets the content, passed first through the
 * ShareContentCustomizeCallback, and reports through its PlatformActionListener.
 */
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class OnekeyShare {
	private String title;
	private String titleUrl;
	private String text;
	private String url;
	private String imageUrl;
	private String site;
	private String siteUrl;
	private boolean silent;
	private boolean dialogMode;
	private boolean disableSSO;
	private ShareContentCustomizeCallback customizeCallback;

	public void disableSSOWhenAuthorize() {
		disableSSO = true;
	}

	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	public void setDialogMode() {
		dialogMode = true;
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		this.customizeCallback = callback;
	}

	/**
	 * Offers only WeChat and Moments, and ignores the silent, dialog mode, SSO and site settings,
	 * unlike OnekeyShare.
	 */
	public void show(Context context) {
		final String[] names = { Wechat.NAME, WechatMoments.NAME };
		new AlertDialog.Builder(context).setTitle("分享").setItems(new String[] { "微信", "微信朋友圈" }, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				share(names[which]);
			}
		}).show();
	}

	private void share(String name) {
		Platform platform = ShareSDK.getPlatform(name);
		Platform.ShareParams params = new Platform.ShareParams();
		params.setTitle(title);
		params.setText(text);
		params.setUrl(url != null ? url : titleUrl);
		params.setImageUrl(imageUrl);
		if (customizeCallback != null) {
			customizeCallback.onShare(platform, params);
		}
		platform.share(params);
	}
}
