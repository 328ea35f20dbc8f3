/*
 * Serializable bean that wraps the array of reset results. The stub maps it with Axis's bean
 * serializers, and Axis finds its XML type in the contracts namespace through the static
 * getTypeDesc.
 */
package com.telletix.licensing.gen3.ws;

import java.io.Serializable;

import org.apache.axis.description.TypeDesc;

/**
 * The results of returning licenses.
 */
public class ArrayOfLicenseResetGen3Result implements Serializable {
    private LicenseResetGen3Result[] licenseResetGen3Result;

    public LicenseResetGen3Result[] getLicenseResetGen3Result() {
        return licenseResetGen3Result;
    }

    public void setLicenseResetGen3Result(LicenseResetGen3Result[] licenseResetGen3Result) {
        this.licenseResetGen3Result = licenseResetGen3Result;
    }

    /**
     * The indexed accessors read and write the held array directly. While no array is set they
     * throw NullPointerException, and an index outside the array's length throws
     * ArrayIndexOutOfBoundsException.
     */
    public LicenseResetGen3Result getLicenseResetGen3Result(int i) {
        return licenseResetGen3Result[i];
    }

    public void setLicenseResetGen3Result(int i, LicenseResetGen3Result value) {
        licenseResetGen3Result[i] = value;
    }

    // Type metadata
    private static final TypeDesc typeDesc =
        WebServiceTypes.getTypeDesc(ArrayOfLicenseResetGen3Result.class, WebServiceTypes.CONTRACTS_NAMESPACE, "ArrayOfLicenseResetGen3Result");

    /**
     * Return type metadata object
     */
    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
