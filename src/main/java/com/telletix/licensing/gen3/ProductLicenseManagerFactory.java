/*
 * Picks the license manager for a product from what the local store holds for it. getManager asks
 * the service for the stored license info; if none is found it returns a LicenseNotFoundManager.
 * Otherwise a per-call LocalFactory parses the stored license file with its install date and
 * checks the product key. It then runs validateLicense, giving a ValidLicenseManager on success,
 * an ExistingLicenseManager on a validation failure, and an InvalidLicenseManager when parsing or
 * the product-key check fails. Every manager is given the same service.
 */
package com.telletix.licensing.gen3;

import com.telletix.licensing.gen3.api.ILicense;
import com.telletix.licensing.gen3.api.InvalidLicenseException;
import com.telletix.licensing.gen3.api.LocalStoreException;
import com.telletix.licensing.gen3.entity.License;
import com.telletix.licensing.gen3.entity.ProductInfo;
import com.telletix.licensing.gen3.localstore.api.LicenseNotFoundException;
import com.telletix.licensing.gen3.localstore.api.StoredLicenseInfo;
import com.telletix.licensing.gen3.productlicense.api.IProductLicenseManager;
import com.telletix.licensing.gen3.productlicense.api.IProductLicenseService;
import com.telletix.licensing.gen3.productlicense.impl.ExistingLicenseManager;
import com.telletix.licensing.gen3.productlicense.impl.InvalidLicenseManager;
import com.telletix.licensing.gen3.productlicense.impl.LicenseNotFoundManager;
import com.telletix.licensing.gen3.productlicense.impl.ValidLicenseManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class ProductLicenseManagerFactory {

    private static final Logger LOG = LoggerFactory.getLogger(ProductLicenseManagerFactory.class);

    /**
     * Used both to read and parse stored licenses, and passed on to every manager this factory
     * creates.
     */
    private final IProductLicenseService _productLicenseService;

    /**
     * @param productLicenseService the service used to read and parse stored licenses
     */
    public ProductLicenseManagerFactory(IProductLicenseService productLicenseService) {
        super();
        // Rejecting null here lets getManager and LocalFactory use the service without checks.
        if (productLicenseService == null) {
            throw new IllegalArgumentException("Validation of the product license service failed");
        }

        _productLicenseService = productLicenseService;
    }

    /**
     * Only LicenseNotFoundException is turned into a manager; a LocalStoreException from the store
     * reaches the caller unchanged.
     */
    public IProductLicenseManager getManager(ProductInfo productInfo) throws LocalStoreException {
        if (productInfo == null) {
            throw new IllegalArgumentException("The product info is not valid");
        }
        LOG.debug("invoking getManager", productInfo);

        IProductLicenseManager productLicenseManager;

        try {
            StoredLicenseInfo storedLicenseInfo = _productLicenseService.getStoredLicenseInfo(productInfo);
            productLicenseManager = new LocalFactory(productInfo, storedLicenseInfo).getManager();
        }
        catch (LicenseNotFoundException e) {
            LOG.debug("The license data not found");
            // A missing stored license is an expected case, not an error, so it still yields a
            // usable manager.
            productLicenseManager = new LicenseNotFoundManager(productInfo, _productLicenseService);
        }

        return productLicenseManager;
    }

    /**
     * Non-static so it can reach the outer service and the overridable validateLicense; it holds
     * the product and stored info for one getManager call.
     */
    private class LocalFactory {

        private final ProductInfo _productInfo;
        private final StoredLicenseInfo _licenseInfo;

        public LocalFactory(ProductInfo productInfo, StoredLicenseInfo licenseInfo) {
            super();

            _productInfo = productInfo;
            _licenseInfo = licenseInfo;
        }

        /**
         * getExistingLicenseManager handles its own validation failures, so an
         * InvalidLicenseException caught here can only come from parse().
         */
        public IProductLicenseManager getManager() {
            try {
                return getExistingLicenseManager(parse());
            }
            catch (InvalidLicenseException e) {
                LOG.debug("The license data contains invalid sequence", e);
            }

            // Reached only when the stored data could not be parsed or belongs to another product
            // key.
            return getInvalidLicenseManager();
        }

        private License parse() throws InvalidLicenseException {
            // The stored install date is passed with the license file text, so the same file can
            // parse differently for different install dates.
            License license = _productLicenseService.parseLicense(getLicenseData(), _licenseInfo.getInstallDate());
            // A key mismatch is treated like unparsable data: it leads to InvalidLicenseManager,
            // not ExistingLicenseManager.
            if (!_productInfo.getProductKey().equals(license.getProductKey())) {
                throw new InvalidLicenseException("The stored TelleTix license is for another product");
            }

            return license;
        }

        /**
         * A license that parsed for this product but fails productInfo's checks is still kept, in
         * an ExistingLicenseManager.
         */
        private IProductLicenseManager getExistingLicenseManager(License license) {
            try {
                validateLicense(_productInfo, license);
                LOG.debug("The stored license is valid for requested product version");
                return new ValidLicenseManager(_productInfo, _productLicenseService, license);
            }
            catch (InvalidLicenseException e) {
                LOG.debug("The license is not valid for requested product version", e);
                return new ExistingLicenseManager(_productInfo, _productLicenseService, license);
            }
        }

        private IProductLicenseManager getInvalidLicenseManager() {
            return new InvalidLicenseManager(_productInfo, _productLicenseService);
        }

        private String getLicenseData() {
            return _licenseInfo.getLicenseFile();
        }
    }

    /**
     * Protected so subclasses can change the check; the rules themselves live in
     * ProductInfo.validateLicense. Null arguments raise IllegalArgumentException, which the catch
     * in getExistingLicenseManager does not intercept.
     */
    protected void validateLicense(ProductInfo productInfo, ILicense license) throws InvalidLicenseException {
        if (productInfo == null) {
            throw new IllegalArgumentException("Validation of the product info failed");
        }

        if (license == null) {
            throw new IllegalArgumentException("Validation of the license failed");
        }

        productInfo.validateLicense(license);
    }

}
