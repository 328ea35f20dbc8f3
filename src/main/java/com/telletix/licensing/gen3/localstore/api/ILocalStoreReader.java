package com.telletix.licensing.gen3.localstore.api;

import com.telletix.licensing.gen3.api.CustomerContact;
import com.telletix.licensing.gen3.api.LocalStoreException;
import com.telletix.licensing.gen3.entity.Licenses;
import com.telletix.licensing.gen3.entity.ProductInfo;
import com.telletix.licensing.gen3.entity.UniqueMachineId;

import java.util.List;
import java.util.Set;

/**
 * Interface for providing read access to local storage of product's licenses.
 *
 */
public interface ILocalStoreReader {
    /**
     * Gets unique machine ID.
     *
     * @return machine ID.
     * @throws com.telletix.licensing.gen3.api.LocalStoreException Thrown if cannot return the machine ID.
     */
    UniqueMachineId getMachineId() throws LocalStoreException;
    
    /**
     * Gets tag.
     *
     * @return tag.
     * @throws com.telletix.licensing.gen3.api.LocalStoreException Thrown if cannot return the tag.
     */
    String getTag() throws LocalStoreException;

    /**
     * Gets informations about a product.
     *
     * @param productKey Product key.
     * @return The product info.
     * @throws com.telletix.licensing.gen3.api.LocalStoreException Thrown if cannot return the product info.
     */
    ProductInfo getProductInfo(String productKey) throws LocalStoreException;

    /**
     * Gets informations about all products.
     * 
     * @return Product info for all products.
     * @throws com.telletix.licensing.gen3.api.LocalStoreException Thrown if cannot return the product info.
     */
    List<ProductInfo> getProductInfo() throws LocalStoreException;
    
    /**
     * Gets customer contact.
     *
     * @return customer contact.
     * @throws com.telletix.licensing.gen3.api.LocalStoreException Thrown if cannot return the customer contact.
     */
    CustomerContact getCustomerContact() throws LocalStoreException;
    
    /**
     * Gets licenses from the licenses storage.
     * 
     * @return Licenses.
     * @throws com.telletix.licensing.gen3.api.LocalStoreException Thrown if the licenses storage is not available.
     */
    Licenses getLicenses() throws LocalStoreException;

    /**
     * Gets blacklist of license hashes that should not be installed again
     * because they were already used somewhere and deactivated from there.
     * @return Hashes of blacklisted licenses.
     * @throws LocalStoreException Thrown if cannot return the blacklist.
     */
    Set<String> getBlackList() throws LocalStoreException;
}
