package com.telletix.licensing.gen3.crypto.impl;

import com.telletix.licensing.gen3.crypto.api.ICryptoAlgorithm;

import java.io.IOException;

import org.bouncycastle.util.Arrays;

public class TripleDesAlgorithm implements ICryptoAlgorithm {
  private final byte[] _key; 
  private final byte[] _iv;

  public TripleDesAlgorithm(byte[] key, byte[] iv) {
    if (key == null) {
      throw new IllegalArgumentException("The key cannot be null");
    }
    if (iv == null) {
      throw new IllegalArgumentException("The IV cannot be null");
    }
    if (key.length != 24) {
      throw new IllegalArgumentException("The key has to have 24 bytes but has " + key.length);
    }
    if (iv.length != 8) {
      throw new IllegalArgumentException("The IV has to have 8 bytes but has " + iv.length);
    }

    _key = Arrays.clone(key);
    _iv = Arrays.clone(iv);
  }

  @Override
  public byte[] encrypt(byte[] bytes) throws IOException {
    if (bytes == null) {
      throw new IllegalArgumentException("The bytes cannot be null");
    }
    return TripleDES.encrypt(bytes, _key, _iv);
  }

  @Override
  public byte[] decrypt(byte[] bytes) throws IOException {
    if (bytes == null) {
      throw new IllegalArgumentException("The bytes cannot be null");
    }
    return TripleDES.decrypt(bytes, _key, _iv);
  }
}
