/*
 * Gson target for a Routes API reply: a list of Route objects, each with its length, its travel
 * time and an encoded path. The nested classes implement Serializable because Java serialization
 * of the outer object needs every reachable object to be serializable.
 */
package com.fenbetec.lostios.model.direction;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Google Routes API computeRoutes answer, limited to the field mask the callers send:
 * routes.distanceMeters, routes.duration, routes.polyline.encodedPolyline.
 */
public class GoogleRoutesApiResponse implements Serializable {

    @SerializedName("routes")
    @Expose
    private List<Route> routes;

    /**
     * Null when the reply carries no routes key.
     */
    public List<Route> getRoutes() {
        return routes;
    }

    public static class Route implements Serializable {

        /**
         * A missing key leaves this int at 0.
         */
        @SerializedName("distanceMeters")
        @Expose
        private int distanceMeters;
        /**
         * Seconds with an "s" suffix, e.g. "304s".
         */
        @SerializedName("duration")
        @Expose
        private String duration;
        @SerializedName("polyline")
        @Expose
        private Polyline polyline;

        public int getDistanceMeters() {
            return distanceMeters;
        }

        /**
         * Text, so the trailing "s" must be dropped before Integer.parseInt, or that call throws
         * NumberFormatException.
         */
        public String getDuration() {
            return duration;
        }

        public Polyline getPolyline() {
            return polyline;
        }
    }

    public static class Polyline implements Serializable {

        @SerializedName("encodedPolyline")
        @Expose
        private String encodedPolyline;

        /**
         * Text in Google's encoded polyline format; it must be decoded into coordinates before it
         * can be used as a path.
         */
        public String getEncodedPolyline() {
            return encodedPolyline;
        }
    }
}
