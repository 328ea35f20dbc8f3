package com.telletix.licensing.gen3.localstore.api;

import com.telletix.licensing.gen3.api.LocalStoreException;
import com.telletix.licensing.gen3.entity.ProductInfo;

/**
 * Provides access to the product license stored in the local store.
 *
 */
public interface IStoredLicense {

    /**
     * Stores license details.
     *
     * @param licenseFile The content of the product license file in XML format.
     * @param productInfo The product related information.
     * @throws LocalStoreException in case of local store operation error.
     * @throws IllegalArgumentException if the specified {@code licenseFile} or
     * {@code productInfo} is {@code null}.
     */
    void storeLicenseDetails(String licenseFile, ProductInfo productInfo)
            throws LocalStoreException;

    /**
     * Stores evaluation license.
     *
     * @param licenseFile The content of the product license file in XML format.
     * @param productInfo The product related info.
     * @throws LocalStoreException in case of local store operation error.
     * @throws IllegalArgumentException if the specified {@code licenseFile} or
     * {@code productInfo} is {@code null} or {@code productInfo} does not
     * contain evaluation license info.
     */
    void storeEvaluationLicense(String licenseFile, ProductInfo productInfo)
            throws LocalStoreException;

    /**
     * Stores product license details.
     *
     * @param licenseFile The content of the product license file in XML format.
     * @param productInfo The product related info.
     * @param rtmDate The product RTM date.
     * @throws LocalStoreException in case of local store operation error.
     * @throws IllegalArgumentException if the specified {@code licenseFile} or
     * {@code productInfo} is {@code null} or {@code rtmDate} is invalid.
     */
    void storeLicenseDetails(String licenseFile, ProductInfo productInfo,
            long rtmDate) throws LocalStoreException;

    /**
     * Gets the stored product license and related information.
     *
     * @return The product license and related info.
     * @throws LicenseNotFoundException if there is no information about product
     * license in the local store.
     */
    StoredLicenseInfo getStoredLicenseInfo() throws LicenseNotFoundException;

    /**
     * Stores time of last license contol.
     *
     * @param lastSyncTime The time in miliseconds of last license control.
     * @throws LocalStoreException in case of local store operation error.
     * @throws IllegalArgumentException if {@code lastSyncTime} is invalid.
     */
    void setLastSyncTime(long lastSyncTime) throws LocalStoreException;

    /**
     * Remove licensing information for a product.
     *
     * @throws LocalStoreException in case of local store operation error.
     */
    void remove() throws LocalStoreException;

    /**
     * Checks if the product license file is already stored in local store.
     *
     * @return {@code true} if the product license file is already stored in
     * local store, {@code false} otherwise.
     */
    boolean isLicenseFileStored();
}
