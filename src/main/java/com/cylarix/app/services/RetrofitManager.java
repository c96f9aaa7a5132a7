/*
 * Builds one Retrofit client on first use and hands out the APIService it creates, with Gson for
 * bodies and RxJava adapters for call results.
 */
package com.cylarix.app.services;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;
import retrofit.RxJavaCallAdapterFactory;

/**
 * 网络请求入口, 第一次使用时按APIService.url创建Retrofit
 */
public class RetrofitManager {
    private static RetrofitManager instance;
    private APIService apiService;

    private RetrofitManager() {
        // APIService.url is read only here, so changing it after the first getInstance call does
        // not affect the client.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(APIService.url)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        apiService = retrofit.create(APIService.class);
    }

    public static RetrofitManager getInstance() {
        // The first call builds the client, and every later call returns that same instance.
        if (instance == null) {
            instance = new RetrofitManager();
        }
        return instance;
    }

    public APIService getAPIService() {
        return apiService;
    }
}
