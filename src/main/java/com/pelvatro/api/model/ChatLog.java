package com.pelvatro.api.model;

import android.support.annotation.y;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ChatLog {

    /**
     * Either list stays null when its key is missing from the JSON.
     */
    @SerializedName("variables")
    @y
    public ArrayList<ChatVariable> variables;
    @SerializedName("messages")
    @y
    public ArrayList<ChatMessage>  messages;

    static public class ChatVariable {

        @SerializedName("id")
        public int    id;
        @SerializedName("value")
        @y
        public String value;
    }

    static public class ChatMessage {

        @SerializedName("text")
        @y
        public String text;

        /**
         * A missing time reads as 0.
         */
        @SerializedName("time")
        public long   time;
    }

}
