package com.telletix.licensing.gen3.crypto.impl;

import com.telletix.licensing.gen3.crypto.api.ISignatureValidator;
import com.telletix.licensing.gen3.crypto.api.SignatureValidationException;

/**
 * Use it with removed signature validation requirement
 */
public class AlwaysValidSignature implements ISignatureValidator {

	/**
	 * Always reports the signature as valid.
	 */
	@Override
	public boolean isSignatureValid(byte[] licenseData, byte[] signature) throws IllegalArgumentException, SignatureValidationException {
		return true;
	}

}
