/*
 * Event carrying one int position, fixed at construction.
 */
package com.pelvatro.events;

public class PositionEvent {
	private final int position;

	public PositionEvent(final int position) {
		this.position = position;
	}

	public int getPosition() {
		return position;
	}
}
