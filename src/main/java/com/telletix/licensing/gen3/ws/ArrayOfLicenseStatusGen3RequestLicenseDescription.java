/*
 * Serializable bean that wraps the array of license descriptions sent in a status request. Its XML
 * type lies in the licensing namespace, not the contracts namespace, and Axis reads it through the
 * static getTypeDesc. Unlike the other array wrappers, it has no indexed accessors.
 */
package com.telletix.licensing.gen3.ws;

import java.io.Serializable;

import org.apache.axis.description.TypeDesc;

/**
 * The installed licenses whose status is asked for.
 */
public class ArrayOfLicenseStatusGen3RequestLicenseDescription implements Serializable {
    private LicenseStatusGen3RequestLicenseDescription[] licenseStatusGen3RequestLicenseDescription;

    public LicenseStatusGen3RequestLicenseDescription[] getLicenseStatusGen3RequestLicenseDescription() {
        return licenseStatusGen3RequestLicenseDescription;
    }

    /**
     * Keeps the caller's array reference as is, so later changes to that array show in what the
     * getter returns.
     */
    public void setLicenseStatusGen3RequestLicenseDescription(LicenseStatusGen3RequestLicenseDescription[] licenseStatusGen3RequestLicenseDescription) {
        this.licenseStatusGen3RequestLicenseDescription = licenseStatusGen3RequestLicenseDescription;
    }

    // Type metadata
    private static final TypeDesc typeDesc =
        WebServiceTypes.getTypeDesc(ArrayOfLicenseStatusGen3RequestLicenseDescription.class, WebServiceTypes.LICENSING_NAMESPACE, "ArrayOfLicenseStatusGen3RequestLicenseDescription");

    /**
     * Return type metadata object
     */
    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
