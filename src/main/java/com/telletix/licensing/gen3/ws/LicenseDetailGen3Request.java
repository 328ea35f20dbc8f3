/*
 * Carries the activation key, machine id and required licence version of a request for the current
 * licence data, as a bean whose type description WebServiceTypes builds from its fields in
 * CONTRACTS_NAMESPACE.
 */
package com.telletix.licensing.gen3.ws;

import java.io.Serializable;

import org.apache.axis.description.TypeDesc;

/**
 * The request for the current license data of an activation key.
 */
public class LicenseDetailGen3Request implements Serializable {
    private String activationKey;
    private String machineId;
    /**
     * Primitive, so WebServiceTypes marks its RequiredLicenseVersion element as not nillable;
     * unlike the String fields it can never be null and defaults to 0.
     */
    private int requiredLicenseVersion;

    public String getActivationKey() {
        return activationKey;
    }

    public void setActivationKey(String activationKey) {
        this.activationKey = activationKey;
    }

    public String getMachineId() {
        return machineId;
    }

    public void setMachineId(String machineId) {
        this.machineId = machineId;
    }

    public int getRequiredLicenseVersion() {
        return requiredLicenseVersion;
    }

    public void setRequiredLicenseVersion(int requiredLicenseVersion) {
        this.requiredLicenseVersion = requiredLicenseVersion;
    }

    // Type metadata
    private static final TypeDesc typeDesc =
        WebServiceTypes.getTypeDesc(LicenseDetailGen3Request.class, WebServiceTypes.CONTRACTS_NAMESPACE, "LicenseDetailGen3Request");

    /**
     * Return type metadata object
     */
    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
