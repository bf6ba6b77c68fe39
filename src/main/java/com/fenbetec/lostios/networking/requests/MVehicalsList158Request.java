/*
 * Holds a domainid, a distance and five boolean flags that Gson writes under the annotated keys.
 * It has the same keys as MVehicalsList77Request, plus islocal. Gson reads the fields, not the
 * accessors, so the keys stay as annotated whatever the getters are called.
 */
package com.fenbetec.lostios.networking.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MVehicalsList158Request implements Serializable {

    @SerializedName("domainid")
    @Expose
    private int domainid;
    /**
     * A double, so fractional values such as 12.4 are kept; it defaults to 0.0.
     */
    @SerializedName("distance")
    @Expose
    private double distance;
    /**
     * Every boolean flag starts false, and Gson writes false rather than leaving it out, so an
     * unset flag is sent as false.
     */
    @SerializedName("nightTime")
    @Expose
    private boolean nightTime;
    @SerializedName("peakNightfareApplies")
    @Expose
    private boolean peakNightfareApplies;
    @SerializedName("viaApp")
    @Expose
    private boolean viaApp;
    /**
     * The JSON key stays isSurgePricing even though the accessors are isSurgePricing and
     * setSurgePricing; bean-style tools that infer a property from those names would see
     * surgePricing instead.
     */
    @SerializedName("isSurgePricing")
    @Expose
    private boolean isSurgePricing;
    /**
     * Only this variant carries islocal; its getter name isIslocal comes from putting is in front
     * of the field name islocal.
     */
    @SerializedName("islocal")
    @Expose
    private boolean islocal;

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

    /**
     *
     * @return
     * The islocal
     */
    public boolean isIslocal() {
        return islocal;
    }

    /**
     *
     * @param islocal
     * The islocal
     */
    public void setIslocal(boolean islocal) {
        this.islocal = islocal;
    }


}
