/*
 * Base license service that sits between callers, the local license store and the remote license
 * service manager. Each public method first checks its activation key, license data or product
 * info, then either works on the stored license under the product's key or forwards the call to
 * the remote manager. The local store manager is fetched from the factory on each call rather than
 * kept in a field. Activation takes the customer contact from the local store, and checking for a
 * new license stamps the stored license's last sync time whether or not the remote check succeeds.
 */
package com.telletix.licensing.gen3.productlicense.api;

import com.telletix.licensing.gen3.api.CustomerContact;
import com.telletix.licensing.gen3.api.InvalidLicenseException;
import com.telletix.licensing.gen3.api.LocalStoreException;
import com.telletix.licensing.gen3.entity.License;
import com.telletix.licensing.gen3.entity.ProductInfo;
import com.telletix.licensing.gen3.entity.ValidationUtils;
import com.telletix.licensing.gen3.localstore.api.ILocalStoreManager;
import com.telletix.licensing.gen3.localstore.api.ILocalStoreManagerFactory;
import com.telletix.licensing.gen3.localstore.api.IStoredLicense;
import com.telletix.licensing.gen3.localstore.api.LicenseNotFoundException;
import com.telletix.licensing.gen3.localstore.api.StoredLicenseInfo;
import com.telletix.licensing.gen3.service.api.Gen3ServiceException;
import com.telletix.licensing.gen3.service.api.ILicenseServiceManager;
import com.telletix.licensing.gen3.service.api.RemoteLicenseStatus;

import java.util.List;

public abstract class AbstractProductLicenseService implements IProductLicenseService {

  private static final String PRODUCT_INFO_VALIDATION = "Validation of the product info failed";

  private final ILocalStoreManagerFactory _localStoreManagerFactory;

  private final ILicenseServiceManager _licenseServiceManager;

  public AbstractProductLicenseService(final ILocalStoreManagerFactory localStoreManagerFactory,
          final ILicenseServiceManager licenseServiceManager) {
    super();
    // Both collaborators are required; a null is rejected here rather than failing later at first
    // use.
    if (localStoreManagerFactory == null) {
      throw new IllegalArgumentException("Validation of the local store manager factory failed");
    }
    if (licenseServiceManager == null) {
      throw new IllegalArgumentException("Validation of the license service manager failed");
    }

    _localStoreManagerFactory = localStoreManagerFactory;
    _licenseServiceManager = licenseServiceManager;
  }

  @Override
  public License parseLicense(final String licenseData) throws InvalidLicenseException, IllegalArgumentException {
    // Delegates to the date-taking overload, with the current clock time as the verification date.
    return parseLicense(licenseData, System.currentTimeMillis());
  }

  @Override
  public List<String> activateLicenses(final String activationKey, final ProductInfo productInfo)
          throws Gen3ServiceException {
    ValidationUtils.validateActivationKey(activationKey);
    validateProductInfo(productInfo);

    // Contact details come from the local store, not from the caller; if the store returns null,
    // the private overload below rejects the call.
    CustomerContact customerContactDetails = getLocalStoreManager().getCustomerContact();

    return activateLicenses(activationKey, productInfo, customerContactDetails);
  }

  /**
   * Repeats the key and product checks, then requires contact details before the remote call; the
   * remote manager's list is returned as is.
   */
  private List<String> activateLicenses(final String activationKey, final ProductInfo productInfo,
          final CustomerContact customerContactDetails)
          throws Gen3ServiceException {

    ValidationUtils.validateActivationKey(activationKey);
    validateProductInfo(productInfo);
    if (customerContactDetails == null) {
      throw new IllegalArgumentException("Validation of the customer details failed");
    }

    return _licenseServiceManager.activateLicenses(activationKey, productInfo, customerContactDetails);
  }

  @Override
  public boolean isNewLicenseAvailable(final String activationKey, final ProductInfo productInfo)
          throws Gen3ServiceException, LocalStoreException {
    ValidationUtils.validateActivationKey(activationKey);
    validateProductInfo(productInfo);

    try {
      RemoteLicenseStatus status = _licenseServiceManager.checkLicenseStatus(activationKey, productInfo);
      return status.isNewLicenseAvailable();
    } finally {
      // Runs even when the remote check throws, so a failed check still updates the last sync
      // time. If setLastSyncTime throws, its exception replaces the one from the remote check.
      getStoredLicense(productInfo).setLastSyncTime(System.currentTimeMillis());
    }
  }

  @Override
  public String getRemoteLicense(final String activationKey, final ProductInfo productInfo)
          throws Gen3ServiceException {
    ValidationUtils.validateActivationKey(activationKey);
    validateProductInfo(productInfo);

    // Only the product's license template version goes to the remote manager with the key, not the
    // whole product info.
    return _licenseServiceManager.getLicenseDetail(activationKey, productInfo.getLicenseTemplateVersion());
  }

  private static void validateProductInfo(final ProductInfo productInfo) {
    if (productInfo == null) {
      throw new IllegalArgumentException(PRODUCT_INFO_VALIDATION);
    }
  }

  @Override
  public void removeLicense(final License license) throws LocalStoreException {
    if (license == null) {
      throw new IllegalArgumentException("The license cannot be null");
    }
    // The store entry is found by the license's own product key, so removal needs no product info.
    getLocalStoreManager().getStoredLicense(license.getProductKey()).remove();
  }

  @Override
  public void storeLicense(final String licenseData, final ProductInfo productInfo)
          throws LocalStoreException {
    ValidationUtils.validateLicenseData(licenseData);
    validateProductInfo(productInfo);

    // The local store receives the product info along with the data; storeEvaluationLicense below
    // follows the same path but calls the evaluation store method.
    getStoredLicense(productInfo).storeLicenseDetails(licenseData, productInfo);
  }

  @Override
  public void storeEvaluationLicense(final String licenseData, final ProductInfo productInfo)
          throws LocalStoreException {
    ValidationUtils.validateLicenseData(licenseData);
    validateProductInfo(productInfo);

    getStoredLicense(productInfo).storeEvaluationLicense(licenseData, productInfo);
  }

  @Override
  public StoredLicenseInfo getStoredLicenseInfo(final ProductInfo productInfo)
          throws LocalStoreException, LicenseNotFoundException {
    // Unlike the store methods, this one runs no validateProductInfo first, so its product info
    // reaches the lookup unchecked.
    return getStoredLicense(productInfo).getStoredLicenseInfo();
  }

  private IStoredLicense getStoredLicense(final ProductInfo productInfo) {
    assert productInfo != null : "productInfo cannot be a null";

    // Every store operation in this class resolves its entry through this one lookup by product
    // key.
    return getLocalStoreManager().getStoredLicense(productInfo.getProductKey());
  }

  private ILocalStoreManager getLocalStoreManager() {
    return _localStoreManagerFactory.getLocalStoreManager();
  }

}
