/*
 * Loads up to MESSAGE_LIMIT match log entries for the match id in the fragment's arguments and
 * turns them into styled MatchEvent texts, newest first. compute first maps each log variable id
 * to an ImageSpan or to plain text. The ImageSpan holds either a bundled drawable or a downloaded
 * bitmap. buildText then replaces each ${id} placeholder in a non-empty message from that map.
 * Event times are the message time in milliseconds plus a per-message counter, and the events are
 * sorted by them.
 */
package com.pelvatro.loaders;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.SparseArray;

import com.crashlytics.android.Crashlytics;
import com.gartario.util.logging.Log2;
import com.pelvatro.PelvaTroApplication;
import com.pelvatro.R;
import com.pelvatro.api.ApiRequest;
import com.pelvatro.api.endpoints.MatchLogsEndpoint;
import com.pelvatro.api.exception.ExceptionForUser;
import com.pelvatro.api.exception.FuckupException;
import com.pelvatro.api.exception.StatusException;
import com.pelvatro.api.model.ChatLog;
import com.pelvatro.api.model.ChatLog.ChatMessage;
import com.pelvatro.api.model.ChatLog.ChatVariable;
import com.pelvatro.model.match.MatchEvent;
import com.pelvatro.parser.MessageParser;
import com.pelvatro.ui2.ProviderFragment;
import com.pelvatro.util.Logger;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import okhttp3.Response;

public class MessageLoader extends BaseTask {

    public static final String KEY_MATCH_ID = "matchId";
    public static final int MESSAGE_LIMIT = 7;
    public long matchId = -1;

    @Override
    public boolean onItemSelected(@Nullable ProviderFragment fragment) {
        super.onItemSelected(fragment);
        // A missing KEY_MATCH_ID leaves -1, so an error is delivered and true returned instead of
        // starting the task.
        matchId = fragment.getArguments().getLong(MessageLoader.KEY_MATCH_ID, -1);
        if (matchId == -1) {
            deliverError(new ExceptionErrorResult(new RuntimeException("set KEY_MATCH_ID")));
            return true;
        }
        runTask(new MessageLoadTask(this));
        return false;
    }

    static class MessageLoadTask extends Job {

        public MessageLoadTask(BaseTask ownerRef) {
            super(ownerRef);
        }

        @Nullable
        @Override
        protected Object compute()
                throws ExceptionForUser, FuckupException, StatusException, IOException, IllegalAccessException {

            return loadMessages();
        }

        @Nullable
        protected ArrayList<MatchEvent> loadMessages()
                throws ExceptionForUser, FuckupException, StatusException, IOException, IllegalAccessException {

            MessageLoader owner = (MessageLoader) getOwner();
            MatchLogsEndpoint matchLogsEndpoint = new MatchLogsEndpoint();
            PelvaTroApplication context = PelvaTroApplication.getInstance();
            // Downloaded images are scaled to 1.3 times the log text size, truncated to int; a 20
            // px text size gives 26 px.
            int widthHeight = (int) (context.getResources().getDimension(R.dimen.log_text_size) * 1.3f);

            Response response = matchLogsEndpoint.fetch(ApiRequest.create(), owner.matchId, MESSAGE_LIMIT);
            ChatLog chatLog = matchLogsEndpoint.parseLogs(response);

            ArrayList<MatchEvent> events;
            SparseArray<Object> spans;
            // A null log, a null message list or an empty one all yield an empty event list, not
            // null.
            if (chatLog == null || chatLog.messages == null || chatLog.messages.isEmpty()) {
                events = new ArrayList<>(0);
            } else {
                // Missing variables become an empty list so that the SparseArray sizing and the
                // loop below can run.
                if (chatLog.variables == null) {
                    chatLog.variables = new ArrayList<>(0);
                }
                events = new ArrayList<>(chatLog.messages.size());
                // Offset added to each event's time so that messages from the same second get
                // distinct times.
                int t = 1;
                spans = new SparseArray<>(chatLog.variables.size());
                for (ChatVariable chatVariable : chatLog.variables) {
                    // Variables with a null value get no entry, so buildText later deletes the
                    // placeholders that refer to them.
                    if (chatVariable.value != null) {
                        if (chatVariable.value.startsWith("res://")) {
                            Field drawableField;
                            int drawableId = R.drawable.none;

                            try {
                                drawableField = R.drawable.class.getField(chatVariable.value.substring(6, chatVariable.value.length() - 4).replace("/", "_"));
                                drawableId = drawableField.getInt(null);
                            } catch (NoSuchFieldException e) {
                                Log2.logException(e);
                            }

                            ImageSpan imageSpan = new ImageSpan(context, drawableId);
                            spans.put(chatVariable.id, imageSpan);
                        } else if (chatVariable.value.startsWith("e-res://")) {
                            try {
                                // Picasso's get blocks until the image is loaded, and width 0 in
                                // resize keeps the aspect ratio at height widthHeight.
                                Bitmap bitmap = Picasso.with(context).load(chatVariable.value.substring("e-res://".length())).resize(0, widthHeight).get();
                                ImageSpan imageSpan = new ImageSpan(context, bitmap);
                                spans.put(chatVariable.id, imageSpan);
                            } catch (Exception e) {
                                Crashlytics.log(chatVariable.value);
                                Log2.logException(e, "No bitmap");
                            }
                        } else {
                            spans.put(chatVariable.id, chatVariable.value);
                        }
                    }
                }

                for (ChatMessage chatMessage : chatLog.messages) {
                    // t rises before the empty check, so skipped messages still use up a value;
                    // the first message gets 2.
                    t++;
                    // Skipping empty texts here also keeps the assert in buildText true.
                    if (TextUtils.isEmpty(chatMessage.text)) {
                        Log2.warning("Skipping message! Because is empty!");
                        continue;
                    }
                    CharSequence builtText = buildText(chatMessage, spans, response);
                    // Seconds become milliseconds plus t: two messages at time 100 with t 2 and 3
                    // give 100002 and 100003, so the later message sorts first below.
                    events.add(new MatchEvent(builtText, chatMessage.time * 1000L + t));
                }

                Collections.sort(events, new Comparator<MatchEvent>() {
                    @Override
                    public int compare(MatchEvent lhs, MatchEvent rhs) {
                        return compareByTime(lhs, rhs);
                    }

                    public int compareByTime(MatchEvent lhs, MatchEvent rhs) {
                        return Long.compare(rhs.getTimeMillis(), lhs.getTimeMillis());
                    }

                });
            }
            return events;
        }

