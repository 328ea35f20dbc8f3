/*
 * Adapts the static TripleDES helper to the decryption provider interface. It cuts key and IV out
 * of the same 48-byte node ID layout that RijndaelProvider checks, and turns the helper's
 * IOException into DecryptionException. A single shared instance is exposed through getInstance.
 */
package com.telletix.licensing.gen3.crypto.impl;

import com.telletix.licensing.gen3.crypto.api.DecryptionException;
import com.telletix.licensing.gen3.crypto.api.IDecryptionProvider;

import java.io.IOException;
import java.util.Arrays;

/**
 * 
 * Provider that performs decryption using the legacy Triple DES
 *
 */
public class TripleDesProvider implements IDecryptionProvider {

	private static final String INVALID_NODE_ID_MESSAGE = "The node ID from the TelleTix license is not valid";
	private static final String DECRYPTION_FAIL_MESSAGE = "Decryption of the node ID on the TelleTix license failed; contact TelleTix Support for more help";

	
	private static final TripleDesProvider INSTANCE = new TripleDesProvider();
	
	public static TripleDesProvider getInstance() {
		return INSTANCE;
	}
	
	private TripleDesProvider() {
	}
	
	@Override
	public byte[] decrypt(byte[] encryptedData, byte[] nodeId)
			throws IllegalArgumentException, DecryptionException {
		
		// only the first 24 bytes (key) and the next 8 bytes (IV) of the 48-byte node ID are used
		if (nodeId == null || nodeId.length != 48) {
			throw new IllegalArgumentException(INVALID_NODE_ID_MESSAGE);
		}
		byte[] key = Arrays.copyOf(nodeId, 24);
        byte[] iv = Arrays.copyOfRange(nodeId, 24,
        								32);
		
		try {
			// Data whose length is not a multiple of 8 is rejected by TripleDES and reported here
			// as DecryptionException, while null data raises NullPointerException there, which
			// this catch does not handle.
			return TripleDES.decrypt(encryptedData, key, iv);
		} catch (IOException e) {
			throw new DecryptionException(DECRYPTION_FAIL_MESSAGE, e);
		}
	}

}
