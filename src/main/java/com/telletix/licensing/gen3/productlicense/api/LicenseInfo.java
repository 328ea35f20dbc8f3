package com.telletix.licensing.gen3.productlicense.api;

import com.telletix.licensing.gen3.api.ILicense;

/**
 * Holds a license
 */
public class LicenseInfo extends LicenseDataInfo {

  private final ILicense _license;

  /**
   * Constructs a new license info from a license data and the parsed license
   * 
   * @param licenseData
   *          the license data
   * @param license
   *          the parsed license
   */
  public LicenseInfo(final String licenseData, final ILicense license) {
    super(licenseData);

    // The superclass checks the data first. A null license is rejected only when assertions are
    // enabled.
    assert license != null : "license cannot be a null!";

    _license = license;
  }

  /**
   * Gets the license
   * 
   * @return the license
   */
  public ILicense getLicense() {
    return _license;
  }
}
