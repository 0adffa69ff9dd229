package com.taltator.flitrack.vts.remote;

import android.os.Handler;
import android.os.Looper;

import com.taltator.flitrack.vts.extra.AppHelper;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the ApiService: the activation server until activation stores the server URL, that
 * server after.
 */
public final class ApiClient {

    // The service for the last URL asked for, so that each refresh does not build a new client.
    private static String serviceUrl;
    private static ApiService service;

    private ApiClient() {
    }

    public static synchronized ApiService create(AppHelper helper) {
        String url = helper.getServerUrl().isEmpty() ? helper.getActivationUrl() : helper.getServerUrl();
        if (url.equals(serviceUrl)) {
            return service;
        }
        service = new Retrofit.Builder()
                .baseUrl(url.endsWith("/") ? url : url + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                // Call answers are handled on the main thread, as the screens update views.
                .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                .build()
                .create(ApiService.class);
        serviceUrl = url;
        return service;
    }
}
