package com.pelvatro.parser;

import android.text.Spanned;
import android.text.style.StyleSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/**
 * The log line parser: BBCode tags become spans, other brackets and placeholders stay as text.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageParserTest {

    @Test
    public void tagsBecomeSpansOnTheirText() {
        Spanned text = (Spanned) new MessageParser().parse(
                "[b]frost[/b] hit [b]bolt[/b] [color=#ff0000]${1}[/color] [url=http://a.example/]vod[/url] [x] [i]open",
                RuntimeEnvironment.getApplication()).result;

        assertEquals("frost hit bolt ${1} vod [x] open", text.toString());
        ForegroundColorSpan[] colors = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(1, colors.length);
        assertEquals("${1}", text.subSequence(text.getSpanStart(colors[0]), text.getSpanEnd(colors[0])).toString());
        URLSpan[] links = text.getSpans(0, text.length(), URLSpan.class);
        assertEquals("http://a.example/", links[0].getURL());
        // both bold ranges keep their style; the unclosed [i] styles nothing
        StyleSpan[] styles = text.getSpans(0, text.length(), StyleSpan.class);
        assertEquals(2, styles.length);
        assertEquals("frost", text.subSequence(text.getSpanStart(styles[0]), text.getSpanEnd(styles[0])).toString());
        assertEquals("bolt", text.subSequence(text.getSpanStart(styles[1]), text.getSpanEnd(styles[1])).toString());
    }
}
