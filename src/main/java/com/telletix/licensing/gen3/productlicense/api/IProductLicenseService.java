package com.telletix.licensing.gen3.productlicense.api;

import com.telletix.licensing.gen3.api.ActivationException;
import com.telletix.licensing.gen3.api.ActivationRequest;
import com.telletix.licensing.gen3.api.ILicense;
import com.telletix.licensing.gen3.api.ILicenseSynchronizationListener;
import com.telletix.licensing.gen3.api.InvalidLicenseException;
import com.telletix.licensing.gen3.api.LocalStoreException;
import com.telletix.licensing.gen3.crypto.api.ISignatureValidator;
import com.telletix.licensing.gen3.entity.License;
import com.telletix.licensing.gen3.entity.ProductInfo;
import com.telletix.licensing.gen3.localstore.api.LicenseNotFoundException;
import com.telletix.licensing.gen3.localstore.api.StoredLicenseInfo;
import com.telletix.licensing.gen3.service.api.Gen3ServiceException;

import java.util.List;

public interface IProductLicenseService {

  /**
   * Parses a license from the given string.
   *
   * @param licenseData
   *          the encoded license data
   * @param licenseSignatureValidator
   *          the license signature validator, which will be used to validate
   *          the signature on the license
   * @return the license encoded in the licenseData string
   * @throws InvalidLicenseException
   *           if the parsing or validation fail
   */
  License parseLicense(final String licenseData, final ISignatureValidator licenseSignatureValidator)
          throws InvalidLicenseException;

  /**
   * Parses a license from the given string.
   *
   * @param licenseData
   *          the encoded license data
   * @return the license encoded in the licenseData string
   * @throws InvalidLicenseException
   *           if the parsing or validation fail
   */
  License parseLicense(final String licenseData) throws InvalidLicenseException;

  /**
   * @return the license based on the <tt>productKey</tt>, typically from the local license store
   * @throws InvalidLicenseException
   *           if i.e. local store contains invalid license
   */
  ILicense getLicense(String productKey) throws InvalidLicenseException;

  /**
   * Parses a license from the given string.
   *
   * @param licenseData
   *          the encoded license data
   * @param licenseVerificationDate
   *          the date to use for checking the license validity
   * @return the license encoded in the licenseData string
   * @throws InvalidLicenseException
   *           if the parsing or validation fail
   */
  License parseLicense(final String licenseData, final long licenseVerificationDate)
          throws InvalidLicenseException;

  /**
   * Activates the licenses for the given activation key and product.
   *
   * @param activationKey
   *          the activation key of the product to activate
   * @param productInfo
   *          the product info of the TelleTix product to activate
   * @return the result of the activation
   */
  List<String> activateLicenses(final String activationKey, final ProductInfo productInfo)
          throws Gen3ServiceException;

  /**
   * Activates the license described by the given request.
   *
   * @param activationRequest
   *          The activation request.
   * @throws ActivationException
   *           On failure. See exception classes for detail inform of failure.
   */
  void activateLicense(ActivationRequest activationRequest)
          throws ActivationException, LocalStoreException;

  /**
   * Activates the license described by the request the given builder builds.
   *
   * @param builder
   *          The activation request builder
   * @throws ActivationException
   *           On failure. See exception classes for detail in form of
   *           failure.
   */
  void activateLicense(ActivationRequest.ActivationRequestBuilder builder)
          throws ActivationException, LocalStoreException;

  /**
   * Check the license entitlements. Returns true if there is a new license
   * available, false otherwise.
   *
   * @param activationKey
   *              the activation key of the product for which the control is asked
   * @param productInfo
   *              the product info of the TelleTix product for which the
   *              control is asked
   */
  boolean isNewLicenseAvailable(final String activationKey, final ProductInfo productInfo)
          throws Gen3ServiceException, LocalStoreException;

  /**
   * @param activationKey
   *          the activation key of the product for which remote license is asked
   * @param productInfo
   *          the product info of the TelleTix product for which remote license is being asked
   * @return the remote license for the given product
   */
  String getRemoteLicense(final String activationKey, final ProductInfo productInfo)
          throws Gen3ServiceException;

  /**
   * Synchronizes the stored license of the given product asynchronously.
   *
   * <p>
   * For details see {@link IProductLicenseManager#syncLicense()}
   * </p>
   *
   * @param productInfo
   *          the product info for which the synchronization is asked
   */
  void syncAsynchronously(ProductInfo productInfo);

  /**
   * Stores the given authorization to the local license store.
   *
   * @param licenseData
   *          the license data authorization to store to the local store.
   * @param productInfo
   *          the products which this authorization is associated with.
   * @throws LocalStoreException
   *           if the local store fails to save the license.
   * @throws IllegalArgumentException
   *           if the product info is <code>null</code>
   */
  void storeLicense(final String licenseData, final ProductInfo productInfo)
          throws LocalStoreException;

  /**
   * Removes the given authorization from the local license store.
   *
   * @param license
   *          the license which should be removed from the local store
   * @throws LocalStoreException
   *           if the local store fails to remove the license.
   * @throws IllegalArgumentException
   *           if the license is <code>null</code>
   */
  void removeLicense(final License license) throws LocalStoreException;

  /**
   * Stores the given evaluation authorization to the local license store.
   *
   * @param licenseData
   *          the license data authorization to store to the local store.
   * @param productInfo
   *          the products which this authorization is associated with.
   * @throws LocalStoreException
   *           if the local store fails to save the license.
   * @throws IllegalArgumentException
   *           if the product info is <code>null</code>
   */
  void storeEvaluationLicense(final String licenseData, final ProductInfo productInfo)
          throws LocalStoreException;

  /**
   * Gets a listener which processes the results of the
   * <tt>syncAsynchronously(ProductInfo)</tt> method.
   *
   * @param productInfo
   *          the product info for which the synchronization is asked
   *
   * @return the synchronization listener for the given product info.
   */
  ILicenseSynchronizationListener getSynchronizationListener(final ProductInfo productInfo);

  /**
   * Gets additional information of a stored license specific to a product
   * with given productInfo.
   *
   * @param productInfo
   *          for which to get stored license info. Cannot be null.
   *
   * @return the related stored license info
   *
   * @throws NullPointerException
   *           if productInfo is null
   * 
   * @throws LocalStoreException
   *           if reading from store fails
   * @throws LicenseNotFoundException
   *           if there is no current stored license for a given productInfo
   */
  StoredLicenseInfo getStoredLicenseInfo(ProductInfo productInfo)
          throws LocalStoreException, LicenseNotFoundException;
}
