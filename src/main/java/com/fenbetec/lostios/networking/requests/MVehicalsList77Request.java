/*
 * Holds a domainid, a distance and four boolean flags that Gson writes under the annotated keys.
 * It matches MVehicalsList158Request except that it has no islocal key. Serializable also lets the
 * object pass through Java serialization.
 */
package com.fenbetec.lostios.networking.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MVehicalsList77Request implements Serializable{

    @SerializedName("domainid")
    @Expose
    private int domainid;
    /**
     * Defaults to 0.0 and takes any double, including negative values; no range check is made
     * here.
     */
    @SerializedName("distance")
    @Expose
    private double distance;
    /**
     * nightTime and peakNightfareApplies are separate flags with no rule linking them, so a caller
     * may send any of their four combinations.
     */
    @SerializedName("nightTime")
    @Expose
    private boolean nightTime;
    @SerializedName("peakNightfareApplies")
    @Expose
    private boolean peakNightfareApplies;
    /**
     * viaApp starts false, so an instance never passed to setViaApp sends false in the JSON.
     */
    @SerializedName("viaApp")
    @Expose
    private boolean viaApp;
    /**
     * As in the 158 variant, the JSON key is isSurgePricing while the setter is setSurgePricing,
     * so a search for setIsSurgePricing finds nothing.
     */
    @SerializedName("isSurgePricing")
    @Expose
    private boolean isSurgePricing;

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
     * The distance
     */
    public double getDistance() {
        return distance;
    }

    /**
     *
     * @param distance
     * The distance
     */
    public void setDistance(double distance) {
        this.distance = distance;
    }

    /**
     *
     * @return
     * The nightTime
     */
    public boolean isNightTime() {
        return nightTime;
    }

    /**
     *
     * @param nightTime
     * The nightTime
     */
    public void setNightTime(boolean nightTime) {
        this.nightTime = nightTime;
    }

    /**
     *
     * @return
     * The peakNightfareApplies
     */
    public boolean isPeakNightfareApplies() {
        return peakNightfareApplies;
    }

    /**
     *
     * @param peakNightfareApplies
     * The peakNightfareApplies
     */
    public void setPeakNightfareApplies(boolean peakNightfareApplies) {
        this.peakNightfareApplies = peakNightfareApplies;
    }

    /**
     *
     * @return
     * The viaApp
     */
    public boolean isViaApp() {
        return viaApp;
    }

    /**
     *
     * @param viaApp
     * The viaApp
     */
    public void setViaApp(boolean viaApp) {
        this.viaApp = viaApp;
    }

    /**
     *
     * @return
     * The isSurgePricing
     */
    public boolean isSurgePricing() {
        return isSurgePricing;
    }

    /**
     *
     * @param isSurgePricing
     * The isSurgePricing
     */
    public void setSurgePricing(boolean isSurgePricing) {
        this.isSurgePricing = isSurgePricing;
    }

}
