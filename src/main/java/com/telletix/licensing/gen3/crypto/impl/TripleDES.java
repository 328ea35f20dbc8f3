/*
 * Static helper that decrypts Triple DES CBC data with no padding through the SunJCE provider,
 * after checking the sizes of key, IV and data; any cryptography error is rethrown as IOException.
 */
package com.telletix.licensing.gen3.crypto.impl;

import java.io.IOException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 
 * Class used for decrypting data that was encrypted using the legacy Triple DES encryption standard.
 * 
 *
 */
public final class TripleDES {

	public static byte[] decrypt(final byte[] data, final byte[] key, final byte[] iv) throws IOException {

		// A null argument fails here with NullPointerException, outside the try. Data of 16 bytes
		// passes, and 20 bytes is rejected.
		if (key.length != 24
				|| iv.length != 8
				|| (data.length % 8) != 0) {
			throw new IOException("Key must be 24 bytes, iv 8 bytes, data multiple of 8 bytes");
		}

		try {
			final Cipher ecipher = Cipher.getInstance("DESede/CBC/NoPadding", "SunJCE"); // NOSONAR

	        final DESedeKeySpec dks = new DESedeKeySpec(key);
	        final SecretKeyFactory skf = SecretKeyFactory.getInstance("DESede");
	        final SecretKey skey = skf.generateSecret(dks);

	        final IvParameterSpec ivspec = new IvParameterSpec(iv);
	        ecipher.init(Cipher.DECRYPT_MODE, skey, ivspec);

	        // With NoPadding the output has exactly as many bytes as the input.
	        return ecipher.doFinal(data);
		} catch (Exception e) {
			throw new IOException("Crypto problem", e);
		}
	}

	private TripleDES() {
		throw new IllegalStateException("This class cannot be instanced!");
	}
}
