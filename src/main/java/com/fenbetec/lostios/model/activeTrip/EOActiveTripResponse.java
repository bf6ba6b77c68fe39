package com.fenbetec.lostios.model.activeTrip;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Server reply to the active-trip query: a status text and a list of EOActiveTripData. When the
 * reply has no data key, getData returns null, not an empty list.
 */
public class EOActiveTripResponse implements Serializable {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("data")
    @Expose
    private List<EOActiveTripData> data;

    public String getStatus() {
        return status;
    }

    public List<EOActiveTripData> getData() {
        return data;
    }
}
