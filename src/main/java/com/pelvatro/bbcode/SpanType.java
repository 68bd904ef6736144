package com.pelvatro.bbcode;

import android.graphics.Typeface;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

/**
 * The tags the log text may carry. Plain styles make their span in newSpan; COLOR and LINK build
 * theirs from the tag's value.
 */
public enum SpanType {
    BOLD("b", new SimpleTagMatcher()) {
        @Override
        public Object newSpan() {
            return new StyleSpan(Typeface.BOLD);
        }
    },
    ITALIC("i", new SimpleTagMatcher()) {
        @Override
        public Object newSpan() {
            return new StyleSpan(Typeface.ITALIC);
        }
    },
    UNDERLINE("u", new SimpleTagMatcher()) {
        @Override
        public Object newSpan() {
            return new UnderlineSpan();
        }
    },
    STRIKE("s", new SimpleTagMatcher()) {
        @Override
        public Object newSpan() {
            return new StrikethroughSpan();
        }
    },
    COLOR("color", new AttributeTagMatcher()),
    LINK("url", new AttributeTagMatcher());

    public final String tag;
    public final BBCode.TagMatcher matcher;

    SpanType(String tag, BBCode.TagMatcher matcher) {
        this.tag = tag;
        this.matcher = matcher;
    }

    /**
     * A new span object for each range, since one span object styles only one range of a text.
     * Null for COLOR and LINK.
     */
    public Object newSpan() {
        return null;
    }

    /**
     * The value after "=" in an open tag such as "[color=#ff0000]", or null when the tag has none.
     */
    public String parseArgument(String value) {
        if (value == null || !(matcher instanceof AttributeTagMatcher)) {
            return null;
        }
        return ((AttributeTagMatcher) matcher).extractValue(value, this);
    }
}
