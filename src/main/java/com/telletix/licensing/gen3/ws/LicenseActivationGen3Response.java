/*
 * Holds the reply of the licence activation call as a serializable bean with one getter and setter
 * per field. Its static type description comes from WebServiceTypes, which turns each instance
 * field into an optional element named after the field with its first letter capitalized, such as
 * licenseData into LicenseData, in CONTRACTS_NAMESPACE.
 */
package com.telletix.licensing.gen3.ws;

import java.io.Serializable;

import org.apache.axis.description.TypeDesc;

/**
 * The activation response: the license data, or a message why there is none.
 */
public class LicenseActivationGen3Response implements Serializable {
    private String licenseData;
    private ActivationResultValues activationResult;
    private String message;
    private String friendlyName;
    /**
     * Being a primitive int, this field's element is described as not nillable, and a response
     * that never sets it keeps the default 0.
     */
    private int updateFrequency;

    public String getLicenseData() {
        return licenseData;
    }

    public void setLicenseData(String licenseData) {
        this.licenseData = licenseData;
    }

    public ActivationResultValues getActivationResult() {
        return activationResult;
    }

    public void setActivationResult(ActivationResultValues activationResult) {
        this.activationResult = activationResult;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public void setFriendlyName(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    public int getUpdateFrequency() {
        return updateFrequency;
    }

    public void setUpdateFrequency(int updateFrequency) {
        this.updateFrequency = updateFrequency;
    }

    // Type metadata
    private static final TypeDesc typeDesc =
        WebServiceTypes.getTypeDesc(LicenseActivationGen3Response.class, WebServiceTypes.CONTRACTS_NAMESPACE, "LicenseActivationGen3Response");

    /**
     * Return type metadata object
     */
    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
