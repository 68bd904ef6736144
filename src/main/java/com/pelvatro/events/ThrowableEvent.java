/*
 * Event reporting an outcome: a null throwable means success, and anything else is the cause of
 * failure.
 */
package com.pelvatro.events;

import android.support.annotation.Nullable;

public class ThrowableEvent {
	@Nullable
	private Throwable throwable;

	public ThrowableEvent(@Nullable final Throwable t) {
		throwable = t;
	}

	public boolean isSuccess() {
		return null == throwable;
	}

	public Throwable getThrowable() {
		return throwable;
	}
}
