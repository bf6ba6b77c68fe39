/*
 * Holds three int values that Gson writes under the keys reqid, domainid and minutesToAdd;
 * Serializable also lets the object pass through Java serialization.
 */
package com.fenbetec.lostios.networking.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MAddExtraTripHrsRequest implements Serializable{

    @SerializedName("reqid")
    @Expose
    private int reqid;
    @SerializedName("domainid")
    @Expose
    private int domainid;
    /**
     * A plain int, so only whole values can be sent, and an unset field is written as 0 rather
     * than left out, since Gson always writes primitives.
     */
    @SerializedName("minutesToAdd")
    @Expose
    private int minutesToAdd;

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
     * The reqid
     */
    public int getReqid() {
        return reqid;
    }

    /**
     *
     * @param reqid
     * The reqid
     */
    public void setReqid(int reqid) {
        this.reqid = reqid;
    }

    /**
     *
     * @return
     * The minutesToAdd
     */
    public int getMinutesToAdd() {
        return minutesToAdd;
    }

    /**
     *
     * @param minutesToAdd
     * The minutesToAdd
     */
    public void setMinutesToAdd(int minutesToAdd) {
        this.minutesToAdd = minutesToAdd;
    }
}
