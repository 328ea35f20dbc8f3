package com.telletix.licensing.gen3.crypto.api;

/**
 * 
 * This interface defines the contract that a decrypter of TelleTix license
 * data should implement.
 *
 */
public interface IDecryptionProvider {

	/**
	 * Decrypts the encrypted data provided from the TelleTix license file
	 * 
	 * @param encryptedData
	 *            data to decrypt
	 * @param encryptionKey
	 *            key used to decrypt the encrypted data
	 * @return decrypted data
	 * @throws IllegalArgumentException
	 *             if the decryption key is null or invalid
	 * @throws DecryptionException
	 *             if decryption fails
	 */
	public byte[] decrypt(byte[] encryptedData, byte[] encryptionKey)
			throws IllegalArgumentException, DecryptionException;
}
