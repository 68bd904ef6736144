/*
 * Picasso transformation that draws the source at a margin offset on a square bitmap. Behind the
 * source sit a filled circle in the given color and a blurred dark shadow around it. The shadow
 * and the circle share the same centre and radius, and the image is drawn last so it stays on top.
 */
package com.pelvatro.view.transform;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.gartario.util.DisplayUtil;
import com.pelvatro.PelvaTroApplication;
import com.squareup.picasso.Transformation;

/**
 * Draws the image on top of a filled circle that casts a soft shadow.
 */
public class CircleBorderTransformation implements Transformation {

	private final int color;
	private final int margin;
	/**
	 * Resolved once per instance from the application's display density, so it is 2dp in pixels.
	 * It sets both the circle inset (twice this value) and the blur radius.
	 */
	private final float strokeWidth = DisplayUtil.dpToPx(PelvaTroApplication.getInstance(), 2.0F);
	private final String description;

	public CircleBorderTransformation(int color, int margin) {
		super();
		this.color = color;
		this.margin = margin;

		description = "border(color=" + color + ", margin=" + margin + ")";
	}

	@Override
	public Bitmap transform(Bitmap source) {
		final Paint paint = new Paint();
		paint.setColor(color);
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);

		// The square side comes from the larger padded dimension. A 100x60 source with margin 10
		// gives 120x120. The image is drawn from (10,10) to (110,70), so a non-square source is
		// not vertically centred.
		int sourceOutputSize = Math.max(source.getWidth() + margin * 2, source.getHeight() + margin * 2);
		int sizeHalf = sourceOutputSize / 2;

		Bitmap output = Bitmap.createBitmap(sourceOutputSize, sourceOutputSize, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		// Blurred outer glow that acts as the circle's shadow
		Paint shadowPaint = new Paint();
		shadowPaint.setColor(Color.argb(145, 10, 10, 10));
		shadowPaint.setStrokeWidth(strokeWidth);
		shadowPaint.setStyle(Paint.Style.FILL);
		shadowPaint.setMaskFilter(new BlurMaskFilter(strokeWidth * 2, BlurMaskFilter.Blur.OUTER));

		// The canvas is square, so this matches the circle below. An OUTER blur paints only
		// outside the shape, so the shadow forms a halo beyond the circle's edge.
		canvas.drawCircle(canvas.getWidth() / 2, canvas.getHeight() / 2, (Math.min(canvas.getWidth(), canvas.getHeight()) / 2) - strokeWidth * 2, shadowPaint);
		canvas.drawCircle(sizeHalf, sizeHalf, sizeHalf - strokeWidth * 2, paint);
		canvas.drawBitmap(source, margin, margin, null);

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
