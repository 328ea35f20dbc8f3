/*
 * Wraps the list of licences whose status is asked for; its type description is built in
 * LICENSING_NAMESPACE rather than CONTRACTS_NAMESPACE, so its element is qualified by that
 * namespace.
 */
package com.telletix.licensing.gen3.ws;

import java.io.Serializable;

import org.apache.axis.description.TypeDesc;

/**
 * The request for the status of licenses.
 */
public class LicenseStatusGen3Request implements Serializable {
    /**
     * Its wrapper type is not a Java array, so the element is described as appearing at most once.
     */
    private ArrayOfLicenseStatusGen3RequestLicenseDescription licenseDescriptions;

    public ArrayOfLicenseStatusGen3RequestLicenseDescription getLicenseDescriptions() {
        return licenseDescriptions;
    }

    public void setLicenseDescriptions(ArrayOfLicenseStatusGen3RequestLicenseDescription licenseDescriptions) {
        this.licenseDescriptions = licenseDescriptions;
    }

    // Type metadata
    private static final TypeDesc typeDesc =
        WebServiceTypes.getTypeDesc(LicenseStatusGen3Request.class, WebServiceTypes.LICENSING_NAMESPACE, "LicenseStatusGen3Request");

    /**
     * Return type metadata object
     */
    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
