package com.telletix.licensing.gen3.localstore.api;

import com.telletix.licensing.gen3.api.CustomerContact;
import com.telletix.licensing.gen3.api.LocalStoreException;
import com.telletix.licensing.gen3.entity.UniqueMachineId;

import java.util.List;

/**
 * Provides access to unique machine ID, customer contact and stored products
 * licenses.
 */
public interface ILocalStoreManager {

    /**
     * Gets the stored unique machine ID.
     *
     * @return The stored unique machine ID or {@code null} if still not created.
     */
    UniqueMachineId getMachineId();

    /**
     * Store the unique machine ID.
     *
     * @param machineId The parameters used to create the unique machine ID
     * @return The stored unique machine ID. A new unique machine ID is created
     * only if none is stored.
     * @throws LocalStoreException if the unique machine ID cannot be created.
     */
    UniqueMachineId storeMachineIdIfAbsent(UniqueMachineId machineId) throws
            LocalStoreException;

    /**
     * Gets the stored customer contact details.
     *
     * @return The customer contact details.
     */
    CustomerContact getCustomerContact();

    /**
     * Stores the customer contact details.
     *
     * @param contact The customer data
     * @throws LocalStoreException if the customer contact cannot be stored.
     */
    void storeCustomerContact(CustomerContact contact) throws
            LocalStoreException;

    /**
     * Gets the product keys of all locally stored products.
     *
     * @return The list of stored product keys.
     * @throws LocalStoreException if the stored product keys cannot be loaded.
     */
    List<String> getStoredProductKeys() throws LocalStoreException;

    /**
     * Gets manager which allows to handle locally stored license for product
     * with the specified product key.
     *
     * @param productKey The product key.
     * @return The manager for product with the specified product key.
     * @throws IllegalArgumentException if the specified {@code productKey} is
     * {@code null}.
     */
    IStoredLicense getStoredLicense(String productKey);

}
