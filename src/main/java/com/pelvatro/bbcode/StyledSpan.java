/*
 * One styling range in marked-up text: it records a start offset, a SpanType and a raw argument
 * value, receives its end later through setEnd, and then applyTo attaches the matching Android
 * span over start..end. COLOR and LINK read their argument through type.parseArgument, while every
 * other type asks SpanType for a fresh span object.
 */
package com.pelvatro.bbcode;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.webkit.URLUtil;

import com.gartario.util.logging.Log2;

public class StyledSpan {

    public final int               start;
    private final String           value;
    public final SpanType          type;
    /**
     * Null until setEnd runs; applyTo unboxes it, so setEnd must be called before applyTo.
     */
    private Integer               end              = null;
    private String                searchText      = null;
    private String                replacement     = null;

    public StyledSpan(int start, SpanType type, String value) {
        this.start = start;
        this.type = type;
        this.value = value;
    }

    public void setEnd (int end) {
        this.end = end;
    }

    /**
     * True once setEnd has been called for this range.
     */
    public boolean hasEnd () {
        return end != null;
    }

    public void applyTo (Spannable sb, Context context) {
        if (type == SpanType.COLOR) {
            String color = type.parseArgument(value);
            if (color != null) {
                // A color string that Color.parseColor rejects is logged and skipped, leaving the
                // text unstyled.
                try {
                    int parsedColor = Color.parseColor(color);
                    sb.setSpan(new ForegroundColorSpan(parsedColor), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                } catch (IllegalArgumentException ignored) {
                    Log.v("BBC", "Can't parse color from: '" + color + "'");
                }
            }
        } else if (type == SpanType.LINK) {
            String link = type.parseArgument(value);
            // Without an argument the covered text itself is turned into a URL, e.g. a range over
            // a bare host name gets a guessed http address.
            if (link == null)
                link = URLUtil.guessUrl(sb.subSequence(start, end).toString());
            Log2.debug("Url: " + link);

            // Links that fail the URL check add no span at all.
            if (link == null || !URLUtil.isValidUrl(link))
                return;

            sb.setSpan(new URLSpan(link), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        } else {
            // Inclusive flags make text typed at either edge pick up the style too.
            sb.setSpan(type.newSpan(), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }

    }

    /**
     * Swaps the first occurrence of searchText for replacement; nothing happens while searchText
     * is null.
     */
    public void replaceIn (SpannableStringBuilder sb) {
        if (searchText != null) {
            String fullText = sb.toString();
            int startIndex = fullText.indexOf(searchText);
            sb.replace(startIndex, startIndex + searchText.length(), replacement);
        }
    }

    @Override
    public String toString () {
        return "[" + type.name() + " from: " + start + " to: " + end + "]";
    }
}
