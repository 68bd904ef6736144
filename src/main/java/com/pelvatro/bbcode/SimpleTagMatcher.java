/*
 * Matches BBCode tags without values: tokens must equal "[tag]" or "[/tag]" exactly.
 */
package com.pelvatro.bbcode;

public class SimpleTagMatcher implements BBCode.TagMatcher {
	@Override
	public boolean isOpenTag(final String token, final SpanType type) {
		return token.equals("[" + type.tag + "]");
	}

	@Override
	public boolean isCloseTag(final String token, final SpanType type) {
		return token.equals("[/" + type.tag + "]");
	}
}
