package com.fenbetec.lostios.networking.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MScheduleJobRequest implements Serializable{

    /**
     * custid is an int here, whereas MWelletRechageRequest sends custid as a String.
     */
    @SerializedName("custid")
    @Expose
    private int custid;
    @SerializedName("domainid")
    @Expose
    private int domainid;
    @SerializedName("vehicletype")
    @Expose
    private String vehicletype;
    @SerializedName("pickupaddress")
    @Expose
    private String pickupaddress;
    /**
     * Coordinates are Strings, not numbers. No range or format is checked here, and the text that
     * is set, e.g. "12.9716", is sent as-is.
     */
    @SerializedName("clat")
    @Expose
    private String clat;
    @SerializedName("clng")
    @Expose
    private String clng;
    @SerializedName("dropaddress")
    @Expose
    private String dropaddress;
    @SerializedName("droplat")
    @Expose
    private String droplat;
    @SerializedName("droplng")
    @Expose
    private String droplng;
    /**
     * This is kept as free text. Nothing here enforces a date or time format.
     */
    @SerializedName("pickuptime")
    @Expose
    private String pickuptime;
    /**
     * Day flags are ints rather than booleans, so any value set is sent unchanged. An unset day is
     * sent as 0.
     */
    @SerializedName("isMonday")
    @Expose
    private int isMonday;
    /**
     * The key text is isTuseday, as annotated. Changing the annotation changes what the server
     * receives.
     */
    @SerializedName("isTuseday")
    @Expose
    private int isTuseday;
    @SerializedName("isWednesday")
    @Expose
    private int isWednesday;
    @SerializedName("isThursday")
    @Expose
    private int isThursday;
    @SerializedName("isFriday")
    @Expose
    private int isFriday;
    @SerializedName("isSaturday")
    @Expose
    private int isSaturday;
    @SerializedName("isSunday")
    @Expose
    private int isSunday;
    /**
     * isRecurring is an int, not a boolean. Nothing here ties it to the day flags.
     */
    @SerializedName("isRecurring")
    @Expose
    private int isRecurring;
    /**
     * driverType and paymentType have no default. With a default Gson, they are omitted until set.
     */
    @SerializedName("driverType")
    @Expose
    private String driverType;
    @SerializedName("paymentType")
    @Expose
    private String paymentType;

    /**
     *
     * @return
     * The paymentType
     */
    public String getPaymentType() {
        return paymentType;
    }

    /**
     *
     * @param paymentType
     * The paymentType
     */
    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    /**
     *
     * @return
     * The driverType
     */
    public String getDriverType() {
        return driverType;
    }

    /**
     *
     * @param driverType
     * The driverType
     */
    public void setDriverType(String driverType) {
        this.driverType = driverType;
    }

    /**
     *
     * @return
     * The custid
     */
    public int getCustid() {
        return custid;
    }

    /**
     *
     * @param custid
     * The custid
     */
    public void setCustid(int custid) {
        this.custid = custid;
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

    /**
     *
     * @return
     * The vehicletype
     */
    public String getVehicletype() {
        return vehicletype;
    }

    /**
     *
     * @param vehicletype
     * The vehicletype
     */
    public void setVehicletype(String vehicletype) {
        this.vehicletype = vehicletype;
    }

    /**
     *
     * @return
     * The pickupaddress
     */
    public String getPickupaddress() {
        return pickupaddress;
    }

    /**
     *
     * @param pickupaddress
     * The pickupaddress
     */
    public void setPickupaddress(String pickupaddress) {
        this.pickupaddress = pickupaddress;
    }

    /**
     *
     * @return
     * The clat
     */
    public String getClat() {
        return clat;
    }

    /**
     *
     * @param clat
     * The clat
     */
    public void setClat(String clat) {
        this.clat = clat;
    }

    /**
     *
     * @return
     * The clng
     */
    public String getClng() {
        return clng;
    }

    /**
     *
     * @param clng
     * The clng
     */
    public void setClng(String clng) {
        this.clng = clng;
    }

    /**
     *
     * @return
     * The dropaddress
     */
    public String getDropaddress() {
        return dropaddress;
    }

    /**
     *
     * @param dropaddress
     * The dropaddress
     */
    public void setDropaddress(String dropaddress) {
        this.dropaddress = dropaddress;
    }

    /**
     *
     * @return
     * The droplat
     */
    public String getDroplat() {
        return droplat;
    }

    /**
     *
     * @param droplat
     * The droplat
     */
    public void setDroplat(String droplat) {
        this.droplat = droplat;
    }

    /**
     *
     * @return
     * The droplng
     */
    public String getDroplng() {
        return droplng;
    }

    /**
     *
     * @param droplng
     * The droplng
     */
    public void setDroplng(String droplng) {
        this.droplng = droplng;
    }

    /**
     *
     * @return
     * The pickuptime
     */
    public String getPickuptime() {
        return pickuptime;
    }

    /**
     *
     * @param pickuptime
     * The pickuptime
     */
    public void setPickuptime(String pickuptime) {
        this.pickuptime = pickuptime;
    }

    /**
     *
     * @return
     * The isMonday
     */
    public int getIsMonday() {
        return isMonday;
    }

    /**
     *
     * @param isMonday
     * The isMonday
     */
    public void setIsMonday(int isMonday) {
        this.isMonday = isMonday;
    }

    /**
     *
     * @return
     * The isTuseday
     */
    public int getIsTuseday() {
        return isTuseday;
    }

    /**
     *
     * @param isTuseday
     * The isTuseday
     */
    public void setIsTuseday(int isTuseday) {
        this.isTuseday = isTuseday;
    }

    /**
     *
     * @return
     * The isWednesday
     */
    public int getIsWednesday() {
        return isWednesday;
    }

    /**
     *
     * @param isWednesday
     * The isWednesday
     */
    public void setIsWednesday(int isWednesday) {
        this.isWednesday = isWednesday;
    }

    /**
     *
     * @return
     * The isThursday
     */
    public int getIsThursday() {
        return isThursday;
    }

    /**
     *
     * @param isThursday
     * The isThursday
     */
    public void setIsThursday(int isThursday) {
        this.isThursday = isThursday;
    }

    /**
     *
     * @return
     * The isFriday
     */
    public int getIsFriday() {
        return isFriday;
    }

    /**
     *
     * @param isFriday
     * The isFriday
     */
    public void setIsFriday(int isFriday) {
        this.isFriday = isFriday;
    }

    /**
     *
     * @return
     * The isSaturday
     */
    public int getIsSaturday() {
        return isSaturday;
    }

    /**
     *
     * @param isSaturday
     * The isSaturday
     */
    public void setIsSaturday(int isSaturday) {
        this.isSaturday = isSaturday;
    }

    /**
     *
     * @return
     * The isSunday
     */
    public int getIsSunday() {
        return isSunday;
    }

    /**
     *
     * @param isSunday
     * The isSunday
     */
    public void setIsSunday(int isSunday) {
        this.isSunday = isSunday;
    }

    /**
     *
     * @return
     * The isRecurring
     */
    public int getIsRecurring() {
        return isRecurring;
    }

    /**
     *
     * @param isRecurring
     * The isRecurring
     */
    public void setIsRecurring(int isRecurring) {
        this.isRecurring = isRecurring;
    }
}
