/*
 * A Picasso transformation that redraws an image into a new bitmap of the same size. The result is
 * clipped to a rounded rectangle set in by margin pixels on each side.
 */
package com.jd.jxj.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

public class RoundedCornerTransform implements Transformation {

	private final int margin;
	/**
	 * 0 means half the larger side; for example, a 100x100 image gets radius 50, which makes a
	 * circle when margin is 0.
	 */
	private int cornerRadius = 0;

	public RoundedCornerTransform(int margin) {
		this.margin = margin;
	}

	public RoundedCornerTransform(int cornerRadius, int margin) {
		this.cornerRadius = cornerRadius;
		this.margin = margin;
	}

	@Override
	public Bitmap transform(Bitmap source) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		int radius = cornerRadius;
		if (radius == 0) {
			radius = Math.max(source.getHeight(), source.getWidth()) / 2;
		}
		canvas.drawRoundRect(new RectF(margin, margin, source.getWidth() - margin, source.getHeight() - margin),
				radius, radius, paint);

		// Picasso expects a transformation that returns a new bitmap to recycle the source;
		// createBitmap always made a new one here.
		if (source != output) {
			source.recycle();
		}

		return output;
	}

	@Override
	public String key() {
		// Picasso caches by this key, so it includes both parameters that change the output.
		return "rounded(radius=" + cornerRadius + ", margin=" + margin + ")";
	}
}
