/*
 * Builds a fresh Retrofit on every call, with a Gson converter for the JSON answers.
 */
package com.fendeto.Connection;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AppConfig {
    /**
     * The backend's address is a setting: the system property api.base.url, else this machine.
     * Callbacks run on the main looper, because the callers publish results through setValue.
     */
    public static Retrofit getRetrofit() {
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("api.base.url", "http://localhost:8080/"))
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
