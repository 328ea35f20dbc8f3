package com.telletix.licensing.gen3.crypto.api;

/**
 * 
 * Exception that is used to indicate a problem with decrypting an encrypted license node id
 *
 */
public class DecryptionException extends Exception {

	/**
	 * Kept fixed so serialized instances stay compatible across builds.
	 */
	private static final long serialVersionUID = 8789956404334007810L;

	public DecryptionException(String message, Throwable cause) {
		super(message, cause);
	}

}
