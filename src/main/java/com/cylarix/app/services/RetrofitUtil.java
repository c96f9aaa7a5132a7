/*
 * Turns a map of request parameters into a JSON request body, through a shared instance.
 */
package com.cylarix.app.services;

import com.google.gson.Gson;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import java.util.Map;

/**
 * 把请求参数转成JSON请求体
 */
public class RetrofitUtil {
    private static RetrofitUtil instance;

    public static RetrofitUtil getInstance() {
        if (instance == null) {
            instance = new RetrofitUtil();
        }
        return instance;
    }

    public RequestBody getRequestBody(Map<String, Object> map) {
        // A new Gson serializes the map on each call. An empty map gives the body "{}", sent as
        // application/json in UTF-8.
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(map));
    }
}
