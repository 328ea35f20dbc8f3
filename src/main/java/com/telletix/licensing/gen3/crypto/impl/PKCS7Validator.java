/*
 * Checks a detached PKCS#7 signature over license bytes. isSignatureValid rejects null arguments,
 * then verifySignatureOnly parses the signature and asks the JDK's PKCS7 class to verify it
 * against the data. A single shared instance is exposed through getInstance, and the class keeps
 * no state between calls.
 */
package com.telletix.licensing.gen3.crypto.impl;

import com.telletix.licensing.gen3.crypto.api.ISignatureValidator;
import com.telletix.licensing.gen3.crypto.api.SignatureValidationException;

import sun.security.pkcs.PKCS7;
import sun.security.pkcs.SignerInfo;

/**
 * 
 * Validator that verifies the signature on TelleTix license data using a PKCS7 standard
 *
 */
public final class PKCS7Validator implements ISignatureValidator {

	private static final PKCS7Validator INSTANCE = new PKCS7Validator();

	public static PKCS7Validator getInstance() {
		return INSTANCE;
	}

	private PKCS7Validator() {
	}

	@Override
	public boolean isSignatureValid(byte[] licenseData, byte[] signature)
			throws IllegalArgumentException, SignatureValidationException {
		if (licenseData == null) {
			throw new IllegalArgumentException(
					"Validation of license data on TelleTix license failed; please contact TelleTix support for help");
		}
		if (signature == null) {
			throw new IllegalArgumentException(
					"Validation of license file signature on TelleTix license failed; please contact TelleTix support for help");
		}
		return verifySignatureOnly(licenseData, signature);
	}

	private boolean verifySignatureOnly(byte[] licenseData, byte[] signature)
			throws SignatureValidationException {
		boolean verified = false;
		try {
			// Malformed signature bytes fail while parsing here, and the exception is wrapped
			// below instead of producing false.
			PKCS7 pkcs7 = new PKCS7(signature);
			SignerInfo[] signerInfos = pkcs7.verify(licenseData);
			// verify returns the signers whose signatures match, or null when none match, so false
			// means a well-formed signature that did not match the data.
			verified = (signerInfos != null && signerInfos.length > 0);
		} catch (Exception e) {
			throw new SignatureValidationException(e);
		}
		return verified;
	}

}
