package com.fenbetec.lostios.model.newApis;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One saved place: its id, its nickname and its coordinates, all received as text.
 */
public class ModelFavLocations implements Serializable {

    /**
     * The id is text here while MDeleteFavLocRequest.setId takes an int, so deleting a place
     * converts it with Integer.parseInt.
     */
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("nickname")
    @Expose
    private String nickname;
    @SerializedName("lat")
    @Expose
    private String lat;
    @SerializedName("lng")
    @Expose
    private String lng;

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }
}
