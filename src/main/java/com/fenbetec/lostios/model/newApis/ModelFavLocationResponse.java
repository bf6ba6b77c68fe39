package com.fenbetec.lostios.model.newApis;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Reply listing saved favourite places: a message and a list of ModelFavLocations, null when the
 * server sends no data key.
 */
public class ModelFavLocationResponse implements Serializable {

    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("data")
    @Expose
    private List<ModelFavLocations> data;

    public String getMessage() {
        return message;
    }

    public List<ModelFavLocations> getData() {
        return data;
    }
}
