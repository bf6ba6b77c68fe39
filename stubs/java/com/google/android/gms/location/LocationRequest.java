// Stand-in for Google Play services' LocationRequest: priority and update intervals of a location request.
package com.google.android.gms.location;

/**
 * Holds a request's priority and intervals, set by its setters or its Builder. Only
 * getIntervalMillis reads one back, unlike Play services, whose LocationRequest also has
 * getPriority and getMinUpdateIntervalMillis.
 */
public final class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = Priority.PRIORITY_HIGH_ACCURACY;

    private int priority;
    private long intervalMillis;
    private long minUpdateIntervalMillis;

    private LocationRequest(int priority, long intervalMillis, long minUpdateIntervalMillis) {
        this.priority = priority;
        this.intervalMillis = intervalMillis;
        this.minUpdateIntervalMillis = minUpdateIntervalMillis;
    }

    /** A request of balanced priority, every hour, at most every ten minutes. */
    public static LocationRequest create() {
        return new LocationRequest(Priority.PRIORITY_BALANCED_POWER_ACCURACY, 3600000, 600000);
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public LocationRequest setInterval(long millis) {
        intervalMillis = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        minUpdateIntervalMillis = millis;
        return this;
    }

    public long getIntervalMillis() {
        return intervalMillis;
    }

    public static final class Builder {
        private final int priority;
        private final long intervalMillis;
        private long minUpdateIntervalMillis;

        public Builder(long intervalMillis) {
            this(Priority.PRIORITY_BALANCED_POWER_ACCURACY, intervalMillis);
        }

        public Builder(int priority, long intervalMillis) {
            this.priority = priority;
            this.intervalMillis = intervalMillis;
            this.minUpdateIntervalMillis = intervalMillis;
        }

        public Builder setMinUpdateIntervalMillis(long millis) {
            minUpdateIntervalMillis = millis;
            return this;
        }

        public LocationRequest build() {
            return new LocationRequest(priority, intervalMillis, minUpdateIntervalMillis);
        }
    }
}
