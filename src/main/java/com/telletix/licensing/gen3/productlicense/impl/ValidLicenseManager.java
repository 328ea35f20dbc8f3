/*
 * Manages a local license already judged valid: it reports itself valid, hands back the stored
 * license unchanged, and on each license request asks the service to sync asynchronously rather
 * than syncing or validating inline as ExistingLicenseManager does.
 */
package com.telletix.licensing.gen3.productlicense.impl;

import com.telletix.licensing.gen3.api.ILicense;
import com.telletix.licensing.gen3.api.InvalidLicenseException;
import com.telletix.licensing.gen3.api.LocalStoreException;
import com.telletix.licensing.gen3.entity.License;
import com.telletix.licensing.gen3.entity.ProductInfo;
import com.telletix.licensing.gen3.productlicense.api.IProductLicenseService;

/**
 * An implementation of product license manager used on valid licenses.
 */
public class ValidLicenseManager extends ExistingLicenseManager {

    public ValidLicenseManager(
            ProductInfo productInfo,
            IProductLicenseService productLicenseService,
            License localLicense
    ) {
        super(productInfo, productLicenseService, localLicense);
    }

    @Override
    public final boolean isValid() {
        return true;
    }

    @Override
    protected void onGetLicense() throws InvalidLicenseException, LocalStoreException {
        // Replaces the parent's inline sync or validateLicense call; only the product info is
        // passed.
        getProductLicenseService().syncAsynchronously(getProductInfo());
    }

    @Override
    protected ILicense getValidLicense() throws InvalidLicenseException {
        // Overrides the parent's different-version exception by returning the stored license
        // itself.
        return getLocalLicense();
    }
}
