/*
 * Mutable chat row: a type constant, the text, the sender name, a time in milliseconds, and
 * whether the server has confirmed it. Null text and user are replaced at construction, so the
 * getters never return null.
 */
package com.pelvatro.chat;

import android.support.annotation.Nullable;

public class ChatMessage {
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_OWN = 1;
    public static final int TYPE_MODERATOR = 2;

    private int type;
    private String text;
    private String user;
    private long time;
    /**
     * Package-visible; false marks a local line still waiting for the server's echo.
     */
    boolean sent = false;

    public ChatMessage(final int type, @Nullable final String text, @Nullable final String user, final long time) {
        this(type, text, user, time, false);
    }

    public ChatMessage(final int type, @Nullable final String text, @Nullable final String user, final long time, final boolean isSent) {
        this.type = type;
        this.text = text == null ? "error" : text;
        this.user = user == null ? "unknown" : user;
        this.time = time;
        this.sent = isSent;
    }

    public int getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public String getUser() {
        return user;
    }

    public boolean isSent() {
        return sent;
    }

    public void setSent(final boolean sent) {
        this.sent = sent;
    }

    public boolean isSameUser(ChatMessage another) {
        return user.equals(another.user);
    }

    public void appendText(ChatMessage another) {
        // Joins with a newline, so a merged row keeps each line on its own.
        text += "\n" + another.text;
    }

    public long getTime() {
        return time;
    }
}
