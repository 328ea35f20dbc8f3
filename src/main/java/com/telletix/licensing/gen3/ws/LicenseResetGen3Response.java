/*
 * Carries the results of a licence return call and a message, as a bean described in
 * CONTRACTS_NAMESPACE by WebServiceTypes from its instance fields.
 */
package com.telletix.licensing.gen3.ws;

import java.io.Serializable;

import org.apache.axis.description.TypeDesc;

/**
 * The results of returning licenses, one for each license of the request.
 */
public class LicenseResetGen3Response implements Serializable {
    /**
     * Its type is a wrapper class, not a Java array, so WebServiceTypes describes the ResetResults
     * element as occurring at most once rather than unbounded.
     */
    private ArrayOfLicenseResetGen3Result resetResults;
    private String message;

    public ArrayOfLicenseResetGen3Result getResetResults() {
        return resetResults;
    }

    public void setResetResults(ArrayOfLicenseResetGen3Result resetResults) {
        this.resetResults = resetResults;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    // Type metadata
    private static final TypeDesc typeDesc =
        WebServiceTypes.getTypeDesc(LicenseResetGen3Response.class, WebServiceTypes.CONTRACTS_NAMESPACE, "LicenseResetGen3Response");

    /**
     * Return type metadata object
     */
    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
