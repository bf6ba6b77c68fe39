package com.fenbetec.lostios.networking;

import retrofit2.Retrofit;

/**
 * Gives the Retrofit that ApiClientProxy is created from: the same instance, base URL and
 * OkHttp client as APIClient.
 */
public class NewApiClient {

    public static Retrofit getRetrofitInstance() {
        return APIClient.retrofit();
    }
}
