/*
 * BBCode.parse strips the known tags into a plain StringBuilder and returns their spans. Each span
 * that got an end is then applied to a SpannableStringBuilder over that plain text. The Context is
 * used only by applyTo.
 */
package com.pelvatro.parser;

import android.content.Context;
import android.text.SpannableStringBuilder;

import com.pelvatro.bbcode.BBCode;
import com.pelvatro.bbcode.StyledSpan;

import java.util.ArrayList;

/**
 * Turns one log line written in BBCode into styled text. Tags that are never closed style nothing.
 */
public class MessageParser {

    public static class Result {
        public final CharSequence result;

        Result(CharSequence result) {
            this.result = result;
        }
    }

    public Result parse(String text, Context context) {
        // Sized to the input, since stripping tags never makes the text longer.
        StringBuilder plain = new StringBuilder(text.length());
        ArrayList<StyledSpan> spans = BBCode.parse(text, plain);
        SpannableStringBuilder builder = new SpannableStringBuilder(plain);
        for (StyledSpan span : spans) {
            if (span.hasEnd()) {
                span.applyTo(builder, context);
            }
        }
        return new Result(builder);
    }
}
