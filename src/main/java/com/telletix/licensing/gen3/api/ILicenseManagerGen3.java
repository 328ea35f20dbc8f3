/*
 * Adds to the stored-license view the calls that reach the licensing server. Activation can be
 * given as plain arguments, a built request or a builder. Licence bytes received offline are
 * installed through storeLicenseDetails, and getLicense can force an online check. Synchronization
 * runs through per-product listeners and a per-product check schedule. Several calls take the same
 * product version, template version and build or release date.
 */
package com.telletix.licensing.gen3.api;

/**
 * The caller's view of the licensing system: online activation, offline installation and
 * synchronization of licenses with the licensing server.
 */
public interface ILicenseManagerGen3 extends ILicenseManager {

    void activateLicense(String activationKey, String productKey, ProductVersion productVersion,
            int licenseTemplateVersion, long buildDate, CustomerContact customerContactDetails)
            throws ActivationException, LocalStoreException;

    void activateLicense(ActivationRequest activationRequest) throws ActivationException, LocalStoreException;

    void activateLicense(ActivationRequest.ActivationRequestBuilder activationRequestBuilder)
            throws ActivationException, LocalStoreException;

    /**
     * Unlike the inherited one-argument getLicense, this one also declares LicenseSyncException
     * and LocalStoreException.
     */
    ILicense getLicense(String productName, ProductVersion productVersion, int licenseTemplateVersion,
            long productRtmDate, boolean forceOnlineCheck)
            throws InvalidLicenseException, LicenseSyncException, LocalStoreException;

    void syncLicenses();

    void storeLicenseDetails(String productKey, byte[] license, ProductVersion productVersion,
            int licenseTemplateVersion, long rtmDate) throws LocalStoreException, InvalidLicenseException;

    boolean registerLicenseSyncListener(String productKey, ILicenseSynchronizationListener newListener);

    boolean unregisterLicenseSyncListener(String productKey);

    String getURLToRenewOrUpgradeLicense(String productKey, boolean isRenew) throws InvalidLicenseException;

    String getExtendedMachineUniqueId(String productKey) throws LocalStoreException, InvalidLicenseException;

    /**
     * Takes the version triple instead of a product key, so unlike the overload above it does not
     * declare InvalidLicenseException.
     */
    String getExtendedMachineUniqueId(ProductVersion productVersion, int templateId, long buildTime)
            throws LocalStoreException;

    void setCustomerContact(String activationKey, CustomerContact customerContactDetails)
            throws CustomerContactDetailsException, LocalStoreException;

    long getNextLicenseStatusCheckTimeForProduct(String productKey);

    int getLicenseStatusCheckFrequencyForProduct(String productKey);
}
