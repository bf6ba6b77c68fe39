/*
 * One nearby driver as the server sends it: an id and a position given as latitude and longitude
 * strings, which callers parse into numbers before any numeric use.
 */
package com.fenbetec.lostios.model.nearByDriver;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EONearByDriverData implements Serializable {

    @SerializedName("driverid")
    @Expose
    private String driverid;
    @SerializedName("lat")
    @Expose
    private String lat;
    @SerializedName("lng")
    @Expose
    private String lng;

    public String getDriverid() {
        return driverid;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }
}
