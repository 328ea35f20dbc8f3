package com.telletix.licensing.gen3.ws;

import java.io.Serializable;

import org.apache.axis.description.TypeDesc;

/**
 * The request to return licenses to the licensing server.
 */
public class LicenseResetGen3Request implements Serializable {
    private ArrayOfSWLicenseGen3 gen3Licenses;

    public ArrayOfSWLicenseGen3 getGen3Licenses() {
        return gen3Licenses;
    }

    public void setGen3Licenses(ArrayOfSWLicenseGen3 gen3Licenses) {
        this.gen3Licenses = gen3Licenses;
    }

    // Type metadata
    private static final TypeDesc typeDesc =
        WebServiceTypes.getTypeDesc(LicenseResetGen3Request.class, WebServiceTypes.CONTRACTS_NAMESPACE, "LicenseResetGen3Request");

    /**
     * Return type metadata object
     */
    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
