/*
 * Picasso transformation that draws the source image inside a stroked rounded rectangle on an
 * enlarged transparent bitmap. The source is offset by borderWidth plus margin on every side. The
 * constructor's description string is returned as the key, so every parameter is part of the key.
 */
package com.pelvatro.view.transform;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.squareup.picasso.Transformation;

/**
 * Draws a rounded border around the image, leaving a margin between the image and the border.
 */
public class BorderTransformation implements Transformation {

	private final int color;
	private final int borderWidth;
	private final int cornerRadius;
	private final int margin;
	private final String description;

	public BorderTransformation(int color, int borderWidth, int cornerRadius, int margin) {
		super();
		this.color = color;
		this.borderWidth = borderWidth;
		this.cornerRadius = cornerRadius;
		this.margin = margin;

		description = "border(color=" + color + ", width=" + borderWidth + ", radius=" + cornerRadius + ", margin=" + margin + ")";
	}

	@Override
	public Bitmap transform(Bitmap source) {
		final Paint paint = new Paint();
		paint.setColor(color);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(borderWidth);
		paint.setAntiAlias(true);

		// Each dimension grows by 2 * (borderWidth + margin). For a 100x80 source with border 4
		// and margin 6, the output is 120x100.
		Bitmap output = Bitmap.createBitmap(source.getWidth() + borderWidth * 2 + margin * 2, source.getHeight() + borderWidth * 2 + margin * 2, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		canvas.drawBitmap(source, borderWidth + margin, borderWidth + margin, null);
		// In that example the rectangle runs from (4,4) to (116,96). The stroke is centred on this
		// path, so a 4-pixel stroke covers x from 2 to 6 on the left edge and stays inside the
		// canvas.
		canvas.drawRoundRect(new RectF(borderWidth, borderWidth, source.getWidth() + margin * 2 + borderWidth, source.getHeight() + margin * 2 + borderWidth), cornerRadius, cornerRadius, paint);

		// Picasso expects the input to be recycled when a different bitmap is returned.
		if (source != output) {
			source.recycle();
		}

		return output;
	}

	@Override
	public String key() {
		return description;
	}
}
