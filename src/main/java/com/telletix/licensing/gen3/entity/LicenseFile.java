/*
 * Turns a license blob, given as raw bytes or as Base64 encoded once or twice, into parsed license
 * fields held in a License.LicenseBuilder, plus a node-lock block and a trailing signature.
 * getInstance decodes the input and builds the object through the private constructor, which
 * copies the bytes. It then calls init once, and init runs parse and stores any
 * InvalidLicenseException instead of throwing it. Callers check isParsable first, because
 * toLicenseBuilder, isSignatureValid and isEvaluation throw IllegalStateException on an unparsable
 * file. toLicenseBuilder checks the node lock against a machine ID and sets the status on the
 * builder returned by copy(), not on the stored one.
 */
package com.telletix.licensing.gen3.entity;

import com.telletix.licensing.gen3.api.ExpirationDateType;
import com.telletix.licensing.gen3.api.Feature;
import com.telletix.licensing.gen3.api.InvalidLicenseException;
import com.telletix.licensing.gen3.api.LicenseType;
import com.telletix.licensing.gen3.crypto.api.ISignatureValidator;
import com.telletix.licensing.gen3.readers.DotNetBinaryReader;
import com.telletix.licensing.gen3.util.Base64Utils;
import com.telletix.licensing.gen3.util.LicensingCommonUtils;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.bouncycastle.util.encoders.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class LicenseFile  {

	private static final Logger LOG = LoggerFactory.getLogger(LicenseFile.class);
	private static final String ERR_NULL_ARGUMENT = "The license file cannot be null!";
	private final byte[] _licenseFile;

	/**
	 * The text becomes bytes through getBytes() with the platform default charset and then takes
	 * the byte[] path, so null is rejected with the same message.
	 */
	public static LicenseFile getInstance(final String licenseFile) {
		if (licenseFile == null) {
			throw new IllegalArgumentException(ERR_NULL_ARGUMENT);
		}
		return getInstance(licenseFile.getBytes());
	}

	/**
	 * Base64 is peeled at most twice: if the decoded bytes still pass isBase64 they are decoded
	 * once more, and any further layer goes to parse as is. Bad content never throws from here;
	 * the failure is kept and reported through isParsable.
	 */
	public static LicenseFile getInstance(final byte[] licenseFile) {
		if (licenseFile == null) {
			throw new IllegalArgumentException(ERR_NULL_ARGUMENT);
		}

		final LicenseFile license;
		if (Base64Utils.isBase64(licenseFile)) {
			LOG.trace("The license byte array is Base64 encoded; decoding the license byte array");
			final byte[] decodedLicenseFile = Base64.decode(licenseFile);
			if (Base64Utils.isBase64(decodedLicenseFile)) {
				LOG.trace("The license byte array is double Base64 encoded; decoding the license byte array again");
				license = new LicenseFile(Base64.decode(decodedLicenseFile));
			} else {
				license = new LicenseFile(decodedLicenseFile);
			}
		} else {
			// raw (not encoded) license bytes are used as they are
			license = new LicenseFile(licenseFile);
		}
		license.init();
		return license;
	}
	/**
	 * parse fills this builder in the binary field order; toLicenseBuilder and isEvaluation both
	 * read from it.
	 */
	private final License.LicenseBuilder _licenseBuilder = new License.LicenseBuilder();
	private NodeLockInfo _nodeLockInfo;
	private byte[] _signature;
	/**
	 * After init, null means parse succeeded and non-null marks the file unparsable; isParsable
	 * depends only on this.
	 */
	private InvalidLicenseException _exception;
	private boolean _initialized;

	private LicenseFile(final byte[] licenseFile) {
		assert licenseFile != null;
		assert licenseFile.length > 0;
		// Copying keeps later changes to the caller's array out of the stored bytes, which also
		// feed equals and hashCode.
		this._licenseFile = Arrays.copyOf(licenseFile, licenseFile.length);
	}

	/**
	 * The finally block marks the object initialized even when parsing fails. parse turns
	 * IOException and RuntimeException into InvalidLicenseException, so only Errors escape.
	 */
	private void init() {
		assert !isInitialized();
		try {
			parse();
		} catch (final InvalidLicenseException exception) {
			LOG.warn("The license file cannot be parsed " + getLicenseFile(), exception);
			_exception = exception;
		} finally {
			_initialized = true;
		}
	}

	/**
	 * The fields are read in a fixed order that must match the writer's layout. That order is
	 * version byte, type byte, four strings with a boolean after the third, a fifth string, expiry
	 * type byte, a UInt16 of days and two DateTimes. Versions above 1 then add a UInt32 family ID
	 * and a splash flag. Next come the features, 48 node-lock bytes and finally the signature.
	 * Version 1 files default the family ID to 0 and the splash flag to false.
	 */
	private void parse() throws InvalidLicenseException {
		assert !isInitialized();
		try {
			final DotNetBinaryReader reader = new DotNetBinaryReader(getLicenseData());
			final byte licenseVersion = reader.readByte();
			final LicenseType licenseType = LicenseType.fromValue(reader.readByte());

			_licenseBuilder.setLicenseVersion(licenseVersion);
			_licenseBuilder.setLicenseType(licenseType);
			_licenseBuilder.setProductName(reader.readString());
			_licenseBuilder.setProductVersion(reader.readString());
			_licenseBuilder.setDisplayName(reader.readString());
			_licenseBuilder.setUpgradeable(reader.readBoolean());
			_licenseBuilder.setActivationKey(reader.readString());
			_licenseBuilder.setExpirationDateType(ExpirationDateType.fromValue(reader.readByte()));
			_licenseBuilder.setExpirationDays(reader.readUInt16());
			_licenseBuilder.setAbsoluteExpirationDate(reader.readDateTime());
			_licenseBuilder.setMaintenanceExpirationDate(reader.readDateTime());
			if (licenseVersion > 1) {
				_licenseBuilder.setLicenseFamilyId(reader.readUInt32());
				_licenseBuilder.setShowSplashScreen(reader.readBoolean());
			} else {
				_licenseBuilder.setLicenseFamilyId(0);
				_licenseBuilder.setShowSplashScreen(false);
			}

			// The count is an unsigned byte, so a file holds at most 255 features; a repeated name
			// overwrites the earlier entry in the map.
			final int numberOfFeatures = reader.readUByte();
			final Map<String, Feature> featuresMap = new HashMap<String, Feature>(numberOfFeatures);
			for (int i = 0; i < numberOfFeatures; i++) {
                try {
                    // Both arguments are read before getFeature can reject the name, so a skipped
                    // feature still consumes its bytes and the next read stays aligned.
                    final Feature feature = Feature.getFeature(reader.readString(), reader.readUInt64());
                    featuresMap.put(feature.getName(), feature);
                } catch(IllegalArgumentException e){
                    LOG.error("The license bytes contains feature with incorect name");
                }
                
            }
			_licenseBuilder.setFeatures(featuresMap);

			// The block is a fixed 48 bytes, matching NodeLockInfo.NODE_LOCK_INFO_LENGTH.
			// Everything after it is the signature, which may be empty.
			final byte[] nodeLockInfo = reader.readBytes(48);
			_nodeLockInfo = NodeLockInfo.getInstance(nodeLockInfo, licenseVersion);
			_signature = reader.readRemainingBytes();

			// This is the whole decoded blob, signature included.
			_licenseBuilder.setLicenseData(getLicenseData());
		} catch (final IOException exception) {
			// Both failure kinds are wrapped into one checked exception type so init has a single
			// case to catch.
			throw handleParsingException(exception);
		} catch (final RuntimeException exception) {
			throw handleParsingException(exception);
		}
	}

	private boolean isInitialized() {
		return _initialized;
	}

	public boolean isParsable() {
		return _exception == null;
	}


	/**
	 * License types reporting isUnlocked skip node-lock checking entirely. Otherwise the status
	 * comes from NodeLockInfo, and anything other than UNLOCKED or MATCHING throws
	 * InvalidLicenseException.
	 */
	public License.LicenseBuilder toLicenseBuilder(final UniqueMachineId machineId) throws InvalidLicenseException {
	    if(machineId == null){
	        throw new IllegalArgumentException("the machine ID cannot be null");
	    }

		if (!isParsable()) {
			throw unparsable();
		}

		final NodeLockStatus nodeLockStatus;
		if (_licenseBuilder.getLicenseType().isUnlocked()) {
			nodeLockStatus = NodeLockStatus.UNLOCKED;
		} else {
			nodeLockStatus = _nodeLockInfo.getNodeLockStatus(machineId);
		}

		if (!nodeLockStatus.isValid()) {
			throw new InvalidLicenseException("This license is not intended for this machine");
		}

		final License.LicenseBuilder licenseBuilder = _licenseBuilder.copy();
		licenseBuilder.setNodeLockStatus(nodeLockStatus);
		return licenseBuilder;
	}

	/**
	 * This returns the exception instead of throwing it, so callers write throw
	 * handleParsingException(...) and the compiler sees that the branch ends.
	 */
	private InvalidLicenseException handleParsingException(final Exception exception)
			throws InvalidLicenseException {
		assert exception != null : "exception cannot be a null!";
		return new InvalidLicenseException("Unable to parse license file, because: " + exception.getMessage(),
				exception);
	}

	/**
	 * Only an unparsable file throws here. Any exception from the validator, including a
	 * NullPointerException from a null validator, is logged and reported as false.
	 */
	public boolean isSignatureValid(final ISignatureValidator signatureValidator) {
		if (!isParsable()) {
			throw unparsable();
		}

		final boolean validSignature;
		try {
			validSignature = signatureValidator.isSignatureValid(getContentData(), getSignature());
		} catch (final Exception exception) {
			LOG.warn("Signature validation problem caused by: " + exception.getMessage(), exception);
			return false;
		}
		return validSignature;
	}

	/**
	 * The signed content is the license data with the signature bytes removed by
	 * LicensingCommonUtils.removeSignature.
	 */
	private byte[] getContentData() {
		assert isParsable();
		return LicensingCommonUtils.removeSignature(getLicenseData(), getSignature());
	}

	private byte[] getSignature() {
		assert isParsable();
		return Arrays.copyOf(_signature, _signature.length);
	}

	public boolean isEvaluation() {
		if (!isParsable()) {
			throw unparsable();
		}
		return _licenseBuilder.getLicenseType().isEvaluation();
	}

	private IllegalStateException unparsable() {
		return new IllegalStateException("The license file cannot be parsed");
	}

	/**
	 * The decoded bytes are re-encoded through Base64Utils.encode; the original number of encoding
	 * layers is not kept.
	 */
	public String getLicenseFile() {
		return Base64Utils.encode(getLicenseData());
	}

	public byte[] getLicenseData() {
		return Arrays.copyOf(_licenseFile, _licenseFile.length);
	}

	@Override
	public String toString() {
		return "LicenseFile [" + getLicenseFile() + "]";
	}

	/**
	 * Only the decoded bytes count, so the same license supplied raw, once-encoded or
	 * twice-encoded produces equal objects with equal hashes.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (_licenseFile == null ? 0 : Arrays.hashCode(_licenseFile));
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final LicenseFile other = (LicenseFile) obj;
		return Arrays.equals(_licenseFile, other._licenseFile);
	}
}
