/*
 * Returns the statuses of the queried licences together with a check frequency override, as a bean
 * described in LICENSING_NAMESPACE from its two instance fields.
 */
package com.telletix.licensing.gen3.ws;

import java.io.Serializable;

import org.apache.axis.description.TypeDesc;

/**
 * The status of licenses and the hours until the next check.
 */
public class LicenseStatusGen3Response implements Serializable {
    /**
     * The trailing H is kept as it is, giving the element LicenseCheckFrequencyOverrideH, and as a
     * primitive int it is not nillable, so an unset value is 0.
     */
    private int licenseCheckFrequencyOverrideH;
    private ArrayOfLicenseStatusGen3ResponseLicenseStatus statuses;

    public int getLicenseCheckFrequencyOverrideH() {
        return licenseCheckFrequencyOverrideH;
    }

    public void setLicenseCheckFrequencyOverrideH(int licenseCheckFrequencyOverrideH) {
        this.licenseCheckFrequencyOverrideH = licenseCheckFrequencyOverrideH;
    }

    public ArrayOfLicenseStatusGen3ResponseLicenseStatus getStatuses() {
        return statuses;
    }

    public void setStatuses(ArrayOfLicenseStatusGen3ResponseLicenseStatus statuses) {
        this.statuses = statuses;
    }

    // Type metadata
    private static final TypeDesc typeDesc =
        WebServiceTypes.getTypeDesc(LicenseStatusGen3Response.class, WebServiceTypes.LICENSING_NAMESPACE, "LicenseStatusGen3Response");

    /**
     * Return type metadata object
     */
    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
