/*
 * Holds one active-trip entry as Gson fills it from the server's JSON and exposes it through
 * getters only. Every value, coordinates and money included, arrives as a String, so callers
 * convert it before use. A key missing from the JSON leaves its field null, and Serializable lets
 * the object travel in an Intent or Bundle.
 */
package com.fenbetec.lostios.model.activeTrip;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EOActiveTripData implements Serializable {

    /**
     * The trip id is text here but an int in EOCancelTripRequest and EORatingRequest, so passing
     * it on needs Integer.parseInt, e.g. "42" becomes 42.
     */
    @SerializedName("tripid")
    @Expose
    private String tripid;
    @SerializedName("driverid")
    @Expose
    private String driverid;
    @SerializedName("driverName")
    @Expose
    private String driverName;
    @SerializedName("driverPhoneNumber")
    @Expose
    private String driverPhoneNumber;
    @SerializedName("taxiPlateNumber")
    @Expose
    private String taxiPlateNumber;
    @SerializedName("vehicleType")
    @Expose
    private String vehicleType;
    @SerializedName("vehicle_color")
    @Expose
    private String vehicle_color;
    @SerializedName("vehicle_make")
    @Expose
    private String vehicle_make;
    /**
     * Latitude as text: Double.parseDouble("12.5") gives 12.5, and on null it throws
     * NullPointerException, so check first.
     */
    @SerializedName("driverCurrentLat")
    @Expose
    private String driverCurrentLat;
    @SerializedName("driverCurrentLng")
    @Expose
    private String driverCurrentLng;
    @SerializedName("payment_method")
    @Expose
    private String payment_method;
    @SerializedName("driver_gender")
    @Expose
    private String driver_gender;
    @SerializedName("hourly_rate")
    @Expose
    private String hourly_rate;
    /**
     * fare_amount and estimatedFare both come back as text, while EONewTripRequest sends
     * fare_amount and hourly_rate as Double.
     */
    @SerializedName("fare_amount")
    @Expose
    private String fare_amount;
    @SerializedName("estimatedFare")
    @Expose
    private String estimatedFare;
    @SerializedName("driverRating")
    @Expose
    private String driverRating;

    public String getTripid() {
        return tripid;
    }

    public String getDriverid() {
        return driverid;
    }

    public String getDriverName() {
        return driverName;
    }

    public String getDriverPhoneNumber() {
        return driverPhoneNumber;
    }

    public String getTaxiPlateNumber() {
        return taxiPlateNumber;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public String getVehicle_color() {
        return vehicle_color;
    }

    public String getVehicle_make() {
        return vehicle_make;
    }

    public String getDriverCurrentLat() {
        return driverCurrentLat;
    }

    public String getDriverCurrentLng() {
        return driverCurrentLng;
    }

    public String getPayment_method() {
        return payment_method;
    }

    public String getDriver_gender() {
        return driver_gender;
    }

    public String getHourly_rate() {
        return hourly_rate;
    }

    public String getFare_amount() {
        return fare_amount;
    }

    public String getEstimatedFare() {
        return estimatedFare;
    }

    public String getDriverRating() {
        return driverRating;
    }
}
