/*
 * Describes one licence to return in a reset request: its type, product name and version,
 * activation key, licence family id, friendly name and multi-activation row id. All values are set
 * once through the constructor and only read afterwards, and the type description is built in
 * CONTRACTS_NAMESPACE from the seven instance fields.
 */
package com.telletix.licensing.gen3.ws;

import java.io.Serializable;

import org.apache.axis.description.TypeDesc;

/**
 * One license to return.
 */
public class SWLicenseGen3 implements Serializable {
    private LicenseTypes licenseType;
    private String productName;
    private String productVersion;
    private String activationKey;
    private String licenseFamilyId;
    private String friendlyName;
    /**
     * Integer rather than int, so it may be null and WebServiceTypes marks its element as
     * nillable; the matching field in LicenseResetGen3Result is a plain int.
     */
    private Integer multiActivationRowId;

    public SWLicenseGen3(LicenseTypes licenseType, String productName, String productVersion, String activationKey, String licenseFamilyId, String friendlyName, Integer multiActivationRowId) {
        this.licenseType = licenseType;
        this.productName = productName;
        this.productVersion = productVersion;
        this.activationKey = activationKey;
        this.licenseFamilyId = licenseFamilyId;
        this.friendlyName = friendlyName;
        this.multiActivationRowId = multiActivationRowId;
    }

    public LicenseTypes getLicenseType() {
        return licenseType;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductVersion() {
        return productVersion;
    }

    public String getActivationKey() {
        return activationKey;
    }

    public String getLicenseFamilyId() {
        return licenseFamilyId;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public Integer getMultiActivationRowId() {
        return multiActivationRowId;
    }

    // Type metadata
    private static final TypeDesc typeDesc =
        WebServiceTypes.getTypeDesc(SWLicenseGen3.class, WebServiceTypes.CONTRACTS_NAMESPACE, "SWLicenseGen3");

    /**
     * Return type metadata object
     */
    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
