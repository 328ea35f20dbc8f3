package com.telletix.licensing.gen3.crypto.api;

/**
 * 
 * This interface defines the contract that a digital signature validator of
 * TelleTix license data should implement.
 *
 */
public interface ISignatureValidator {

	/**
	 * Checks to make sure the signed data and signature are valid
	 * 
	 * @param licenseData
	 *            data that was signed
	 * @param signature
	 *            signature
	 * @return true if the signature matches the signed data; otherwise, false
	 * @throws IllegalArgumentException
	 *             if either signed data or signature is null
	 * @throws SignatureValidationException
	 *             if validation of the signature fails due to a cryptography
	 *             problem
	 */
	public boolean isSignatureValid(byte[] licenseData, byte[] signature)
			throws IllegalArgumentException, SignatureValidationException;
}
