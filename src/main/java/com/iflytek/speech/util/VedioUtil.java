/*
 * Grabs one representative frame of a video file as a Bitmap via MediaMetadataRetriever, returning
 * null if opening the file or decoding fails.
 */
package com.iflytek.speech.util;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

public class VedioUtil {

	/**
	 * 获取视频文件截图
	 * 
	 * @param filePath
	 *            视频文件的路径
	 * @return Bitmap 返回获取的Bitmap
	 */
	@SuppressLint("NewApi")
	public static Bitmap getVideoThumbnail(String filePath) {
		Bitmap bitmap = null;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(filePath);
			bitmap = retriever.getFrameAtTime();

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			try {
				// Runs in finally so the retriever is freed whether or not a frame came back.
				retriever.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}
}
