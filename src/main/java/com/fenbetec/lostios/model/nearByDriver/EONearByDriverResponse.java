package com.fenbetec.lostios.model.nearByDriver;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Reply to NearByDrivers: a status text and a list of EONearByDriverData; getData returns null,
 * not an empty list, when the server omits data.
 */
public class EONearByDriverResponse implements Serializable {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("data")
    @Expose
    private List<EONearByDriverData> data;

    public String getStatus() {
        return status;
    }

    public List<EONearByDriverData> getData() {
        return data;
    }
}
