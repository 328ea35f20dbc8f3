/*
 * Produces the extended machine id used for offline activation as "[" + machine id + ":" + Base64
 * of an 18-byte block + "]". The static factory checks its arguments, creates a one-shot builder
 * and calls build, which appends the head, content and tail to a single StringBuilder in that
 * order. The binary block packs a checksum of the machine id, a 16-bit build-time day count, the
 * template id and the product version bytes, in that order.
 */
package com.telletix.licensing.gen3;

import com.telletix.licensing.gen3.api.ProductVersion;
import com.telletix.licensing.gen3.util.Base64Utils;
import com.telletix.licensing.gen3.util.BitConverter;
import com.telletix.licensing.gen3.util.LicensingCommonUtils;

import java.nio.ByteBuffer;

/**
 * Builds string of Offline Activation in the following pattern:
 * [MachineUniqueId:Base64(<unsigned long>MachineUniqueIdChecksum:<unsigned short>ProductBuildTime:<unsigned int>TemplateId:<byte[4]>ProductVersion)]
 */
final class ExtendedMachineIdBuilder {

    /**
     * Separates the readable machine id from the Base64 block; the id is appended as given, so any
     * ":" inside it is not escaped.
     */
    private static final String MACHINE_INFO_SEPARATOR = ":";

    private final static String MACHINE_ID_VALIDATION_MESSAGE = "Validation of MachineUniqueId on the TelleTix license failed; contact TelleTix Support for more help";
    private final static String PRODUCT_VERSION_VALIDATION_MESSAGE = "Validation of ProductVersion on the TelleTix license failed; contact TelleTix Support for more help";

    private final String _uniqueMachineId;
    private final ProductVersion _productVersion;
    private final int _templateId;

    private final long _productBuildTime;

    /**
     * The built result; it doubles as the "already built" flag, because every build appends at
     * least "[" and "]".
     */
    private final StringBuilder offlineActivationString = new StringBuilder();

    private String _additionalInfo;

    /**
     * Only the machine id and product version are checked: a null or empty id, or a null version,
     * raises IllegalArgumentException. Any template id and build time are accepted, and a build
     * time of zero or less is encoded as 0.
     */
    public static String createExtendedMachineId(String uniqueMachineId, ProductVersion productVersion,
                                                 int licenseTemplateVersion, long productBuildTime) throws IllegalArgumentException {
        if (uniqueMachineId == null || uniqueMachineId.isEmpty()) {
            throw new IllegalArgumentException(MACHINE_ID_VALIDATION_MESSAGE);
        }
        if (productVersion == null) {
            throw new IllegalArgumentException(PRODUCT_VERSION_VALIDATION_MESSAGE);
        }
        final ExtendedMachineIdBuilder offlineActivationBuilder = new ExtendedMachineIdBuilder(uniqueMachineId,
                productVersion, licenseTemplateVersion, productBuildTime);
        return offlineActivationBuilder.build();
    }

    private ExtendedMachineIdBuilder(String uniqueMachineId, ProductVersion productVersion,
                                     int templateId, long productRtmDate) {

        _uniqueMachineId = uniqueMachineId;
        _productVersion = productVersion;
        _templateId = templateId;
        _productBuildTime = productRtmDate;
    }

    /**
     * Idempotent: the first call fills the buffer, and later calls see a non-empty buffer and
     * return the same string without appending again.
     */
    public String build() {
        if (!isBuilded()) {
            addHead();
            addContent();
            addTail();
        }
        return toString();
    }

    private boolean isBuilded() {
        return offlineActivationString.length() > 0;
    }

    private void addHead() {
        append("[");
    }

    private void addContent() {
        addMachineUniqueId();
        addMachineUniqueIdSeparator();
        // The Base64 text has to be computed before addAdditionalInfo appends it, because that
        // method reads the _additionalInfo field this step sets.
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
        final byte[] additionalInfo = getAdditionalInfoBytes();
        _additionalInfo = Base64Utils.encode(additionalInfo);
    }

    private byte[] getAdditionalInfoBytes() {
        // The 18 bytes are filled in the order checksum, short build time, int template id,
        // version bytes. If those parts add up to more than 18 bytes, ByteBuffer.put throws
        // BufferOverflowException. If they add up to less, the trailing bytes stay zero, because
        // array() returns the whole backing array.
        ByteBuffer additionalInfo = BitConverter.allocateByteBuffer(18);

        final byte[] uniqueMachineIdChecksum = getUniqueMachineChecksum();
        final short rtmDate = getProductBuildTime();

        additionalInfo.put(uniqueMachineIdChecksum)
                .putShort(rtmDate)
                .putInt(_templateId)
                .put(_productVersion.getVersionAsByteArray());

        return additionalInfo.array();
    }

    private byte[] getUniqueMachineChecksum() {
        // String.getBytes() with no argument uses the platform default charset, so the checksum of
        // a non-ASCII id can differ between JVMs with different defaults.
        long computedCheckSum = LicensingCommonUtils.computeChecksum(_uniqueMachineId.getBytes());
        final byte[] uniqueMachineIdChecksum = LicensingCommonUtils.longToBigEndianBytes(computedCheckSum);
        return uniqueMachineIdChecksum;
    }

    private short getProductBuildTime() {
        short rtmDate = 0;
        if (isValidProductBuildTime()) {
            final double days = LicensingCommonUtils.getOADateTime(_productBuildTime);
            // The double-to-short cast truncates the fraction and keeps only the low 16 bits of
            // the integer part. For example, 43831.7 becomes 43831, which is stored as 43831 -
            // 65536 = -21705.
            rtmDate = (short) days;
        }
        return rtmDate;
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
        offlineActivationString.append(value);
    }

    @Override
    public String toString() {
        return offlineActivationString.toString();
    }

}
