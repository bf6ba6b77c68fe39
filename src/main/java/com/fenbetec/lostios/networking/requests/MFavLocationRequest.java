/*
 * Favourite-location body: a text id, left out of the JSON while it is null, and an int domain id
 * that is always written.
 */
package com.fenbetec.lostios.networking.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MFavLocationRequest implements Serializable {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("domainid")
    @Expose
    private int domainid;

    public void setId(String id) {
        this.id = id;
    }

    public void setDomainid(int domainid) {
        this.domainid = domainid;
    }
}
