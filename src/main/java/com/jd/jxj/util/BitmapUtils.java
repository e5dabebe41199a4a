/*
 * Renders bitmaps: a QR code encoded by ZXing directly at the requested pixel size, and snapshots
 * of an already measured View in ARGB_8888 or RGB_565. Each method builds a new Bitmap per call
 * and shares no state.
 */
package com.jd.jxj.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

public class BitmapUtils {
	/**
	* 生成二维码
	*/
	public static Bitmap createQrCode(String content, int width) {
		// Stays null when encoding throws WriterException, so callers get null instead of an
		// exception.
		Bitmap bitmap = null;
		try {
			// 生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败
			Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
			hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
			hints.put(EncodeHintType.MARGIN, 0);
			hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
			// Margin 0 drops the quiet zone around the code, and level H is the highest QR
			// error-correction level.
			BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, width, hints);
			int matrixWidth = matrix.getWidth();
			int matrixHeight = matrix.getHeight();

			// New int arrays are all 0, which is fully transparent, so only set modules become
			// opaque black and the background shows through.
			int[] pixels = new int[matrixWidth * matrixHeight];
			// 下面这里按照二维码的算法，逐个生成二维码的图片，
			// 两个for循环是图片横列扫描的结果
			for (int y = 0; y < matrixHeight; y++) {
				for (int x = 0; x < matrixWidth; x++) {
					if (matrix.get(x, y))
						pixels[y * matrixWidth + x] = 0xff000000;
				}
			}
			bitmap = Bitmap.createBitmap(matrixWidth, matrixHeight, Bitmap.Config.ARGB_8888);
			// 通过像素数组生成bitmap,具体参考api
			bitmap.setPixels(pixels, 0, matrixWidth, 0, 0, matrixWidth, matrixHeight);

		} catch (WriterException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	/**
	 *将view转化成ARGB_8888
	 *
	 * @param view
	 * @return
	 */
	public static Bitmap viewToArgbBitmap(View view){
		// Uses the measured size, so the view must have been measured; a width or height of 0
		// makes createBitmap throw IllegalArgumentException.
		Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas cvs = new Canvas(bitmap);
		view.draw(cvs);
		return bitmap;
	}

	/**
	 *将view转化成RGB_565
	 *
	 * @param view
	 * @return
	 */
	public static Bitmap viewToRgbBitmap(View view){
		// RGB_565 has no alpha channel, so any area the view leaves undrawn comes out black.
		Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(),
				Bitmap.Config.RGB_565);
		Canvas cvs = new Canvas(bitmap);
		view.draw(cvs);
		return bitmap;
	}
}
