/*
 * Stand-in for ShareSDK's Platform (cn.sharesdk.framework), which no registry serves. A share
 * target; with no share service and no client app to hand the content to, share() reports to the
 * PlatformActionListener that the platform's client is not available (onError).
 */
package cn.sharesdk.framework;

import android.util.Log;

public abstract class Platform {
	public static final int SHARE_WEBPAGE = 4;
	static final int ACTION_SHARE = 9;

	private final String name;
	private PlatformActionListener listener;

	protected Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** Called by the share dialog with the (customized) content. */
	public void share(ShareParams params) {
		Log.i("ShareSDK", name + " share: " + params.title + " " + params.url);
		// Always reports onError, unlike ShareSDK, whose platform hands the content on to its
		// client app.
		if (listener != null) {
			listener.onError(this, ACTION_SHARE, new IllegalStateException(name + " client is not available"));
		}
	}

	public static class ShareParams {
		String title;
		String text;
		String url;
		String imageUrl;
		String imagePath;
		int shareType;

		public void setTitle(String title) {
			this.title = title;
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

		public void setImagePath(String imagePath) {
			this.imagePath = imagePath;
		}

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}
	}
}
