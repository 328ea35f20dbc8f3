/*
 * Forwards every ILocalStore write to the store returned by getStore(), and inherits read
 * forwarding from AbstractLocalStoreReaderDecorator. getStore() is called on each operation, so a
 * subclass may create or switch the target lazily. Arguments pass through unchecked, leaving
 * validation, exceptions and return values to the target. The methods are not final, so a subclass
 * can override selected ones to add behaviour around the delegation.
 */
package com.telletix.licensing.gen3.localstore.api;

import com.telletix.licensing.gen3.api.CustomerContact;
import com.telletix.licensing.gen3.api.LocalStoreException;
import com.telletix.licensing.gen3.entity.License;
import com.telletix.licensing.gen3.entity.Licenses;
import com.telletix.licensing.gen3.entity.ProductInfo;
import com.telletix.licensing.gen3.entity.UniqueMachineId;

import java.util.Set;

/**
 * Abstract decorator for {@link ILocalStore} which delegates all calls to delegate store.
 *
 */
public abstract class AbstractLocalStoreDecorator extends AbstractLocalStoreReaderDecorator implements ILocalStore {
    @Override
    public void setMachineId(final UniqueMachineId machineId) throws LocalStoreException {
        getStore().setMachineId(machineId);
    }

    @Override
    public UniqueMachineId setMachineIdIfAbsent(final UniqueMachineId uniqueMachineId) throws LocalStoreException {
        return getStore().setMachineIdIfAbsent(uniqueMachineId);
    }

    @Override
    public String setTagIfAbsent(final String tag) throws LocalStoreException {
        return getStore().setTagIfAbsent(tag);
    }

    @Override
    public void setProductInfo(final ProductInfo productInfo) throws LocalStoreException {
        getStore().setProductInfo(productInfo);
    }

    @Override
    public void setCustomerContact(final CustomerContact customerContact) throws LocalStoreException {
        getStore().setCustomerContact(customerContact);
    }

    @Override
    public Licenses addLicenses(final Licenses lm) throws LocalStoreException {
        return getStore().addLicenses(lm);
    }

    @Override
    public void setLicenses(final Licenses lm) throws LocalStoreException {
        getStore().setLicenses(lm);
    }

    @Override
    public void removeProductLicenses(final String productKey) throws LocalStoreException {
        getStore().removeProductLicenses(productKey);
    }

    @Override
    public void removeLicenses(final Licenses lm) throws LocalStoreException {
        getStore().removeLicenses(lm);
    }

    @Override
    public void removeLicense(final License license) throws LocalStoreException {
        getStore().removeLicense(license);
    }

    @Override
    public void markSynchronized(final License license) throws LocalStoreException {
        getStore().markSynchronized(license);
    }

    @Override
    public boolean tryMarkSynchronized(final License license) throws LocalStoreException {
        return getStore().tryMarkSynchronized(license);
    }

    @Override
    public boolean tryMarkSynchronized(final Licenses licenses) throws LocalStoreException {
        return getStore().tryMarkSynchronized(licenses);
    }

    @Override
    public void setBlackList(Set<String> blackList) throws LocalStoreException {
        getStore().setBlackList(blackList);
    }

    /**
     * Narrows the inherited return type to ILocalStore so the write methods can be called; reads
     * and writes reach the same store only if a subclass returns the same instance each time.
     */
    @Override
    protected abstract ILocalStore getStore() throws LocalStoreException;
}
