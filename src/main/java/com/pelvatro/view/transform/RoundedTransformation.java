/*
 * Picasso transformation that keeps the source's size and fills a rounded rectangle with the
 * source through a clamped bitmap shader. The result is the image clipped to that shape, with a
 * transparent band of margin pixels at each edge. The key combines radius and margin.
 */
package com.pelvatro.view.transform;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Clips the image to a rounded rectangle inset by the margin.
 */
public class RoundedTransformation implements Transformation {

	private final int radius;
	private final int margin;
	private final String description;

	public RoundedTransformation(int radius, int margin) {
		super();
		this.radius = radius;
		this.margin = margin;

		description = "rounded(radius=" + radius + ", margin=" + margin + ")";
	}

	@Override
	public Bitmap transform(Bitmap source) {
		final Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

		Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		// For a 100x100 source with margin 5, the rectangle spans 5 to 95. Pixels outside it stay
		// transparent.
		canvas.drawRoundRect(new RectF(margin, margin, source.getWidth() - margin, source.getHeight() - margin), radius, radius, paint);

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
