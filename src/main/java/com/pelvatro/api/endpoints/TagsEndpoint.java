/*
 * Downloads a tag list with a GET to the request's URL exactly as given, with no path added. Each
 * entry arrives as a JSON string that is decoded again into a Tag, whose short JSON keys are
 * mapped to readable fields.
 */
package com.pelvatro.api.endpoints;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pelvatro.api.ApiRequest;
import com.pelvatro.api.exception.ExceptionForUser;
import com.pelvatro.api.exception.FuckupException;
import com.pelvatro.api.exception.StatusException;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;

import okhttp3.Response;

public class TagsEndpoint {

    private RequestHelper requester = new RequestHelper();

    public Response fetch(@NonNull final ApiRequest request) throws IOException {
        return requester.execute(request, request.getUrl());
    }

    public ArrayList<Tag> parseTags(Response response) throws ExceptionForUser, FuckupException, StatusException {
        requester.checkErrors(response);
        ArrayList<Tag> finalList;

        // 304 yields an empty list, not null.
        if (response.code() == 304) {
            finalList = new ArrayList<Tag>(0);
        } else {

            requester.checkSuccess(response);

            // The server sends a list of JSON strings, each holding one encoded tag
            Type type = new TypeToken<ArrayList<String>>() { }.getType();
            Gson gson = new GsonBuilder().create();
            final ArrayList<String> list;
            try {
                list = gson.fromJson(response.body().charStream(), type);
            } finally {
                response.body().close();
            }

            // The list is sized to the string count, since each string becomes exactly one Tag.
            finalList = new ArrayList<>(list.size());

            for (final String line : list) {
                // Second decoding pass: a line such as {"m":"ab","n":"Cup"} gives a Tag with code
                // "ab" and name "Cup", while timestamp and modified stay null because their keys
                // are absent.
                final Tag value = gson.fromJson(line, Tag.class);
                finalList.add(value);
            }

        }
        return finalList;
    }

    /**
     * All four fields are boxed and nullable, so any key missing from a tag line leaves its field
     * null instead of zero.
     */
    public static class Tag {
        @SerializedName("m") @Nullable public String code;
        @SerializedName("n") @Nullable public String name;
        @SerializedName("t") @Nullable public Long timestamp;
        @SerializedName("mod") @Nullable public Integer modified;
    }

}
