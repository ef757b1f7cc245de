package com.jalrefen.bombercaffe.api;

import com.jalrefen.bombercaffe.helpers.Config;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the web service client once. The system property api.base.url, when set, replaces
 * Config.API_BASE_URL as the server address.
 */
public class ApiClient {

    private static ApiInterface apiInterface;

    public static String getBaseUrl() {
        return System.getProperty("api.base.url", Config.API_BASE_URL);
    }

    public static ApiInterface getClient() {
        if (apiInterface == null) {
            apiInterface = new Retrofit.Builder()
                    .baseUrl(getBaseUrl())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(ApiInterface.class);
        }
        return apiInterface;
    }
}
