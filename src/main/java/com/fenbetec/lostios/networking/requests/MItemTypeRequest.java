/*
 * Wraps a single int that Gson writes under the key domainid; an instance built without calling
 * setDomainid still sends the key, with value 0.
 */
package com.fenbetec.lostios.networking.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MItemTypeRequest implements Serializable{

    @SerializedName("domainid")
    @Expose
    private int domainid;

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
