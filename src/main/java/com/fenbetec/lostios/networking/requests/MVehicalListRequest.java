package com.fenbetec.lostios.networking.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Fields are declared in two groups with accessors between them. Gson reads fields directly, so
 * their placement and the lower-case getters such as getpLat have no effect on the keys.
 */
public class MVehicalListRequest implements Serializable {
    @SerializedName("domainid")
    @Expose
    private int domainid;
    /**
     * Coordinates are doubles here, unlike the String coordinates of MScheduleJobRequest. Unset
     * values are sent as 0.0, which is a valid point on the map rather than a missing one.
     */
    @SerializedName("pLat")
    @Expose
    private double pLat;
    @SerializedName("pLong")
    @Expose
    private double pLong;
    @SerializedName("dLat")
    @Expose
    private double dLat;
    @SerializedName("dLong")
    @Expose
    private double dLong;
    /**
     * Cities and zip codes are Strings, so leading zeros survive, e.g. "02134". While they are
     * null, a default Gson omits them.
     */
    @SerializedName("pcity")
    @Expose
    private String pcity;
    @SerializedName("dcity")
    @Expose
    private String dcity;
    @SerializedName("pzipcode")
    @Expose
    private String pzipcode;
    @SerializedName("dzipcode")
    @Expose
    private String dzipcode;

    /**
     *
     * @return
     * The pcity
     */
    public String getPcity() {
        return pcity;
    }

    /**
     *
     * @param pcity
     * The pcity
     */
    public void setPcity(String pcity) {
        this.pcity = pcity;
    }

    /**
     *
     * @return
     * The dcity
     */
    public String getDcity() {
        return dcity;
    }

    /**
     *
     * @param dcity
     * The dcity
     */
    public void setDcity(String dcity) {
        this.dcity = dcity;
    }

    /**
     *
     * @return
     * The pzipcode
     */
    public String getPzipcode() {
        return pzipcode;
    }

    /**
     *
     * @param pzipcode
     * The pzipcode
     */
    public void setPzipcode(String pzipcode) {
        this.pzipcode = pzipcode;
    }

    /**
     *
     * @return
     * The dzipcode
     */
    public String getDzipcode() {
        return dzipcode;
    }

    /**
     *
     * @param dzipcode
     * The dzipcode
     */
    public void setDzipcode(String dzipcode) {
        this.dzipcode = dzipcode;
    }


    /**
     * Estimates are doubles, so fractional values like 12.5 pass through unchanged. Unset
     * estimates go out as 0.0.
     */
    @SerializedName("estTimeinMinutes")
    @Expose
    private double estTimeinMinutes;
    @SerializedName("estDistanceinMiles")
    @Expose
    private double estDistanceinMiles;
    /**
     * The key is esttollsAndFees with a lowercase "tolls", exactly as annotated.
     */
    @SerializedName("esttollsAndFees")
    @Expose
    private double esttollsAndFees;
    /**
     * The key "pickupAddress" is camel case, unlike the lowercase "pcity"-style keys. JSON keys
     * are case-sensitive, so the casing must stay as written.
     */
    @SerializedName("pickupAddress")
    @Expose
    private String pickupAddress;
    @SerializedName("dropoffAddress")
    @Expose
    private String dropoffAddress;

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
     * The estTimeinMinutes
     */
    public double getEstTimeinMinutes() {
        return estTimeinMinutes;
    }

    /**
     *
     * @param estTimeinMinutes
     * The estTimeinMinutes
     */
    public void setEstTimeinMinutes(double estTimeinMinutes) {
        this.estTimeinMinutes = estTimeinMinutes;
    }

    /**
     *
     * @return
     * The estDistanceinMiles
     */
    public double getEstDistanceinMiles() {
        return estDistanceinMiles;
    }

    /**
     *
     * @param estDistanceinMiles
     * The estDistanceinMiles
     */
    public void setEstDistanceinMiles(double estDistanceinMiles) {
        this.estDistanceinMiles = estDistanceinMiles;
    }

    /**
     *
     * @return
     * The esttollsAndFees
     */
    public double getEsttollsAndFees() {
        return esttollsAndFees;
    }

    /**
     *
     * @param esttollsAndFees
     * The esttollsAndFees
     */
    public void setEsttollsAndFees(double esttollsAndFees) {
        this.esttollsAndFees = esttollsAndFees;
    }

    /**
     *
     * @return
     * The pickupAddress
     */
    public String getPickupAddress() {
        return pickupAddress;
    }

    /**
     *
     * @param pickupAddress
     * The pickupAddress
     */
    public void setPickupAddress(String pickupAddress) {
        this.pickupAddress = pickupAddress;
    }

    /**
     *
     * @return
     * The dropoffAddress
     */
    public String getDropoffAddress() {
        return dropoffAddress;
    }

    /**
     *
     * @param dropoffAddress
     * The dropoffAddress
     */
    public void setDropoffAddress(String dropoffAddress) {
        this.dropoffAddress = dropoffAddress;
    }


    /**
     *
     * @return
     * The pLat
     */
    public double getpLat() {
        return pLat;
    }

    /**
     *
     * @param pLat
     * The pLat
     */
    public void setpLat(double pLat) {
        this.pLat = pLat;
    }

    /**
     *
     * @return
     * The pLong
     */
    public double getpLong() {
        return pLong;
    }

    /**
     *
     * @param pLong
     * The pLong
     */
    public void setpLong(double pLong) {
        this.pLong = pLong;
    }

    /**
     *
     * @return
     * The dLat
     */
    public double getdLat() {
        return dLat;
    }

    /**
     *
     * @param dLat
     * The dLat
     */
    public void setdLat(double dLat) {
        this.dLat = dLat;
    }

    /**
     *
     * @return
     * The dLong
     */
    public double getdLong() {
        return dLong;
    }

    /**
     *
     * @param dLong
     * The dLong
     */
    public void setdLong(double dLong) {
        this.dLong = dLong;
    }

}
