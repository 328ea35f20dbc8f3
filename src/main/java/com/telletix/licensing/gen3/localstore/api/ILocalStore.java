package com.telletix.licensing.gen3.localstore.api;

import com.telletix.licensing.gen3.api.CustomerContact;
import com.telletix.licensing.gen3.api.LocalStoreException;
import com.telletix.licensing.gen3.entity.License;
import com.telletix.licensing.gen3.entity.Licenses;
import com.telletix.licensing.gen3.entity.ProductInfo;
import com.telletix.licensing.gen3.entity.UniqueMachineId;

import java.util.Set;

/**
 * Interface of local storage of product's licenses.
 *
 */
public interface ILocalStore extends ILocalStoreReader {

    /**
     * Sets unique machine ID. Overrides previously set ID.
     *
     * @param machineId A machine ID to be set.
     * @throws LocalStoreException Thrown if the machine ID cannot be stored. For example, if underlying storage of license
     *      manager throws an exception or cannot be initialized.
     * @see #setMachineIdIfAbsent(UniqueMachineId) 
     */
    void setMachineId(UniqueMachineId machineId)  throws LocalStoreException;

    /**
     * Stores machine ID if absent.
     *
     * @param uniqueMachineId A machine ID to be stored.
     * @return Previous machine if exists, null otherwise.
     * @throws LocalStoreException Thrown if the machine ID cannot be stored.
     * @see #setMachineId(UniqueMachineId) 
     */
    UniqueMachineId setMachineIdIfAbsent(final UniqueMachineId uniqueMachineId) throws LocalStoreException;
    
    /**
     * Stores tag if absent.
     *
     * @param tag A tag to be stored.
     * @return Previous tag if exists, null otherwise.
     * @throws LocalStoreException Thrown if the tag cannot be stored.
     * @see #setMachineId(UniqueMachineId) 
     */
    String setTagIfAbsent(final String tag) throws LocalStoreException;

    /**
     * Sets information about a product. Overrides previously set info about the product with the same product key.
     *
     * @param productInfo Info about a product.
     * @throws LocalStoreException Thrown if the product info cannot be stored.
     */
    void setProductInfo(ProductInfo productInfo) throws LocalStoreException;

    /**
     * Sets customer contact. Overrides previously set customer contact.
     *
     * @param customerContact  A customer contact to be set.
     * @throws LocalStoreException Thrown if the customer contact cannot be stored.
     */
    void setCustomerContact(CustomerContact customerContact) throws LocalStoreException;

    /**
     * Adds licenses to licenses storage.
     *
     * @param lm Licenses to be added.
     * @return added licenses
     * @throws LocalStoreException Thrown if a license cannot be stored.
     */
    Licenses addLicenses(Licenses lm) throws LocalStoreException;

    /**
     * Overrides the stored licenses with provided licenses.
     *
     * @param lm Licenses to be stored.
     * @throws LocalStoreException Thrown if a license cannot be stored for some reason.
     */
    void setLicenses(final Licenses lm) throws LocalStoreException;

    /**
     * Removes all product's deletable licenses from the store.
     * It removes only the deletable licenses.
     *
     * @param productKey A product key to be removed.
     * @throws LocalStoreException Thrown if a license cannot be removed for some reason.
     */
    void removeProductLicenses(String productKey) throws LocalStoreException;

    /**
     * Removes licenses from the store.
     *
     * @param licenses Licenses to be removed.
     * @throws LocalStoreException Thrown if a license cannot be removed for some reason.
     */
    void removeLicenses(final Licenses licenses) throws LocalStoreException;

    /**
     * Removes a license from the store.
     *
     * @param license A license to be removed from local store.
     * @throws LocalStoreException Thrown if a license cannot be removed for some reason.
     * @throws java.lang.IllegalArgumentException Thrown if the license cannot be removed, if removing
     * of the license is disallowed.
     */
    void removeLicense(final License license) throws LocalStoreException;

    /**
     * Marks license as synchronized and updates last synchronization time of the license.
     *
     * @param license A license to be synchronized.
     * @throws LocalStoreException Thrown if the synchronization failed for some reason.
     */
    void markSynchronized(License license) throws LocalStoreException;

    /**
     * Marks license as synchronized and updates last synchronization time of the license is
     * it is not synchronized too frequently.
     *
     * @param license A license to be synchronized.
     * @return true if license was synchronized, false otherwise (e.g. because it is not the time to synchronize license).
     * @throws LocalStoreException Thrown if the synchronization failed for some reason.
     */
    boolean tryMarkSynchronized(License license) throws LocalStoreException;

    /**
     * Marks licenses as synchronized and updates last synchronization time of the licenses.
     *
     * @param licenses A licenses to be syncronized.
     * @return true if any of licenses was synchronized, false otherwise (e.g. because it is not the time to synchronize at least one license).
     * @throws LocalStoreException Thrown if the synchronization failed for some reason.
     */
    boolean tryMarkSynchronized(Licenses licenses) throws LocalStoreException;

    /**
     * Replaces the set of blacklisted license hashes.
     *
     * @param blacklist Hashes of licenses which should not be installed again.
     * @throws LocalStoreException Thrown if the blacklist cannot be stored.
     */
    void setBlackList(final Set<String> blacklist) throws LocalStoreException;
}
