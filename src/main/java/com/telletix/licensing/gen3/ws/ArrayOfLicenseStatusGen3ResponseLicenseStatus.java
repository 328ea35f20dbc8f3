/*
 * Serializable bean that wraps the array of license statuses in a status response. Its XML type
 * lies in the licensing namespace and is read by Axis through the static getTypeDesc.
 */
package com.telletix.licensing.gen3.ws;

import java.io.Serializable;

import org.apache.axis.description.TypeDesc;

/**
 * The status of licenses.
 */
public class ArrayOfLicenseStatusGen3ResponseLicenseStatus implements Serializable {
    private LicenseStatusGen3ResponseLicenseStatus[] licenseStatusGen3ResponseLicenseStatus;

    public LicenseStatusGen3ResponseLicenseStatus[] getLicenseStatusGen3ResponseLicenseStatus() {
        return licenseStatusGen3ResponseLicenseStatus;
    }

    public void setLicenseStatusGen3ResponseLicenseStatus(LicenseStatusGen3ResponseLicenseStatus[] licenseStatusGen3ResponseLicenseStatus) {
        this.licenseStatusGen3ResponseLicenseStatus = licenseStatusGen3ResponseLicenseStatus;
    }

    /**
     * Reads the held array directly: it throws NullPointerException while no array is set and
     * ArrayIndexOutOfBoundsException for an index outside it.
     */
    public LicenseStatusGen3ResponseLicenseStatus getLicenseStatusGen3ResponseLicenseStatus(int i) {
        return licenseStatusGen3ResponseLicenseStatus[i];
    }

    /**
     * Writes into the existing array and never grows it, so the array must first be set with room
     * for index i.
     */
    public void setLicenseStatusGen3ResponseLicenseStatus(int i, LicenseStatusGen3ResponseLicenseStatus value) {
        licenseStatusGen3ResponseLicenseStatus[i] = value;
    }

    // Type metadata
    private static final TypeDesc typeDesc =
        WebServiceTypes.getTypeDesc(ArrayOfLicenseStatusGen3ResponseLicenseStatus.class, WebServiceTypes.LICENSING_NAMESPACE, "ArrayOfLicenseStatusGen3ResponseLicenseStatus");

    /**
     * Return type metadata object
     */
    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
