// Stands in for Google's Places SDK PlacesClient: asks the place search of the server at lostios.api over HTTP.
package com.google.android.libraries.places.api.net;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class PlacesClient {
    private static final Executor EXECUTOR = Executors.newCachedThreadPool();
    private final Gson gson = new Gson();

    public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request) {
        return Tasks.call(EXECUTOR, () -> get("places/autocomplete?input=" + URLEncoder.encode(request.getQuery(), "UTF-8"),
                FindAutocompletePredictionsResponse.class));
    }

    public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
        return Tasks.call(EXECUTOR, () -> get("places/details?placeId=" + URLEncoder.encode(request.getPlaceId(), "UTF-8"),
                FetchPlaceResponse.class));
    }

    /** Runs on the executor; listeners of the returned Task get the result on the main thread. */
    private <T> T get(String path, Class<T> type) throws IOException {
        String base = System.getProperty("lostios.api", "https://places.googleapis.com/");
        HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
        try {
            // A non-200 answer fails the Task with an IOException, unlike the SDK, which fails it
            // with an ApiException.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + path);
            }
            try (Reader reader = new InputStreamReader(connection.getInputStream(), "UTF-8")) {
                return gson.fromJson(reader, type);
            }
        } finally {
            connection.disconnect();
        }
    }
}
