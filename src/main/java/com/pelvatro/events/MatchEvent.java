/*
 * Event carrying one Match object in a public, reassignable field.
 */
package com.pelvatro.events;

import com.pelvatro.model.match.Match;

public class MatchEvent {
	public Match match;

	public MatchEvent(final Match match) {
		this.match = match;
	}
}
