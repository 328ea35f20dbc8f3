/*
 * Serializable JavaBean that holds one activation request as sent to the licensing web service. It
 * carries the activation key and product name, the contact, the product version strings and
 * release date, an activation count and a set of machine and system strings. It has only the
 * default constructor and plain get/set pairs, which the stub's bean serializer reads by property
 * name. Its XML type is LicenseActivationGen3Request in the contracts namespace, read by Axis
 * through getTypeDesc.
 */
package com.telletix.licensing.gen3.ws;

import java.io.Serializable;
import java.util.Calendar;

import org.apache.axis.description.TypeDesc;
import org.apache.axis.types.UnsignedByte;

/**
 * The activation request: who activates which product on which machine.
 */
public class LicenseActivationGen3Request implements Serializable {
    /**
     * Fields never set go out with Java defaults: null for the strings, the Calendar and the
     * UnsignedByte, 0 for the ints and false for the booleans.
     */
    private String activationKey;
    private String productName;
    private int licenseVersion;
    private String company;
    private String emailAddress;
    private String machineInfo;
    private String name;
    private String owner;
    private String phoneNumber;
    /**
     * Held as a Calendar, while the licensing API passes dates as long values, so a date must be
     * turned into a Calendar before it is set here.
     */
    private Calendar productRtmDate;
    private String productVersion;
    private String installedProductVersion;
    private String installedProductVersionSpecification;
    /**
     * An int with no range check in its setter; it stays 0 unless set.
     */
    private int amountToActivate;
    private String previousMachineId;
    /**
     * The strings from here to windows are neither checked nor defaulted; each is sent as set, or
     * as null.
     */
    private String computerName;
    private String logon;
    private String servicePack;
    private String volume;
    private String volumeSerialNumber;
    private String winVer;
    private String windows;
    /**
     * Axis's UnsignedByte holds a value from 0 through 255.
     */
    private UnsignedByte licenseInterfaceRevision;
    private boolean isClientRequest;
    private boolean supportsMultipleFiles;

    public String getActivationKey() {
        return activationKey;
    }

    /**
     * Like every setter in this class, it stores the value as given without any check, null
     * included.
     */
    public void setActivationKey(String activationKey) {
        this.activationKey = activationKey;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getLicenseVersion() {
        return licenseVersion;
    }

    public void setLicenseVersion(int licenseVersion) {
        this.licenseVersion = licenseVersion;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getMachineInfo() {
        return machineInfo;
    }

    public void setMachineInfo(String machineInfo) {
        this.machineInfo = machineInfo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * Returns the stored Calendar itself, so changes made through it alter this request.
     */
    public Calendar getProductRtmDate() {
        return productRtmDate;
    }

    /**
     * Keeps the caller's Calendar, not a copy of it, so later changes by the caller show in the
     * request.
     */
    public void setProductRtmDate(Calendar productRtmDate) {
        this.productRtmDate = productRtmDate;
    }

    public String getProductVersion() {
        return productVersion;
    }

    public void setProductVersion(String productVersion) {
        this.productVersion = productVersion;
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

    public int getAmountToActivate() {
        return amountToActivate;
    }

    public void setAmountToActivate(int amountToActivate) {
        this.amountToActivate = amountToActivate;
    }

    public String getPreviousMachineId() {
        return previousMachineId;
    }

    public void setPreviousMachineId(String previousMachineId) {
        this.previousMachineId = previousMachineId;
    }

    public String getComputerName() {
        return computerName;
    }

    public void setComputerName(String computerName) {
        this.computerName = computerName;
    }

    public String getLogon() {
        return logon;
    }

    public void setLogon(String logon) {
        this.logon = logon;
    }

    public String getServicePack() {
        return servicePack;
    }

    public void setServicePack(String servicePack) {
        this.servicePack = servicePack;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public String getVolumeSerialNumber() {
        return volumeSerialNumber;
    }

    public void setVolumeSerialNumber(String volumeSerialNumber) {
        this.volumeSerialNumber = volumeSerialNumber;
    }

    public String getWinVer() {
        return winVer;
    }

    public void setWinVer(String winVer) {
        this.winVer = winVer;
    }

    public String getWindows() {
        return windows;
    }

    public void setWindows(String windows) {
        this.windows = windows;
    }

    public UnsignedByte getLicenseInterfaceRevision() {
        return licenseInterfaceRevision;
    }

    public void setLicenseInterfaceRevision(UnsignedByte licenseInterfaceRevision) {
        this.licenseInterfaceRevision = licenseInterfaceRevision;
    }

    /**
     * The doubled "is" keeps the JavaBean property name isClientRequest, the same name
     * setIsClientRequest gives, so the getter and setter pair up as one property.
     */
    public boolean isIsClientRequest() {
        return isClientRequest;
    }

    public void setIsClientRequest(boolean isClientRequest) {
        this.isClientRequest = isClientRequest;
    }

    /**
     * Boolean getter in the is-form, pairing with setSupportsMultipleFiles as the property
     * supportsMultipleFiles.
     */
    public boolean isSupportsMultipleFiles() {
        return supportsMultipleFiles;
    }

    public void setSupportsMultipleFiles(boolean supportsMultipleFiles) {
        this.supportsMultipleFiles = supportsMultipleFiles;
    }

    // Type metadata
    private static final TypeDesc typeDesc =
        WebServiceTypes.getTypeDesc(LicenseActivationGen3Request.class, WebServiceTypes.CONTRACTS_NAMESPACE, "LicenseActivationGen3Request");

    /**
     * Return type metadata object
     */
    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
