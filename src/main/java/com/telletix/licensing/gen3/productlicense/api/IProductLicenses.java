/*
 * Declares one product's license operations: validity and emptiness checks, retrieving the usable
 * licenses, building an exception that explains why none is usable, storing new licenses, and
 * synchronizing with a remote service directly, silently, or as a Callable or Runnable for an
 * executor. Most queries may fail with LocalStoreException.
 */
package com.telletix.licensing.gen3.productlicense.api;

import com.telletix.licensing.gen3.api.InvalidLicenseException;
import com.telletix.licensing.gen3.api.LicenseSyncException;
import com.telletix.licensing.gen3.api.LocalStoreException;
import com.telletix.licensing.gen3.entity.Licenses;
import com.telletix.licensing.gen3.entity.ProductInfo;

import java.util.concurrent.Callable;

public interface IProductLicenses {
    boolean isValid() throws LocalStoreException;

    boolean isEmpty() throws LocalStoreException;

    Licenses getLicenses() throws LocalStoreException;

    InvalidLicenseException handleMissingLicense();

    void syncLicenses() throws LicenseSyncException, LocalStoreException;

    void syncLicensesSilently();

    Callable<Boolean> toSynchronization();

    Runnable toBackgroundSynchronization();

    boolean isSynchronizable() throws LocalStoreException;

    void refresh() throws LocalStoreException;

    Licenses getLicensesForSynchronization() throws LocalStoreException;

    void storeLicenses(Licenses licenses) throws LocalStoreException, InvalidLicenseException;

    ProductInfo getProductInfo();
}
