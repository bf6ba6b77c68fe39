/*
 * Reply to a cancel request: a status and a message text, each left null by Gson when the server
 * omits it.
 */
package com.fenbetec.lostios.model.cancelTrip;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EOCancelTripResponse implements Serializable {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("message")
    @Expose
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
