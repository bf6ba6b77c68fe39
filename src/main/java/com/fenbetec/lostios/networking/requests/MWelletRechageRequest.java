package com.fenbetec.lostios.networking.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MWelletRechageRequest implements Serializable{

    /**
     * custid is a String here but an int in MScheduleJobRequest.
     */
    @SerializedName("custid")
    @Expose
    private String custid;
    /**
     * credit is a String, so the amount goes out quoted, e.g. "credit":"25.00", with no numeric
     * check here. A trailing zero survives, unlike with a double, which would send 25.0.
     */
    @SerializedName("credit")
    @Expose
    private String credit;
    @SerializedName("domainid")
    @Expose
    private int domainid;
    @SerializedName("note")
    @Expose
    private String note;

    /**
     *
     * @return
     * The custid
     */
    public String getCustid() {
        return custid;
    }

    /**
     *
     * @param custid
     * The custid
     */
    public void setCustid(String custid) {
        this.custid = custid;
    }

    /**
     *
     * @return
     * The credit
     */
    public String getCredit() {
        return credit;
    }

    /**
     *
     * @param credit
     * The credit
     */
    public void setCredit(String credit) {
        this.credit = credit;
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
     * The note
     */
    public String getNote() {
        return note;
    }

    /**
     *
     * @param note
     * The note
     */
    public void setNote(String note) {
        this.note = note;
    }

}
