/*
 * Stand-in for the com.zhy.base.imageloader ImageLoader, which no registry serves:
 * ImageLoader.with(context).load(url, imageView) hands the work on to Universal-Image-Loader
 * (initialised with its default configuration if the app has not done so).
 */
package com.zhy.base.imageloader;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class ImageLoader {
	private final Context context;

	private ImageLoader(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static ImageLoader with(Context context) {
		return new ImageLoader(context);
	}

	public void load(String url, ImageView imageView) {
		com.nostra13.universalimageloader.core.ImageLoader uil = com.nostra13.universalimageloader.core.ImageLoader
				.getInstance();
		if (!uil.isInited()) {
			uil.init(ImageLoaderConfiguration.createDefault(context));
		}
		uil.displayImage(url, imageView);
	}
}
