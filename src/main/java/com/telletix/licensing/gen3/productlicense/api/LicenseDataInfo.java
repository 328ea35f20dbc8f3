package com.telletix.licensing.gen3.productlicense.api;

/**
 * Holds a license data
 */
public class LicenseDataInfo {

  private final String _licenseData;

  /**
   * Constructs a new license data info
   * 
   * @param licenseData
   *          the license data
   */
  public LicenseDataInfo(final String licenseData) {
    // Non-null and non-empty by contract; checked only when assertions are enabled, otherwise
    // stored as given.
    assert licenseData != null : "licenseData cannot be a null!";
    assert !licenseData.isEmpty() : "licenseData cannot be empty!";

    _licenseData = licenseData;
  }

  /**
   * Gets the license data
   * 
   * @return the license data
   */
  public String getLicenseData() {
    return _licenseData;
  }
}
