/*
 * Pairs passId and domainId ints for Gson. Unlike most sibling requests, the key here is
 * camel-case domainId. JSON keys are case-sensitive, so domainId and domainid are different keys,
 * and the annotation, not the field name, decides which one is sent.
 */
package com.fenbetec.lostios.networking.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MPassengerDetailsRequest implements Serializable{

    @SerializedName("passId")
    @Expose
    private int passId;
    @SerializedName("domainId")
    @Expose
    private int domainId;

    /**
     *
     * @return
     * The passId
     */
    public int getPassId() {
        return passId;
    }

    /**
     *
     * @param passId
     * The passId
     */
    public void setPassId(int passId) {
        this.passId = passId;
    }

    /**
     *
     * @return
     * The domainId
     */
    public int getDomainId() {
        return domainId;
    }

    /**
     *
     * @param domainId
     * The domainId
     */
    public void setDomainId(int domainId) {
        this.domainId = domainId;
    }

}
