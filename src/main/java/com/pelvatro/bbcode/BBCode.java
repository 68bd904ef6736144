package com.pelvatro.bbcode;

import java.util.ArrayList;

/**
 * Reads BBCode tags such as "[b]..[/b]", "[color=#f00]..[/color]" and "[url=..]..[/url]". Brackets
 * that are no known tag stay in the text.
 */
public class BBCode {

    public interface TagMatcher {
        boolean isOpenTag(String token, SpanType type);

        boolean isCloseTag(String token, SpanType type);
    }

    /**
     * Appends the text without its known tags to out and returns one span per open tag, in the
     * order they open; a span whose close tag never comes has no end.
     */
    public static ArrayList<StyledSpan> parse(String text, StringBuilder out) {
        ArrayList<StyledSpan> spans = new ArrayList<>();
        int i = 0;
        while (i < text.length()) {
            int open = text.indexOf('[', i);
            int close = open < 0 ? -1 : text.indexOf(']', open);
            if (open < 0 || close < 0) {
                out.append(text, i, text.length());
                break;
            }
            out.append(text, i, open);
            String token = text.substring(open, close + 1);
            if (!readTag(token, out.length(), spans)) {
                out.append(token);
            }
            i = close + 1;
        }
        return spans;
    }

    /**
     * A close tag ends the latest open span of its type that has no end yet.
     */
    private static boolean readTag(String token, int position, ArrayList<StyledSpan> spans) {
        for (SpanType type : SpanType.values()) {
            if (type.matcher.isCloseTag(token, type)) {
                for (int k = spans.size() - 1; k >= 0; k--) {
                    StyledSpan span = spans.get(k);
                    if (span.type == type && !span.hasEnd()) {
                        span.setEnd(position);
                        return true;
                    }
                }
                return false;
            }
            if (type.matcher.isOpenTag(token, type)) {
                spans.add(new StyledSpan(position, type, token));
                return true;
            }
        }
        return false;
    }
}
