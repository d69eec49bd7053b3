package com.torvirex.chinaonekey.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * 缩略图: 求缩小倍数, 按宽高缩放图片
 */
public class ImageThumbnail {
	/**
	 * 原图 oldWidth x oldHeight 缩到不大于 newWidth x newHeight 所需的整数倍数 (至少 1),
	 * 宽高按同一倍数缩小, 如 3000x4000 缩到 300x400 得 10.
	 */
	public static int reckonThumbnail(int oldWidth, int oldHeight, int newWidth, int newHeight) {
		int be = Math.max(oldWidth / newWidth, oldHeight / newHeight);
		return be < 1 ? 1 : be;
	}

	/** 把图片缩放到 width x height */
	public static Bitmap PicZoom(Bitmap bmp, int width, int height) {
		int bmpWidth = bmp.getWidth();
		int bmpHeight = bmp.getHeight();
		Matrix matrix = new Matrix();
		matrix.postScale((float) width / bmpWidth, (float) height / bmpHeight);
		return Bitmap.createBitmap(bmp, 0, 0, bmpWidth, bmpHeight, matrix, true);
	}
}
