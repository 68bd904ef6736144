/*
 * Matches BBCode tags that may carry a value after "=", and pulls that value out of an opening
 * token.
 */
package com.pelvatro.bbcode;

public class AttributeTagMatcher implements BBCode.TagMatcher {
	@Override
	public boolean isOpenTag(final String token, final SpanType type) {
		return token.startsWith("[" + type.tag) && token.endsWith("]");
	}

	@Override
	public boolean isCloseTag(final String token, final SpanType type) {
		return token.equals("[/" + type.tag + "]");
	}

	/**
	 * Strips the "[tag=" prefix and the final "]", so "[url=x]" with tag url gives "x"; returns
	 * null when the token is no opening tag or has no "=".
	 */
	public String extractValue(final String token, final SpanType type) {
		String result = null;
		if (isOpenTag(token, type)) {
			if (token.contains("=")) {
				final String buffer = token.replace("[" + type.tag + "=", "");
				result = buffer.substring(0, buffer.length() - 1);
			}
		}
		return result;
	}
}
