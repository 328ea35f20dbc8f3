package com.telletix.licensing.gen3.api;

import com.telletix.licensing.gen3.crypto.api.ISignatureValidator;

import java.util.Map;

/**
 * The caller's view of the locally stored licenses, the customer contact and the machine identity.
 */
public interface ILicenseManager {

    /**
     * Returns a valid stored license to the licensing server and deletes it locally.
     */
    void returnLicense(String productKey) throws IllegalArgumentException, ReturnLicenseException,
            LocalStoreException, InvalidLicenseException;

    CustomerContact getCustomerContact();

    void setCustomerContact(CustomerContact customerContactDetails) throws LocalStoreException,
            IllegalArgumentException;

    void deleteLicense(String productKey) throws LocalStoreException;

    /**
     * Gets the stored license of the product; throws LicenseNotFoundException when none is stored.
     */
    ILicense getLicense(String productKey) throws InvalidLicenseException;

    @Deprecated
    String getUniqueMachineId() throws LocalStoreException;

    /**
     * Gets the valid stored licenses by product key; invalid ones are left out.
     */
    Map<String, ILicense> getLicenses() throws LocalStoreException;

    ILicense parseLicense(String licenseFile, ISignatureValidator signatureValidator)
            throws InvalidLicenseException;

    ILicense parseLicense(String licenseFile, long licenseInstallationDate) throws InvalidLicenseException;

    ILicense parseLicense(String licenseFile) throws InvalidLicenseException;
}
