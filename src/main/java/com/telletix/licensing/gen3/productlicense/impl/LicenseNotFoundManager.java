package com.telletix.licensing.gen3.productlicense.impl;

import com.telletix.licensing.gen3.api.ILicense;
import com.telletix.licensing.gen3.api.InvalidLicenseException;
import com.telletix.licensing.gen3.api.LicenseSyncException;
import com.telletix.licensing.gen3.api.LocalStoreException;
import com.telletix.licensing.gen3.entity.ProductInfo;
import com.telletix.licensing.gen3.localstore.api.LicenseNotFoundException;
import com.telletix.licensing.gen3.productlicense.api.AbstractProductLicenseManager;
import com.telletix.licensing.gen3.productlicense.api.IProductLicenseService;

/**
 * Implementation of the product license manager that models a product license with no license.
 * For example when user is trying to retrieve license that was not installed from within the product.
 */
public class LicenseNotFoundManager extends AbstractProductLicenseManager {

    /**
     * Constructor
     *
     * @param productInfo        the intended product
     * @param productLicenseService from where the TelleTix license shall be fetched next time it's requested
     */
    public LicenseNotFoundManager(ProductInfo productInfo, IProductLicenseService productLicenseService) {
        super(productInfo, productLicenseService);
    }

    @Override
    public ILicense getValidLicense() throws InvalidLicenseException {
        throw new LicenseNotFoundException();
    }

    @Override
    protected void onGetLicense() throws InvalidLicenseException, LocalStoreException {
        throw new LicenseNotFoundException();
    }

    @Override
    protected void getSynchronizedLicense() throws LicenseSyncException {
        throw new LicenseSyncException("Synchronization of the TelleTix license failed; "
                + "The TelleTix license is not found in the local store");
    }
}
