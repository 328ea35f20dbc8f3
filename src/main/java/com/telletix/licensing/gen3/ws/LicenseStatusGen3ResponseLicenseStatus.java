/*
 * Holds the status of one licence in a status response as a single-field bean; WebServiceTypes
 * describes that field as an optional, nillable Status element in LICENSING_NAMESPACE.
 */
package com.telletix.licensing.gen3.ws;

import java.io.Serializable;

import org.apache.axis.description.TypeDesc;

/**
 * The status of one license.
 */
public class LicenseStatusGen3ResponseLicenseStatus implements Serializable {
    private LicenseStatus status;

    public LicenseStatus getStatus() {
        return status;
    }

    public void setStatus(LicenseStatus status) {
        this.status = status;
    }

    // Type metadata
    private static final TypeDesc typeDesc =
        WebServiceTypes.getTypeDesc(LicenseStatusGen3ResponseLicenseStatus.class, WebServiceTypes.LICENSING_NAMESPACE, "LicenseStatusGen3ResponseLicenseStatus");

    /**
     * Return type metadata object
     */
    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
