/*
 * Forwards each ILocalStoreReader read to the store returned by getStore(), returning its results
 * and exceptions unchanged. Nothing is cached, so each call asks getStore() again and sees the
 * target's current state.
 */
package com.telletix.licensing.gen3.localstore.api;

import com.telletix.licensing.gen3.api.CustomerContact;
import com.telletix.licensing.gen3.api.LocalStoreException;
import com.telletix.licensing.gen3.entity.Licenses;
import com.telletix.licensing.gen3.entity.ProductInfo;
import com.telletix.licensing.gen3.entity.UniqueMachineId;

import java.util.List;
import java.util.Set;

/**
 * Abstract decorator for {@link ILocalStoreReader} which delegates all read calls to delegate store.
 *
 */
public abstract class AbstractLocalStoreReaderDecorator implements ILocalStoreReader {

    @Override
    public UniqueMachineId getMachineId() throws LocalStoreException {
        return getStore().getMachineId();
    }

    @Override
    public String getTag() throws LocalStoreException {
        return getStore().getTag();
    }

    @Override
    public ProductInfo getProductInfo(final String productKey) throws LocalStoreException {
        return getStore().getProductInfo(productKey);
    }

    @Override
    public List<ProductInfo> getProductInfo() throws LocalStoreException {
        return getStore().getProductInfo();
    }

    @Override
    public CustomerContact getCustomerContact() throws LocalStoreException {
        return getStore().getCustomerContact();
    }

    @Override
    public Licenses getLicenses() throws LocalStoreException {
        return getStore().getLicenses();
    }

    @Override
    public Set<String> getBlackList() throws LocalStoreException {
        return getStore().getBlackList();
    }

    /**
     * Any LocalStoreException thrown here propagates out of whichever read method called it.
     */
    protected abstract ILocalStoreReader getStore() throws LocalStoreException;
}
