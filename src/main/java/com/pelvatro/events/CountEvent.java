/*
 * Event carrying one int, which the constructor marks as a string resource id.
 */
package com.pelvatro.events;

import android.support.annotation.StringRes;

public class CountEvent {
	private final int count;

	public CountEvent(@StringRes final int count) {
		this.count = count;
	}

	public int getCount() {
		return count;
	}
}
