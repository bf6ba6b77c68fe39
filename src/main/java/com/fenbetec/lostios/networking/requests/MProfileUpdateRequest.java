/*
 * Nests a MProfileUpdateDataRequest under the key pd, beside a passId and a domainid, and Gson
 * serializes the nested object recursively.
 */
package com.fenbetec.lostios.networking.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MProfileUpdateRequest implements Serializable{
    /**
     * passId is a String here, so it is written as a quoted JSON value, whereas
     * MPassengerDetailsRequest sends passId as a number.
     */
    @SerializedName("passId")
    @Expose
    private String passId;
    @SerializedName("domainid")
    @Expose
    private int domainid;
    /**
     * Starts null, and a Gson instance with default settings leaves the pd key out entirely until
     * setPd is called.
     */
    @SerializedName("pd")
    @Expose
    private MProfileUpdateDataRequest pd = null;

    /**
     *
     * @return
     * The passId
     */
    public String getPassId() {
        return passId;
    }

    /**
     *
     * @param passId
     * The passId
     */
    public void setPassId(String passId) {
        this.passId = passId;
    }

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
     * The pd
     */
    public MProfileUpdateDataRequest getPd() {
        return pd;
    }

    /**
     *
     * @param pd
     * The pd
     */
    public void setPd(MProfileUpdateDataRequest pd) {
        this.pd = pd;
    }
}
