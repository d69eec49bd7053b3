package com.torvirex.chinaonekey;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存: 统计与清除应用的内部缓存目录和外部缓存目录.
 */
public class CacheDataManager {
	/** 缓存总大小, 如 "0K", "12.34KB", "1.5MB" */
	public static String getTotalCacheSize(Context context) throws Exception {
		long cacheSize = getFolderSize(context.getCacheDir());
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			cacheSize += getFolderSize(context.getExternalCacheDir());
		}
		return getFormatSize(cacheSize);
	}

	public static void clearAllCache(Context context) {
		deleteDir(context.getCacheDir());
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			deleteDir(context.getExternalCacheDir());
		}
	}

	/** 删除目录下的内容 (目录本身留下) */
	private static void deleteDir(File dir) {
		// An absent path or plain file leaves nothing to do.
		if (dir == null || !dir.isDirectory()) {
			return;
		}
		File[] children = dir.listFiles();
		// listFiles returns null on an I/O error; nothing is deleted then.
		if (children == null) {
			return;
		}
		for (File child : children) {
			// Children are emptied first because File.delete fails on a non-empty directory.
			if (child.isDirectory()) {
				deleteDir(child);
			}
			child.delete();
		}
	}

	private static long getFolderSize(File file) {
		long size = 0;
		if (file == null || !file.exists()) {
			return 0;
		}
		File[] fileList = file.listFiles();
		// null for a plain file, so its own length counts.
		if (fileList == null) {
			return file.length();
		}
		for (File f : fileList) {
			size += f.isDirectory() ? getFolderSize(f) : f.length();
		}
		return size;
	}

	/**
	 * 1024-based units with two decimals: 1023 bytes gives "0K", 1536 bytes "1.50KB", 1572864
	 * bytes "1.50MB".
	 */
	private static String getFormatSize(double size) {
		double kiloByte = size / 1024;
		if (kiloByte < 1) {
			return "0K";
		}
		double megaByte = kiloByte / 1024;
		if (megaByte < 1) {
			return new BigDecimal(kiloByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
		}
		double gigaByte = megaByte / 1024;
		if (gigaByte < 1) {
			return new BigDecimal(megaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
		}
		return new BigDecimal(gigaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
	}
}
