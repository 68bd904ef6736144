/*
 * Event with one public text field, which may be null.
 */
package com.pelvatro.events;

import android.support.annotation.Nullable;

public class TextEvent {
	@Nullable
	public String text;
}
