/*
 * Reports whether a contact update was accepted; the single boolean field becomes a non-nillable
 * Succeeded element in CONTRACTS_NAMESPACE, and a response that never sets it reads as false.
 */
package com.telletix.licensing.gen3.ws;

import java.io.Serializable;

import org.apache.axis.description.TypeDesc;

/**
 * Whether the registration contact was updated.
 */
public class UpdateContactDetailsGen3Response implements Serializable {
    private boolean succeeded;

    public boolean isSucceeded() {
        return succeeded;
    }

    public void setSucceeded(boolean succeeded) {
        this.succeeded = succeeded;
    }

    // Type metadata
    private static final TypeDesc typeDesc =
        WebServiceTypes.getTypeDesc(UpdateContactDetailsGen3Response.class, WebServiceTypes.CONTRACTS_NAMESPACE, "UpdateContactDetailsGen3Response");

    /**
     * Return type metadata object
     */
    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
