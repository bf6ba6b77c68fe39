/*
 * One vehicle option: a name and a cost, the cost sent as text and needing parsing before any
 * arithmetic.
 */
package com.fenbetec.lostios.model.newApis;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ModelVehicles implements Serializable {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("cost")
    @Expose
    private String cost;

    public String getName() {
        return name;
    }

    public String getCost() {
        return cost;
    }
}
