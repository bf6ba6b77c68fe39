/*
 * Pairs domainid and trackid ints that Gson writes under those exact keys. The accessors are
 * listed in the opposite order to the fields, which does not affect the JSON, since Gson reads the
 * fields directly.
 */
package com.fenbetec.lostios.networking.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MPackageTackByIDRequest implements Serializable {

    @SerializedName("domainid")
    @Expose
    private int domainid;
    @SerializedName("trackid")
    @Expose
    private int trackid;

    /**
     *
     * @return
     * The trackid
     */
    public int getTrackid() {
        return trackid;
    }

    /**
     *
     * @param trackid
     * The trackid
     */
    public void setTrackid(int trackid) {
        this.trackid = trackid;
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
