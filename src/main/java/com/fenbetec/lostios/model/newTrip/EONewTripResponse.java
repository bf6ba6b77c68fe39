/*
 * Reply to CreateNewTrip: a status, the new trip's id as text and a message; tripid stays null
 * when the server sends none.
 */
package com.fenbetec.lostios.model.newTrip;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EONewTripResponse implements Serializable {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("tripid")
    @Expose
    private String tripid;
    @SerializedName("message")
    @Expose
    private String message;

    public String getStatus() {
        return status;
    }

    public String getTripid() {
        return tripid;
    }

    public String getMessage() {
        return message;
    }
}
