/*
 * Rating body naming the trip, driver, customer and domain as ints. Ids held as strings, such as
 * EOActiveTripData.getTripid(), need Integer.parseInt first, and any id never set is sent as 0.
 */
package com.fenbetec.lostios.model.rating;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EORatingRequest implements Serializable {

    @SerializedName("tripid")
    @Expose
    private int tripid;
    @SerializedName("driverid")
    @Expose
    private int driverid;
    @SerializedName("customerid")
    @Expose
    private int customerid;
    @SerializedName("domainid")
    @Expose
    private int domainid;

    public void setTripid(int tripid) {
        this.tripid = tripid;
    }

    public void setDriverid(int driverid) {
        this.driverid = driverid;
    }

    public void setCustomerid(int customerid) {
        this.customerid = customerid;
    }

    public void setDomainid(int domainid) {
        this.domainid = domainid;
    }
}
