/*
 * Encrypts the bytes produced by the wrapped serializer and decrypts stored bytes before the
 * wrapped serializer reads them, using the supplied algorithm in both directions.
 */
package com.telletix.licensing.gen3.localstore.serializer.crypto;

import com.telletix.licensing.gen3.crypto.api.ICryptoAlgorithm;
import com.telletix.licensing.gen3.localstore.serializer.api.AbstractLocalStoreSerializerProxy;
import com.telletix.licensing.gen3.localstore.serializer.api.ILocalStoreSerializer;

import java.io.IOException;

public class CryptoLocalStoreSerializer extends AbstractLocalStoreSerializerProxy
        implements ILocalStoreSerializer {

    private final ICryptoAlgorithm _cryptoAlgorithm;

    public CryptoLocalStoreSerializer(ILocalStoreSerializer storeSerializer,
            ICryptoAlgorithm cryptoAlgorithm) {

        // The parent constructor rejects a null serializer before the algorithm is checked.
        super(storeSerializer);
        if (cryptoAlgorithm == null) {
            throw new IllegalArgumentException("The cryptography algorithm "
                    + "cannot be null");
        }
        _cryptoAlgorithm = cryptoAlgorithm;
    }

    @Override
    protected byte[] decorateInputStreamBytes(byte[] inputStreamBytes)
            throws IOException {
        assert inputStreamBytes != null;
        return _cryptoAlgorithm.decrypt(inputStreamBytes);
    }

    @Override
    protected byte[] decorateOutputStreamBytes(byte[] bytes)
            throws IOException {
        assert bytes != null;
        // When this proxy is the outermost one, encryption is the last step, so the stream
        // receives the encrypted form of the whole serialized store.
        return _cryptoAlgorithm.encrypt(bytes);
    }
}
