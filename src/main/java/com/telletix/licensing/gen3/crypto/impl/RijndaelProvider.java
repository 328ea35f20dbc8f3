/*
 * Decrypts license data with Rijndael in CBC mode, taking both key and IV from a 48-byte node ID.
 * decrypt checks and splits the node ID and sets up the cipher. decryptData then runs the data
 * through it into a buffer sized by createOutputBuffer. Every failure after setup is wrapped in
 * DecryptionException, and a single shared instance is exposed through getInstance.
 */
package com.telletix.licensing.gen3.crypto.impl;

import com.telletix.licensing.gen3.crypto.api.DecryptionException;
import com.telletix.licensing.gen3.crypto.api.IDecryptionProvider;

import java.util.Arrays;

import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.DataLengthException;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.RijndaelEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

/**
 * 
 * Provider that performs decryption using the Rijndael (i.e. AES-256) encryption algorithm
 *
 */
public final class RijndaelProvider implements IDecryptionProvider {

	private static final String INVALID_NODE_ID_MESSAGE = "The node ID from the TelleTix license is not valid";
	private static final String DECRYPTION_FAIL_MESSAGE = "Decryption of the node ID on the TelleTix license failed; contact TelleTix Support for more help";

	
	private static final RijndaelProvider INSTANCE = new RijndaelProvider();
	
	public static RijndaelProvider getInstance() {
		return INSTANCE;
	}
	
	private RijndaelProvider() {		
	}
	
	@Override
	public byte[] decrypt(byte[] encryptedData, byte[] nodeId)
			throws IllegalArgumentException, DecryptionException {
		// node ID holds a 32-byte key followed by a 16-byte IV
		if (nodeId == null || nodeId.length != 48) {
			throw new IllegalArgumentException(INVALID_NODE_ID_MESSAGE);
		}
		
		byte[] key = Arrays.copyOf(nodeId, 32);
        byte[] iv = Arrays.copyOfRange(nodeId, 32, 
        								48);

		BufferedBlockCipher cipher = new BufferedBlockCipher(new CBCBlockCipher(
				new RijndaelEngine(128))); // NOSONAR
		CipherParameters ivAndKey = new ParametersWithIV(new KeyParameter(key), iv);
		// false selects decryption mode; the cipher is new for each call, so concurrent calls
		// share no cipher state.
		cipher.init(false, ivAndKey);
		
		try {
			// A null encryptedData fails inside decryptData, so it is reported as
			// DecryptionException rather than IllegalArgumentException.
			return decryptData(cipher, encryptedData);
		} catch (Exception e) {
			throw new DecryptionException(DECRYPTION_FAIL_MESSAGE, e);
		}
	}

	private static byte[] decryptData(BufferedBlockCipher cipher, byte[] encryptedData)
			throws DataLengthException, IllegalStateException, InvalidCipherTextException {
		byte[] outputBuffer = createOutputBuffer(cipher, encryptedData);
		int decryptedDataLength = cipher.processBytes(encryptedData, 0, 
				encryptedData.length, outputBuffer, 0);
		// No padding scheme is set, so doFinal strips nothing and rejects input that is not a
		// multiple of 16 bytes; 48 input bytes yield 48 output bytes.
		decryptedDataLength += cipher.doFinal(outputBuffer, decryptedDataLength);
		// Trims the buffer to the number of bytes actually written by both steps.
		byte[] decryptedData = Arrays.copyOf(outputBuffer, decryptedDataLength);
		return decryptedData;
	}

	private static byte[] createOutputBuffer(BufferedBlockCipher cipher,
			byte[] encryptedData) {
		int outputBufferSize = cipher.getOutputSize(encryptedData.length);
		byte[] outputBuffer = new byte[outputBufferSize];
		return outputBuffer;
	}
}
