// Stands in for Google's Places SDK FindAutocompletePredictionsResponse (Gson reads the server's {"predictions":[...]}).
package com.google.android.libraries.places.api.net;

import com.google.android.libraries.places.api.model.AutocompletePrediction;

import java.util.List;

public class FindAutocompletePredictionsResponse {
    private List<AutocompletePrediction> predictions;

    public List<AutocompletePrediction> getAutocompletePredictions() {
        return predictions;
    }
}
