/*
 * Wraps Gson with a fresh default instance on each call, so no custom adapters apply. The Type
 * overload covers generic types such as lists.
 */
package com.pelvatro.api;

import com.google.gson.GsonBuilder;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * Json converter
 */
public class JsonConverter<T> {

    public String toJson(T data) {
        return new GsonBuilder().create().toJson(data);
    }

    public T fromJson(Reader reader, Type type) {
        return new GsonBuilder().create().fromJson(reader, type);
    }

    public T fromJson(Reader reader, Class<T> cls) {
        return new GsonBuilder().create().fromJson(reader, cls);
    }
}
