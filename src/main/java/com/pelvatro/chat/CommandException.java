/*
 * Checked error for failed chat commands; ChatFragment shows its message as a console line.
 */
package com.pelvatro.chat;

public class CommandException extends Exception {
	public CommandException(final String s) {
		super(s);
	}
}
