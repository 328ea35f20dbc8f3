package com.telletix.licensing.gen3.ws;

import java.io.Serializable;

import org.apache.axis.description.TypeDesc;

/**
 * The current license data of an activation key.
 */
public class LicenseDetailGen3Response implements Serializable {
    private String licenseData;

    public String getLicenseData() {
        return licenseData;
    }

    public void setLicenseData(String licenseData) {
        this.licenseData = licenseData;
    }

    // Type metadata
    private static final TypeDesc typeDesc =
        WebServiceTypes.getTypeDesc(LicenseDetailGen3Response.class, WebServiceTypes.CONTRACTS_NAMESPACE, "LicenseDetailGen3Response");

    /**
     * Return type metadata object
     */
    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
