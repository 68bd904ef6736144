/*
 * Event exposing a public, mutable set of long ids given at construction.
 */
package com.pelvatro.events;

import java.util.HashSet;

public class IdSetEvent {
	public HashSet<Long> ids;

	public IdSetEvent(final HashSet<Long> ids) {
		this.ids = ids;
	}
}
