package com.pelvatro.events;

import android.support.annotation.ae;

/**
 * Immutable carrier for a single count posted on the bus.
 */
public class CountEvent {
	private final int count;

	public CountEvent(@ae final int count) {
		this.count = count;
	}

	public int getCount() {
		return count;
	}
}
