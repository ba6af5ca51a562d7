package com.norridor.huibase.BaseAction;

import org.json.JSONObject;

import java.util.Map;

public class RequestParamsModel {

    /** The params as one flat JSON object, e.g. {"userid":"123","page":"1"}. */
    public static String commonRequestParamsToJson(Map<String, String> params) {
        return new JSONObject(params).toString();
    }
}
