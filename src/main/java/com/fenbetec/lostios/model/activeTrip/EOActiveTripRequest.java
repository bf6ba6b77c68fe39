/*
 * Request body that carries only the passenger id; Gson leaves pid out of the JSON while setPid
 * has not been called, because it skips null fields.
 */
package com.fenbetec.lostios.model.activeTrip;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EOActiveTripRequest implements Serializable {

    @SerializedName("pid")
    @Expose
    private String pid;

    public void setPid(String pid) {
        this.pid = pid;
    }
}
