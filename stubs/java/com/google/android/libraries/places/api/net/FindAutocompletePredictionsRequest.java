// Stands in for Google's Places SDK FindAutocompletePredictionsRequest.
package com.google.android.libraries.places.api.net;

public class FindAutocompletePredictionsRequest {
    private final String query;

    private FindAutocompletePredictionsRequest(String query) {
        this.query = query;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getQuery() {
        return query;
    }

    /**
     * Keeps only the query, where the real builder also takes location bias, session token and
     * type filters.
     */
    public static class Builder {
        private String query;

        public Builder setQuery(String query) {
            this.query = query;
            return this;
        }

        public FindAutocompletePredictionsRequest build() {
            return new FindAutocompletePredictionsRequest(query);
        }
    }
}
