/*
 * Body of the CreateNewTrip call, filled through setters only. It carries the vehicle, the drop
 * and pick points with their addresses, the user and contact, the reservation flag and time, the
 * domain, the payment method, the driver gender and the hourly and fare amounts. Coordinates and
 * ids go as strings. Gson leaves out any String or Double that is still null but always writes
 * hourly_booking.
 */
package com.fenbetec.lostios.model.newTrip;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EONewTripRequest implements Serializable {

    @SerializedName("vehicle")
    @Expose
    private String vehicle;
    @SerializedName("droplng")
    @Expose
    private String droplng;
    @SerializedName("droplat")
    @Expose
    private String droplat;
    @SerializedName("dropaddress")
    @Expose
    private String dropaddress;
    @SerializedName("picklng")
    @Expose
    private String picklng;
    @SerializedName("picklat")
    @Expose
    private String picklat;
    @SerializedName("pickaddress")
    @Expose
    private String pickaddress;
    /**
     * payment_method and driver_gender are sent under the same keys that EOActiveTripData reads
     * back.
     */
    @SerializedName("userid")
    @Expose
    private String userid;
    @SerializedName("contact_number")
    @Expose
    private String contact_number;
    @SerializedName("isreserved")
    @Expose
    private String isreserved;
    @SerializedName("reservationtime")
    @Expose
    private String reservationtime;
    @SerializedName("domainid")
    @Expose
    private String domainid;
    @SerializedName("payment_method")
    @Expose
    private String payment_method;
    /**
     * An int flag, not a boolean; Gson writes it as a number, 0 unless it is set.
     */
    @SerializedName("hourly_booking")
    @Expose
    private int hourly_booking;
    @SerializedName("driver_gender")
    @Expose
    private String driver_gender;
    /**
     * A boxed Double, so an unset amount is null and left out, while a set one is written as a
     * JSON number: 12.5 goes out as 12.5, not "12.5".
     */
    @SerializedName("hourly_rate")
    @Expose
    private Double hourly_rate;
    @SerializedName("fare_amount")
    @Expose
    private Double fare_amount;

    public void setVehicle(String vehicle) {
        this.vehicle = vehicle;
    }

    public void setDroplng(String droplng) {
        this.droplng = droplng;
    }

    public void setDroplat(String droplat) {
        this.droplat = droplat;
    }

    public void setDropaddress(String dropaddress) {
        this.dropaddress = dropaddress;
    }

    public void setPicklng(String picklng) {
        this.picklng = picklng;
    }

    public void setPicklat(String picklat) {
        this.picklat = picklat;
    }

    public void setPickaddress(String pickaddress) {
        this.pickaddress = pickaddress;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setContact_number(String contact_number) {
        this.contact_number = contact_number;
    }

    public void setIsreserved(String isreserved) {
        this.isreserved = isreserved;
    }

    public void setReservationtime(String reservationtime) {
        this.reservationtime = reservationtime;
    }

    public void setDomainid(String domainid) {
        this.domainid = domainid;
    }

    public void setPayment_method(String payment_method) {
        this.payment_method = payment_method;
    }

    public void setHourly_booking(int hourly_booking) {
        this.hourly_booking = hourly_booking;
    }

    public void setDriver_gender(String driver_gender) {
        this.driver_gender = driver_gender;
    }

    public void setHourly_rate(Double hourly_rate) {
        this.hourly_rate = hourly_rate;
    }

    public void setFare_amount(Double fare_amount) {
        this.fare_amount = fare_amount;
    }
}