        private CharSequence buildText(ChatMessage chatMessage, SparseArray<Object> spans, Response response) {
            assert chatMessage.text != null;
            MessageParser parser = new MessageParser();
            PelvaTroApplication context = PelvaTroApplication.getInstance();
            // The parser's result must be a SpannableStringBuilder for this cast to succeed; all
            // placeholder edits happen in that builder.
            SpannableStringBuilder stringBuilder = (SpannableStringBuilder) parser.parse(chatMessage.text, context).result;
            // string mirrors the builder's text for indexOf and is refreshed after each edit,
            // because edits shift all later positions.
            String string = stringBuilder.toString();

            for (int i = 0; i < string.length(); ) {
                final int varStart = string.indexOf("${", i);
                final int varEnd = string.indexOf("}", varStart);
                if (varStart < 0 || varEnd < 0) {
                    break;
                }
                // i moves past the closing brace before the name is parsed, so a name that is not
                // a number is logged by the catch and scanning goes on after it.
                i = varEnd + 1;

                // ${ and }
                String varName = string.substring(varStart + "${".length(), i - 1);
                // For "a ${3} b", varStart is 2, the brace is at 5, i becomes 6 and the name is
                // "3".
                try {
                    int varId = Integer.valueOf(varName);
                    Object value = spans.get(varId);
                    // An id with no entry, such as a variable whose image failed to load, is
                    // removed together with its braces.
                    if (value == null) {
                        Log2.warning("No such variable! " + varId);
                        stringBuilder.delete(varStart, i);
                        string = stringBuilder.toString();
                        // set iterator again: a placeholder right after the deleted one now starts
                        // at varStart
                        i = varStart;
                    } else if (value instanceof ImageSpan) {
                        // An image replaces the placeholder with a single "#" that carries the
                        // span, and scanning resumes just after it.
                        stringBuilder.replace(varStart, i, "#");
                        // set iterator again
                        i = varStart + 1;
                        stringBuilder.setSpan(value, varStart, i, 0);
                        string = stringBuilder.toString();
                    } else if (value instanceof CharSequence) {
                        // Text replaces the placeholder and is not scanned again, so a "${" inside
                        // a value is never expanded; "a ${3} b" with "X" becomes "a X b" and i
                        // becomes 3.
                        stringBuilder.replace(varStart, i, (CharSequence) value);
                        string = stringBuilder.toString();
                        // set iterator again, after the inserted text
                        i = varStart + ((CharSequence) value).length();
                    } else {
                        Log2.error("Fail");
                    }
                } catch (Exception e) {
                    Logger.dump(chatMessage);
                    Log2.logException(e);
                }
            }
            return stringBuilder;
        }

    }

}
