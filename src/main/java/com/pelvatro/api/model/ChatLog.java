/*
 * Gson model of a chat log made of two independent lists: id/value variables and timed text
 * messages.
 */
package com.pelvatro.api.model;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ChatLog {

    /**
     * Gson leaves either list null when its key is missing, so callers must check before
     * iterating.
     */
    @SerializedName("variables")
    @Nullable
    public ArrayList<ChatVariable> variables;
    @SerializedName("messages")
    @Nullable
    public ArrayList<ChatMessage>  messages;

    static public class ChatVariable {

        @SerializedName("id")
        public int    id;
        @SerializedName("value")
        @Nullable
        public String value;
    }

    static public class ChatMessage {

        @SerializedName("text")
        @Nullable
        public String text;

        @SerializedName("time")
        public long   time;
    }

}
