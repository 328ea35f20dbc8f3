package com.telletix.licensing.gen3.entity;

import com.telletix.licensing.gen3.api.ProductVersion;
import com.telletix.licensing.gen3.util.Base64Utils;
import com.telletix.licensing.gen3.util.BitConverter;
import com.telletix.licensing.gen3.util.LicensingCommonUtils;

import java.nio.ByteBuffer;

final class ExtendedMachineIdBuilder {

  private static final String MACHINE_INFO_SEPARATOR = ":";
  private static final String MACHINE_ID_VALIDATION_MESSAGE = "Validation of MachineUniqueId on the TelleTix license failed; contact TelleTix Support for more help";
  private static final String PRODUCT_VERSION_VALIDATION_MESSAGE = "Validation of ProductVersion on the TelleTix license failed; contact TelleTix Support for more help";

  private final String _uniqueMachineId;
  private final ProductVersion _productVersion;
  private final int _templateId;
  private final long _productBuildTime;
  private final StringBuilder _offlineActivationString = new StringBuilder();
  private String _additionalInfo;

  static String createExtendedMachineId(String uniqueMachineId, ProductVersion productVersion, int licenseTemplateVersion, long productBuildTime) 
    throws IllegalArgumentException {

    if (uniqueMachineId == null || uniqueMachineId.isEmpty())
    {
      throw new IllegalArgumentException(MACHINE_ID_VALIDATION_MESSAGE);
    }

    if (productVersion == null)
    {
      throw new IllegalArgumentException(PRODUCT_VERSION_VALIDATION_MESSAGE);
    }

    ExtendedMachineIdBuilder offlineActivationBuilder = new ExtendedMachineIdBuilder(uniqueMachineId, productVersion, licenseTemplateVersion, productBuildTime);
    return offlineActivationBuilder.build();
  }

  private ExtendedMachineIdBuilder(String uniqueMachineId, ProductVersion productVersion, int templateId, long productRtmDate) {
    _uniqueMachineId = uniqueMachineId;
    _productVersion = productVersion;
    _templateId = templateId;
    _productBuildTime = productRtmDate;
  }

  public String build() {
    if(!isBuilt()) {
      addHead();
      addContent();
      addTail();
    }
    return toString();
  }

  private boolean isBuilt() {
    return _offlineActivationString.length() > 0;
  }

  private void addHead() {
    append("[");
  }

  private void addContent() {
    addMachineUniqueId();
    addMachineUniqueIdSeparator();
    initAdditionalInfo();
    addAdditionalInfo();
  }

  private void addMachineUniqueId() {
    append(_uniqueMachineId);
  }

  private void addMachineUniqueIdSeparator() {
    append(MACHINE_INFO_SEPARATOR);
  }

  private void initAdditionalInfo() {
    byte[] additionalInfo = getAdditionalInfoBytes();
    _additionalInfo = Base64Utils.encode(additionalInfo);
  }

  private byte[] getAdditionalInfoBytes() {
    ByteBuffer additionalInfo = BitConverter.allocateByteBuffer(18);
    byte[] uniqueMachineIdChecksum = getUniqueMachineChecksum();
    short rtmDate = LicensingCommonUtils.getProductBuildTime(_productBuildTime);
    additionalInfo.put(uniqueMachineIdChecksum).putShort(rtmDate).putInt(_templateId).put(_productVersion.getVersionAsByteArray());
    return additionalInfo.array();
  }

  private byte[] getUniqueMachineChecksum() {
    long computedCheckSum = LicensingCommonUtils.computeChecksum(_uniqueMachineId.getBytes());
    byte[] uniqueMachineIdChecksum = LicensingCommonUtils.longToBigEndianBytes(computedCheckSum);
    return uniqueMachineIdChecksum;
  }

  private boolean isValidProductBuildTime() {
    return _productBuildTime > 0;
  }

  private void addAdditionalInfo() {
    append(_additionalInfo);
  }

  private void addTail() {
    append("]");
  }

  private void append(String value) {
    _offlineActivationString.append(value);
  }

  @Override
  public String toString() {
    return _offlineActivationString.toString();
  }

}
