package com.torvirex.chinaonekey.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 二维码生成
 */
public class QRCodeUtil {
	/**
	 * 生成二维码图片 (中间可放 logo) 存为 JPEG 文件
	 * @param content   内容
	 * @param widthPix  宽
	 * @param heightPix 高
	 * @param logoBm    中间的 logo, 可为 null
	 * @param filePath  保存的文件路径
	 * @return 是否成功
	 */
	public static boolean createQRImage(String content, int widthPix, int heightPix, Bitmap logoBm, String filePath) {
		// Any exception, from encoding or from writing the file, is printed and turns into a false
		// return.
		try {
			if (content == null || "".equals(content)) {
				return false;
			}
			Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			// 中间盖 logo, 用最高纠错等级
			hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
			// Quiet zone of 2 modules around the code, narrower than the usual 4.
			hints.put(EncodeHintType.MARGIN, 2);
			BitMatrix bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);
			int[] pixels = new int[widthPix * heightPix];
			for (int y = 0; y < heightPix; y++) {
				for (int x = 0; x < widthPix; x++) {
					// Row-major: pixel (x, y) sits at y * widthPix + x, matching the stride
					// widthPix passed to setPixels. Set modules are opaque black and the rest
					// opaque white.
					pixels[y * widthPix + x] = bitMatrix.get(x, y) ? 0xff000000 : 0xffffffff;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
			if (logoBm != null) {
				bitmap = addLogo(bitmap, logoBm);
			}
			FileOutputStream out = new FileOutputStream(filePath);
			// Quality 100 keeps module edges as sharp as JPEG allows. The stream is closed
			// whatever compress returns.
			boolean ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
			return ok;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/** logo 缩到二维码宽度的 1/5 画在正中 */
	private static Bitmap addLogo(Bitmap src, Bitmap logo) {
		int srcWidth = src.getWidth();
		int srcHeight = src.getHeight();
		int logoWidth = logo.getWidth();
		int logoHeight = logo.getHeight();
		// With a zero-size code or logo, the code is returned unchanged and no logo is drawn.
		if (srcWidth == 0 || srcHeight == 0 || logoWidth == 0 || logoHeight == 0) {
			return src;
		}
		// Makes the logo one fifth of the code's width. For example, a 500 px code and a 200 px
		// logo give 500 / 5 / 200 = 0.5, so the logo is drawn 100 px wide. Height uses the same
		// factor, so the logo keeps its aspect ratio. A square logo covers 4% of the code, well
		// under what level H restores.
		float scaleFactor = srcWidth * 1.0f / 5 / logoWidth;
		Bitmap bitmap = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawBitmap(src, 0, 0, null);
		// Scaling about the centre and then drawing the logo centred in unscaled coordinates
		// leaves the scaled logo centred on the code.
		canvas.scale(scaleFactor, scaleFactor, srcWidth / 2, srcHeight / 2);
		canvas.drawBitmap(logo, (srcWidth - logoWidth) / 2, (srcHeight - logoHeight) / 2, null);
		return bitmap;
	}
}
