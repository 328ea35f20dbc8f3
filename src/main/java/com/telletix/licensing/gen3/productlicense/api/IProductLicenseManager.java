package com.telletix.licensing.gen3.productlicense.api;

import com.telletix.licensing.gen3.api.ILicense;
import com.telletix.licensing.gen3.api.InvalidLicenseException;
import com.telletix.licensing.gen3.api.LocalStoreException;

/**
 * Per-product facade over license retrieval, storage and synchronization. The product is fixed by
 * the implementation, so no method takes a product info. Every failure of syncLicense surfaces as
 * InvalidLicenseException, and getLicense reports store problems separately as
 * LocalStoreException.
 */
public interface IProductLicenseManager {

  /**
   * @return the license based on the {@link com.telletix.licensing.gen3.entity.ProductInfo} of the product,
   *         typically from the local license store
   * @throws InvalidLicenseException
   *           if i.e. local store contains invalid license
   * @throws LocalStoreException
   *           if i.e. local store is inaccessible or corrupted
   */
  ILicense getLicense() throws InvalidLicenseException, LocalStoreException;

  /**
   * @return if the stored license is valid, or not based on the
   *         {@link com.telletix.licensing.gen3.entity.ProductInfo} of the product
   */
  boolean isValid();

  /**
   * Attempts to store license details for the product in a local store
   * 
   * @param licenseData
   *          the license data to store.
   * @throws LocalStoreException
   *           if local store access or write fails
   * @throws InvalidLicenseException
   *           if the given license data fails validation
   * @throws IllegalArgumentException
   *           if license null or empty
   */
  void storeLicenseDetails(final String licenseData)
          throws LocalStoreException, InvalidLicenseException, IllegalArgumentException;

  /**
   * Synchronizes the stored license of the product.
   * 
   * @throws InvalidLicenseException
   *           if the synchronization fails
   */
  void syncLicense() throws InvalidLicenseException;

  /**
   * Check if the current stored license is synchronizable.
   * 
   * @return true if the current stored license can be synchronized, false otherwise.
   */
  boolean isSynchronizable();

  /**
   * Provides the message explaining why the stored license cannot be synchronized.
   * 
   * @return the message for a stored license that is not synchronizable. 
   */
  String getUnsynchronizable();
}
