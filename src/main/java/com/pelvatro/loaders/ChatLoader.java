/*
 * Loads the chat history: onItemSelected starts a ChatLoadTask, whose compute sends one request to
 * the static historyUrl and returns the tags parsed by TagsEndpoint.
 */
package com.pelvatro.loaders;

import android.support.annotation.Nullable;

import com.pelvatro.api.ApiRequest;
import com.pelvatro.api.endpoints.TagsEndpoint;
import com.pelvatro.api.exception.ExceptionForUser;
import com.pelvatro.api.exception.FuckupException;
import com.pelvatro.api.exception.StatusException;
import com.pelvatro.ui2.ProviderFragment;

import java.io.IOException;

public class ChatLoader extends BaseTask {

    public static final String KEY_MATCH_ID = "matchId";
    public long matchId = -1;

    /**
     * The chat history; runs and tests point it elsewhere with setHistoryUrl.
     */
    private static String historyUrl = "http://chat.example/load";

    /**
     * The field is static, so this changes the address for every ChatLoader; each task reads the
     * value when it builds its request.
     */
    public static void setHistoryUrl(String historyUrl) {
        ChatLoader.historyUrl = historyUrl;
    }

    @Override
    public boolean onItemSelected(@Nullable ProviderFragment fragment) {
        super.onItemSelected(fragment);
        runTask(new ChatLoadTask(this));
        return false;
    }

    static class ChatLoadTask extends Job {

        public ChatLoadTask(BaseTask ownerRef) {
            super(ownerRef);
        }

        @Nullable
        @Override
        protected Object compute() throws ExceptionForUser, FuckupException, StatusException, IOException {
            TagsEndpoint tagsEndpoint = new TagsEndpoint();
            // A fresh TagsEndpoint is built for each run, and the same instance both fetches and
            // parses.
            return tagsEndpoint.parseTags(tagsEndpoint.fetch(new ApiRequest(historyUrl)));
        }

    }

}
