/*
 * Carries a new registration contact, its name, email and phone, for an activation key and a
 * machine id, as a bean described in CONTRACTS_NAMESPACE with elements such as ContactName and
 * ContactEmail.
 */
package com.telletix.licensing.gen3.ws;

import java.io.Serializable;

import org.apache.axis.description.TypeDesc;

/**
 * The new registration contact of an activation key.
 */
public class UpdateContactDetailsGen3Request implements Serializable {
    /**
     * All five fields are Strings, so WebServiceTypes marks every element of this type nillable as
     * well as optional, and none of them is repeated.
     */
    private String activationKey;
    private String machineId;
    private String contactName;
    private String contactEmail;
    private String contactPhone;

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

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactEmail() {
        return contactEmail;
    }

    public void setContactEmail(String contactEmail) {
        this.contactEmail = contactEmail;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    // Type metadata
    private static final TypeDesc typeDesc =
        WebServiceTypes.getTypeDesc(UpdateContactDetailsGen3Request.class, WebServiceTypes.CONTRACTS_NAMESPACE, "UpdateContactDetailsGen3Request");

    /**
     * Return type metadata object
     */
    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
