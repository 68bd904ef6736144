/*
 * Mirrors the delegate interpolator's output as |x − 1|, so 0.25 becomes 0.75 and the animation
 * runs from end to start.
 */
package com.gartario.animation;

import android.view.animation.Interpolator;

public class ReverseInterpolator implements Interpolator {

	private Interpolator delegate;

	public ReverseInterpolator(Interpolator delegate) {
		this.delegate = delegate;
	}

	@Override
	public float getInterpolation(float input) {
		return Math.abs(delegate.getInterpolation(input) - 1);
	}

}
