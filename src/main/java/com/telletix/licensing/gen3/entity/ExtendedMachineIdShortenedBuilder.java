package com.telletix.licensing.gen3.entity;

import com.telletix.licensing.gen3.api.ProductVersion;
import com.telletix.licensing.gen3.util.ByteArrayUtils;
import com.telletix.licensing.gen3.util.LicensingCommonUtils;
import com.telletix.licensing.gen3.util.UmidBitUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

final class ExtendedMachineIdShortenedBuilder {

  private static final int SHORTEN_UMID_BYTE_LENGTH = 34;
  private static final String MACHINE_ID_VALIDATION_MESSAGE = "Validation of MachineUniqueId on the TelleTix license failed; contact TelleTix Support for more help";
  private static final String PRODUCT_VERSION_VALIDATION_MESSAGE = "Validation of ExtendedMachineInfo on the TelleTix license failed; contact TelleTix Support for more help";

  private final byte[] _uniqueMachineId;
  private final ExtendedMachineInfo _extendedMachineInfo;
  private final byte[] _hardwareSerial;
  private final byte[] _randomBytes;
  private String _offlineActivationString;

  static String createExtendedMachineId(UniqueMachineId uniqueMachineId, ExtendedMachineInfo extendedMachineInfo)
    throws IllegalArgumentException {

    if (uniqueMachineId == null)
    {
      throw new IllegalArgumentException(MACHINE_ID_VALIDATION_MESSAGE);
    }

    if (extendedMachineInfo == null)
    {
      throw new IllegalArgumentException(PRODUCT_VERSION_VALIDATION_MESSAGE);
    }

    ExtendedMachineIdShortenedBuilder offlineActivationBuilder = new ExtendedMachineIdShortenedBuilder(uniqueMachineId,
        extendedMachineInfo);
    return offlineActivationBuilder.build();
  }

  private ExtendedMachineIdShortenedBuilder(UniqueMachineId uniqueMachineId,
      ExtendedMachineInfo extendedMachineInfo) {
    _uniqueMachineId = ByteArrayUtils.cloneArray(uniqueMachineId.getNodeId());
    _extendedMachineInfo = extendedMachineInfo;
    _hardwareSerial = Arrays.copyOfRange(_uniqueMachineId, 22, 26);
    _randomBytes = Arrays.copyOfRange(_uniqueMachineId, 1, 17);
  }

  private String build() {
    if(!isBuilt()) {
      _offlineActivationString = createUmid();
    }
    return _offlineActivationString;
  }

  private String createUmid() {
    ByteBuffer bytes = ByteBuffer.allocate(SHORTEN_UMID_BYTE_LENGTH);
    bytes.order(ByteOrder.LITTLE_ENDIAN);
    bytes.put(version());
    bytes.put(Arrays.copyOfRange(_randomBytes, 0, 5));
    bytes.put(twistedBytes(0));
    bytes.put(twistedBytes(1));
    bytes.put(twistedBytes(2));
    bytes.put(twistedBytes());
    bytes.put(templateId());
    bytes.put(buildTime());
    bytes.put(majorVersion());
    bytes.put(minorVersion());
    bytes.put(buildVersion());
    bytes.put(revisionVersion());
    bytes.position(0);
    byte[] umidBytes = new byte[SHORTEN_UMID_BYTE_LENGTH];
    bytes.get(umidBytes);
    return "[" + UmidBitUtils.encodeByteArray(umidBytes) + "]";
  }

  private byte[] twistedBytes(int i) {
    int randomIndex = 5 + i * 3;
    return UmidBitUtils.twistBytes(
        _hardwareSerial[i], _randomBytes[randomIndex + 2], _randomBytes[randomIndex + 1], _randomBytes[randomIndex]);
  }

  private byte[] twistedBytes() {
    return UmidBitUtils.twist3BytesAppendOne(
        _hardwareSerial[3], _randomBytes[15], _randomBytes[14], version2());
  }

  private byte version() {
    return _uniqueMachineId[0];
  }

  private byte version2() {
    return _uniqueMachineId[_uniqueMachineId.length - 1];
  }

  private byte[] templateId() {
    return shortToBytes((short)_extendedMachineInfo.getTemplateId());
  }

  private byte[] buildTime() {
    return shortToBytes(getProductBuildTime());
  }

  private short getProductBuildTime() {
    return LicensingCommonUtils.getProductBuildTime(_extendedMachineInfo.getBuildDate());
  }

  private byte[] majorVersion() {
    return shortToBytes((short)productVersion().getMajor());
  }

  private byte[] minorVersion() {
    return shortToBytes((short)productVersion().getMinor());
  }

  private byte[] buildVersion() {
    return shortToBytes((short)productVersion().getBuild());
  }

  private byte[] revisionVersion() {
    return shortToBytes((short)productVersion().getRevision());
  }

  private ProductVersion productVersion() {
    return _extendedMachineInfo.getProductVersion();
  }

  private byte[] shortToBytes(short value) {
    return ByteArrayUtils.shortToBytes(value, ByteOrder.LITTLE_ENDIAN);
  }

  private boolean isBuilt() {
    return _offlineActivationString != null;
  }

}
