/*
 * Builds one Retrofit lazily and hands out APIInterface proxies from it. An OkHttp interceptor
 * sees every request before it leaves and may rewrite where it goes. Methods that return Call
 * deliver their callbacks on the main looper, the Routes method returns an RxJava Single, and
 * bodies pass through Gson in both directions.
 */
package com.fenbetec.lostios.networking;

import android.os.Handler;
import android.os.Looper;

import com.fenbetec.lostios.model.activeTrip.EOActiveTripRequest;
import com.fenbetec.lostios.model.activeTrip.EOActiveTripResponse;
import com.fenbetec.lostios.model.cancelTrip.EOCancelTripRequest;
import com.fenbetec.lostios.model.cancelTrip.EOCancelTripResponse;
import com.fenbetec.lostios.model.direction.GoogleRoutesApiResponse;
import com.fenbetec.lostios.model.nearByDriver.EONearByDriverRequest;
import com.fenbetec.lostios.model.nearByDriver.EONearByDriverResponse;
import com.fenbetec.lostios.model.newTrip.EONewTripRequest;
import com.fenbetec.lostios.model.newTrip.EONewTripResponse;
import com.fenbetec.lostios.networking.requests.MDeleteFavLocRequest;
import com.fenbetec.lostios.networking.requests.MPassengerDetailsRequest;
import com.google.gson.JsonObject;

import io.reactivex.Single;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * The Retrofit client of the app's server (and of Google's Routes API). The base URL is the
 * system property "lostios.api" (default https://api.rides.example/). While that property is set,
 * every request, full-URL ones included, is sent to its scheme, host and port with the path kept;
 * it is read per request.
 */
public class APIClient {

    /**
     * Null until the first retrofit() call; only that synchronized method writes it, under the
     * class lock.
     */
    private static Retrofit retrofit;

    public static APIInterface getClient() {
        // Retrofit.create makes a new proxy on every call, but all of them share one OkHttp client
        // and one set of converters.
        return retrofit().create(APIInterface.class);
    }

    /**
     * The one Retrofit instance, shared with NewApiClient.
     */
    static synchronized Retrofit retrofit() {
        // The check runs under the lock, so callers racing on the first call still build only one
        // instance.
        if (retrofit == null) {
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
                Request request = chain.request();
                String base = System.getProperty("lostios.api");
                if (base != null) {
                    // HttpUrl.get throws IllegalArgumentException when the property is not an http
                    // or https URL, and this happens inside every request.
                    HttpUrl to = HttpUrl.get(base);
                    // The query string is kept as well. For example, with the property set to an
                    // http URL on port 8080, a Routes call keeps /directions/v2:computeRoutes, its
                    // headers and its body, but goes over http to that host and port.
                    HttpUrl url = request.url().newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build();
                    request = request.newBuilder().url(url).build();
                }
                return chain.proceed(request);
            }).build();
            // The base URL is read only once, at the first build; later changes to the property
            // reach requests only through the interceptor. Retrofit requires it to end in "/", or
            // build() throws.
            retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("lostios.api", "https://api.rides.example/"))
                    .client(client)
                    // Callbacks run on the main thread, as Retrofit does by itself on a device.
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }

    public interface APIInterface {
        @POST
        Call<JsonObject> Get_PassangerDetails(@Url String url, @Body MPassengerDetailsRequest request);

        @POST
        Call<JsonObject> Delete_FavLocation(@Url String url, @Body MDeleteFavLocRequest request);

        /**
         * The absolute URL ignores the base URL. Because the adapter was made with create() and no
         * scheduler, the Single runs the request on the subscribing thread, and the main-thread
         * callback executor does not apply to it.
         */
        @POST("https://routes.googleapis.com/directions/v2:computeRoutes")
        Single<GoogleRoutesApiResponse> getRoutesApiResponse(@Header("Content-Type") String contentType,
                                                             @Header("X-Goog-Api-Key") String apiKey,
                                                             @Header("X-Goog-FieldMask") String fieldMask,
                                                             @Body RequestBody body);

        /**
         * A relative path such as this one is resolved against the base URL.
         */
        @POST("NearByDrivers")
        Call<EONearByDriverResponse> nearByDrivers(@Body EONearByDriverRequest request);

        @POST("CreateNewTrip")
        Call<EONewTripResponse> createNewTrip(@Body EONewTripRequest request);

        @POST("GetActiveTrip")
        Call<EOActiveTripResponse> getActiveTrip(@Body EOActiveTripRequest request);

        @POST("CancelTrip")
        Call<EOCancelTripResponse> cancelTrip(@Body EOCancelTripRequest request);
    }
}
