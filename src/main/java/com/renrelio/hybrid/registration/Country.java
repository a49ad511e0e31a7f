/*
 * Serializable holder for one country's name, ISD code and ISO code, which CountryAdapter reads
 * for display and filtering.
 */
package com.renrelio.hybrid.registration;

import java.io.Serializable;

public class Country implements Serializable {
    /**
     * Each field starts empty, so a getter returns null only if its setter received null.
     */
    private String name = "", isdCode = "", isoCode = "";


    public String getIsdCode() {
        return isdCode;
    }

    public String getIsoCode() {
        return isoCode;
    }

    public String getName() {
        return name;
    }

    public void setIsdCode(String isdCode) {
        this.isdCode = isdCode;
    }

    public void setIsoCode(String isoCode) {
        this.isoCode = isoCode;
    }

    public void setName(String name) {
        this.name = name;
    }

}
