package com.telletix.licensing.gen3.productlicense.impl;

import com.telletix.licensing.gen3.api.ILicense;
import com.telletix.licensing.gen3.api.InvalidLicenseException;
import com.telletix.licensing.gen3.api.LicenseSyncException;
import com.telletix.licensing.gen3.api.LocalStoreException;
import com.telletix.licensing.gen3.entity.ProductInfo;
import com.telletix.licensing.gen3.productlicense.api.AbstractProductLicenseManager;
import com.telletix.licensing.gen3.productlicense.api.IProductLicenseService;

/**
 * Implementation of the product license manager that models a product license with invalid license.
 */
public class InvalidLicenseManager extends AbstractProductLicenseManager {

    /**
     * Constructor
     *
     * @param productInfo        the intended product
     * @param productLicenseService from where the TelleTix license shall be fetched next time it's requested
     */
    public InvalidLicenseManager(ProductInfo productInfo, IProductLicenseService productLicenseService) {
        super(productInfo, productLicenseService);
    }

    @Override
    protected ILicense getValidLicense() throws InvalidLicenseException {
        throw new InvalidLicenseException("Getting of the TelleTix license failed; The TelleTix license is invalid");
    }

    @Override
    protected void onGetLicense() throws InvalidLicenseException, LocalStoreException {
        throw new InvalidLicenseException("Getting of the TelleTix license failed because the TelleTix license is invalid");
    }

    @Override
    protected void getSynchronizedLicense() throws LicenseSyncException, InvalidLicenseException, LocalStoreException {
        throw new LicenseSyncException("Getting of the TelleTix license failed; The TelleTix license is invalid");
    }
}
