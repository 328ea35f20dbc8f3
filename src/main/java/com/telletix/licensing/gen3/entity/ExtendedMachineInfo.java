package com.telletix.licensing.gen3.entity;

import com.telletix.licensing.gen3.api.ProductVersion;

public final class ExtendedMachineInfo {
  private final ProductVersion _productVersion;
  private final int _templateId;
  private final long _buildDate;

  public static ExtendedMachineInfo getExtendedMachineInfo(
      ProductVersion productVersion, int templateId, long buildDate) {
    ValidationUtils.validateCommonAttributes(productVersion, templateId, buildDate);
    return new ExtendedMachineInfo(productVersion, templateId, buildDate);
  }

  private ExtendedMachineInfo(ProductVersion productVersion, int templateId, long buildDate) {
    _productVersion = productVersion;
    _templateId = templateId;
    _buildDate = buildDate;
  }

  public ProductVersion getProductVersion() {
    return _productVersion;
  }
  public int getTemplateId() {
    return _templateId;
  }
  public long getBuildDate() {
    return _buildDate;
  }

}
