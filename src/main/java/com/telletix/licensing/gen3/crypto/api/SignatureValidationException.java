package com.telletix.licensing.gen3.crypto.api;

/**
 * 
 * Exception used to wrap an exception thrown when trying to validate a TelleTix license digital signature
 *
 */
public class SignatureValidationException extends Exception {

	private static final String SIGNATURE_VALIDATION_MESSAGE = "Validation of signature on TelleTix license failed; please contact TelleTix support for help";

	/**
	 * The public constructor always uses the fixed support message; only subclasses can supply
	 * their own reason.
	 */
	public SignatureValidationException(Throwable cause) {
		this(SIGNATURE_VALIDATION_MESSAGE, cause);
	}

	protected SignatureValidationException(String reason, Throwable cause) {
		super(reason, cause);
	}
}
