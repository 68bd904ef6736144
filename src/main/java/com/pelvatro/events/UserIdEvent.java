/*
 * Event carrying one long user id, readable through a getter.
 */
package com.pelvatro.events;

public class UserIdEvent {
	private long userId;

	public UserIdEvent(final long userId) {
		this.userId = userId;
	}

	public long getUserId() {
		return userId;
	}
}
