/*
 * Body of the favourite-delete call: the place id and the domain id as ints, both always written,
 * as 0 if never set.
 */
package com.fenbetec.lostios.networking.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MDeleteFavLocRequest implements Serializable {

    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("domainid")
    @Expose
    private int domainid;

    public void setId(int id) {
        this.id = id;
    }

    public void setDomainid(int domainid) {
        this.domainid = domainid;
    }
}
