/*
 * Describes one installed licence in a status request, with its activation key, installed product
 * name and version, licence version, machine id and release date, as a bean in
 * LICENSING_NAMESPACE. WebServiceTypes builds each element name by upper-casing only the first
 * letter of the field name, so the spelling of these fields decides the names sent.
 */
package com.telletix.licensing.gen3.ws;

import java.io.Serializable;
import java.util.Calendar;

import org.apache.axis.description.TypeDesc;

/**
 * One installed license whose status is asked for.
 */
public class LicenseStatusGen3RequestLicenseDescription implements Serializable {
    private String activationKey;
    private String installedProductName;
    private String installedProductVersion;
    private String installedProductVersionSpecification;
    /**
     * Primitive, so its element is not nillable and the value is 0 when unset.
     */
    private int licenseVersion;
    /**
     * Spelled machineID, so its element is MachineID, whereas the machineId of
     * LicenseDetailGen3Request becomes MachineId; renaming either field changes what is sent.
     */
    private String machineID;
    /**
     * Already starts with capitals, so the element name stays RTMDate; as a Calendar it is
     * nillable.
     */
    private Calendar RTMDate;

    public String getActivationKey() {
        return activationKey;
    }

    public void setActivationKey(String activationKey) {
        this.activationKey = activationKey;
    }

    public String getInstalledProductName() {
        return installedProductName;
    }

    public void setInstalledProductName(String installedProductName) {
        this.installedProductName = installedProductName;
    }

    public String getInstalledProductVersion() {
        return installedProductVersion;
    }

    public void setInstalledProductVersion(String installedProductVersion) {
        this.installedProductVersion = installedProductVersion;
    }

    public String getInstalledProductVersionSpecification() {
        return installedProductVersionSpecification;
    }

    public void setInstalledProductVersionSpecification(String installedProductVersionSpecification) {
        this.installedProductVersionSpecification = installedProductVersionSpecification;
    }

    public int getLicenseVersion() {
        return licenseVersion;
    }

    public void setLicenseVersion(int licenseVersion) {
        this.licenseVersion = licenseVersion;
    }

    public String getMachineID() {
        return machineID;
    }

    public void setMachineID(String machineID) {
        this.machineID = machineID;
    }

    public Calendar getRTMDate() {
        return RTMDate;
    }

    public void setRTMDate(Calendar RTMDate) {
        this.RTMDate = RTMDate;
    }

    // Type metadata
    private static final TypeDesc typeDesc =
        WebServiceTypes.getTypeDesc(LicenseStatusGen3RequestLicenseDescription.class, WebServiceTypes.LICENSING_NAMESPACE, "LicenseStatusGen3RequestLicenseDescription");

    /**
     * Return type metadata object
     */
    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
