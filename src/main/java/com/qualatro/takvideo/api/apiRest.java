/*
 * Declares two GET calls, each putting the user id in the path and reading back a JSON array of
 * users.
 */
package com.qualatro.takvideo.api;

import com.qualatro.takvideo.model.User;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface apiRest {
    @GET("user/followers/{id}")
    Call<List<User>> getFollowers(@Path("id") int id);

    @GET("user/following/{id}")
    Call<List<User>> getFollowing(@Path("id") int id);
}
