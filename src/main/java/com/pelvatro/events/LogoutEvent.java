package com.pelvatro.events;

/**
 * Marker event with no data; subscribers react to its type alone.
 */
public class LogoutEvent {
	// no contents
}
