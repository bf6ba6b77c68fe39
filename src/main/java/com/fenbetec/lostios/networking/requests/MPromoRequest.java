/*
 * Holds four values that Gson writes under the keys domainid, customerid, amountspent and ccode,
 * mixing an int, two strings and a double.
 */
package com.fenbetec.lostios.networking.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MPromoRequest implements Serializable {
    @SerializedName("domainid")
    @Expose
    private int domainid;
    /**
     * customerid is a String, so a null value is left out under default Gson settings, whereas the
     * int domainid is always written.
     */
    @SerializedName("customerid")
    @Expose
    private String customerid;
    /**
     * A double, so Gson writes it as a JSON number such as 12.5; binary rounding means a value
     * like 0.1 is not held exactly.
     */
    @SerializedName("amountspent")
    @Expose
    private double amountspent;
    /**
     * The blank line between the two annotations has no effect; both still apply to ccode.
     */
    @SerializedName("ccode")

    @Expose
    private String ccode;

    /**
     *
     * @return
     * The ccode
     */
    public String getCcode() {
        return ccode;
    }

    /**
     *
     * @param ccode
     * The ccode
     */
    public void setCcode(String ccode) {
        this.ccode = ccode;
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
     * The customerid
     */
    public String getCustomerid() {
        return customerid;
    }

    /**
     *
     * @param customerid
     * The customerid
     */
    public void setCustomerid(String customerid) {
        this.customerid = customerid;
    }

    /**
     *
     * @return
     * The amountspent
     */
    public double getAmountspent() {
        return amountspent;
    }

    /**
     *
     * @param amountspent
     * The amountspent
     */
    public void setAmountspent(double amountspent) {
        this.amountspent = amountspent;
    }
}
