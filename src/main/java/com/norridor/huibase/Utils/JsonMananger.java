package com.norridor.huibase.Utils;

import com.google.gson.Gson;
import com.norridor.huibase.BaseAsyncManager.HttpException;

/** JSON to model objects; the JSON keys are the models' field names. */
public class JsonMananger {

    private static final Gson GSON = new Gson();

    public static <T> T jsonToBean(String json, Class<T> cls) throws HttpException {
        try {
            return GSON.fromJson(json, cls);
        } catch (RuntimeException e) {
            throw new HttpException("unreadable JSON for " + cls.getSimpleName(), e);
        }
    }
}
