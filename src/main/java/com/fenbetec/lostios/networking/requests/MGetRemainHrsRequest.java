/*
 * Carries two int identifiers that Gson writes under the keys reqid and domainid; both default to
 * 0 when no setter is called.
 */
package com.fenbetec.lostios.networking.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MGetRemainHrsRequest implements Serializable {
    /**
     * The key names match the same fields of MAddExtraTripHrsRequest, so both requests share this
     * part of their JSON shape.
     */
    @SerializedName("reqid")
    @Expose
    private int reqid;
    @SerializedName("domainid")
    @Expose
    private int domainid;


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

}
