/*
 * Event carrying one long match id, readable through a getter.
 */
package com.pelvatro.events;

public class MatchIdEvent {
	private long matchId;

	public MatchIdEvent(final long matchId) {
		this.matchId = matchId;
	}

	public long getMatchId() {
		return matchId;
	}
}
