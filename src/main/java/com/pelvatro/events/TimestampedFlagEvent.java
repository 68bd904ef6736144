/*
 * Event with a public timestamp and an on/off flag, both set directly.
 */
package com.pelvatro.events;

public class TimestampedFlagEvent {

	public long timestamp;
	public boolean enabled;

}
