/*
 * Body of the NearByDrivers call: domain, passenger id, vehicle type and the search point, all
 * sent as text. The class has setters only, and Gson drops any field left null, so the server
 * receives just the keys that were set.
 */
package com.fenbetec.lostios.model.nearByDriver;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EONearByDriverRequest implements Serializable {

    @SerializedName("domainid")
    @Expose
    private String domainid;
    @SerializedName("pid")
    @Expose
    private String pid;
    @SerializedName("vtype")
    @Expose
    private String vtype;
    @SerializedName("lat")
    @Expose
    private String lat;
    @SerializedName("lng")
    @Expose
    private String lng;

    public void setDomainid(String domainid) {
        this.domainid = domainid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setVtype(String vtype) {
        this.vtype = vtype;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }
}
