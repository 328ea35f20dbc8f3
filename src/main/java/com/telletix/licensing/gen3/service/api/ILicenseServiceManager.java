package com.telletix.licensing.gen3.service.api;

import com.telletix.licensing.gen3.api.ActivationRequest;
import com.telletix.licensing.gen3.api.CustomerContact;
import com.telletix.licensing.gen3.api.ILicense;
import com.telletix.licensing.gen3.entity.ProductInfo;

import java.util.List;

/**
 * License service interface exposing methods the user of the SDK can use.
 */
public interface ILicenseServiceManager {

    List<String> activateLicenses(String softwarePackageIdentifier, ProductInfo productInfo,
            CustomerContact customerContact) throws Gen3ServiceException;

    /**
     * Activates a product using the given activation request.
     *
     * @param builder the activation request
     * @return generated license strings
     * @throws Gen3ServiceException licensing server returns an error
     */
    List<String> activateLicenses(final ActivationRequest builder) throws Gen3ServiceException;

    /**
     * Updates registration contact details for the activation delivery
     *
     * @param activationKey  the activation key to be used for an update
     * @param customerContact the updated contact details
     * @throws Gen3ServiceException on update error
     */
    void updateRegistrationContactDetails(String activationKey,CustomerContact customerContact)
            throws Gen3ServiceException;

    void resetLicense(ILicense license) throws Gen3ServiceException;

    /**
     * Returns the specified license based on the activation key and return format
     *
     * @param activationKey the activation key
     * @param formatId      the requested format
     * @return the requested license
     */
    String getLicenseDetail(String activationKey, int formatId) throws Gen3ServiceException;

    /**
     * Returns the status of the license for the product on the servers.
     *
     * @param activationKey       an activation key of the already installed instance.
     * @param updatedProductInfo    requested product info
     * @return RemoteLicenseStatus
     */
    RemoteLicenseStatus checkLicenseStatus(String activationKey, ProductInfo updatedProductInfo) throws Gen3ServiceException;

    /**
     * Returns how often the server wants the product to check for license update
     *
     * @param activationKey the activation key to check
     * @return the check frequency
     */
    int getLicenseStatusCheckFrequency(String activationKey);

}
