package com.fenbetec.lostios.model.cancelTrip;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Cancel-trip body with int ids; ints are always written, so a setter that is never called sends 0
 * instead of leaving the key out.
 */
public class EOCancelTripRequest implements Serializable {

    @SerializedName("tripid")
    @Expose
    private int tripid;
    @SerializedName("domainid")
    @Expose
    private int domainid;

    public void setTripid(int tripid) {
        this.tripid = tripid;
    }

    public void setDomainid(int domainid) {
        this.domainid = domainid;
    }
}
