package com.fenbetec.lostios.networking.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MUpdateTripFareRequest implements Serializable{

    @SerializedName("domainid")
    @Expose
    private int domainid;
    /**
     * userid, tripid and domainid are ints. Unset ones are sent as 0, which cannot be told apart
     * from a real 0.
     */
    @SerializedName("userid")
    @Expose
    private int userid;
    @SerializedName("tripid")
    @Expose
    private int tripid;
    /**
     * This is a double, not a decimal type. For example, 0.1 + 0.2 is sent as 0.30000000000000004,
     * so any rounding has to happen before the value is set.
     */
    @SerializedName("amount")
    @Expose
    private double amount;

    /**
     *
     * @return
     * The domainid
     */
    public int getDomainid() {
        return domainid;
    }

    /**
     *
     * @param domainid
     * The domainid
     */
    public void setDomainid(int domainid) {
        this.domainid = domainid;
    }

    /**
     *
     * @return
     * The userid
     */
    public int getUserid() {
        return userid;
    }

    /**
     *
     * @param userid
     * The userid
     */
    public void setUserid(int userid) {
        this.userid = userid;
    }

    /**
     *
     * @return
     * The tripid
     */
    public int getTripid() {
        return tripid;
    }

    /**
     *
     * @param tripid
     * The tripid
     */
    public void setTripid(int tripid) {
        this.tripid = tripid;
    }

    /**
     *
     * @return
     * The amount
     */
    public double getAmount() {
        return amount;
    }

    /**
     *
     * @param amount
     * The amount
     */
    public void setAmount(double amount) {
        this.amount = amount;
    }

}
