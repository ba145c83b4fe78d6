/*
 * Builds the Retrofit used for API calls, with Gson parsing the JSON bodies.
 */
package com.qualatro.takvideo.api;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class apiClient {
    /**
     * The API's base URL; the default is the stand-in server of stubs/ApiServer.java on this
     * machine.
     */
    public static String BASE_URL = "http://localhost:8080/api/";

    /**
     * A new instance is built on each call, so a changed BASE_URL counts from the next call on;
     * the URL must end in a slash or Retrofit throws.
     */
    public static Retrofit getClient() {
        return new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
