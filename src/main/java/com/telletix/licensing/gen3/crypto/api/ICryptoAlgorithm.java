package com.telletix.licensing.gen3.crypto.api;

import java.io.IOException;

/**
 * The encryption algorithm interface.
 */
public interface ICryptoAlgorithm {
  /**
   * Encrypts the <code>bytes</code>.
   * 
   * @param bytes The clear text; it cannot be <code>null</code>.
   * @return The ciphertext.
   * @throws IOException Thrown in the case of an I/O error.
   */
  byte[] encrypt(byte[] bytes) throws IOException;

  /**
   * Decrypts the <code>bytes</code>.
   * 
   * @param bytes The ciphertext; it cannot be <code>null</code>.
   * @return The clear text.
   * @throws IOException Thrown in the case of an I/O error.
   */
  byte[] decrypt(byte[] bytes) throws IOException;
}
