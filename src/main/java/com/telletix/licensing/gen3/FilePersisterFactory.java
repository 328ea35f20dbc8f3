/*
 * Assembles a file-based local store persister from a set of local store files. The cryptography
 * settings read from the config file feed a TripleDesAlgorithm. An XML serializer is wrapped in a
 * length-multiplying decorator, then in a crypto serializer, then handed with the dynamic data to
 * XmlDynamicDataSerializer, and the result is wrapped by NodeLockValidator. FilePersister writes
 * to the store file, with one hash validator reacting to both loads and stores.
 */
package com.telletix.licensing.gen3;

import com.telletix.licensing.gen3.crypto.impl.TripleDesAlgorithm;
import com.telletix.licensing.gen3.localstore.config.ILocalStoreCryptography;
import com.telletix.licensing.gen3.localstore.config.ILocalStoreDynamicData;
import com.telletix.licensing.gen3.localstore.config.ILocalStoreFiles;
import com.telletix.licensing.gen3.localstore.config.file.FileLocalStoreCryptography;
import com.telletix.licensing.gen3.localstore.config.file.FileLocalStoreDynamicData;
import com.telletix.licensing.gen3.localstore.persister.api.ILocalStorePersister;
import com.telletix.licensing.gen3.localstore.persister.file.FilePersister;
import com.telletix.licensing.gen3.localstore.persister.listeners.HashValidatorListener;
import com.telletix.licensing.gen3.localstore.serializer.api.ILocalStoreSerializer;
import com.telletix.licensing.gen3.localstore.serializer.crypto.CryptoLocalStoreSerializer;
import com.telletix.licensing.gen3.localstore.serializer.crypto.MultipliedLengthDecorator;
import com.telletix.licensing.gen3.localstore.serializer.validators.NodeLockValidator;
import com.telletix.licensing.gen3.localstore.serializer.xml.XmlDynamicDataSerializer;
import com.telletix.licensing.gen3.localstore.serializer.xml.XmlLocalStoreSerializer;
import com.telletix.licensing.gen3.nodelock.api.INodeLockProvider;
import com.telletix.licensing.gen3.nodelock.providers.UnlockedNodeProvider;

import java.io.IOException;

class FilePersisterFactory {

    /**
     * Factor passed to MultipliedLengthDecorator around the plain XML serializer.
     */
    private final static int DATA_MULTIPLIER_LENGTH = 8;

    public static ILocalStorePersister getInstance(ILocalStoreFiles localStoreFiles) throws IOException {

        // A null argument is rejected up front, before any file is touched.
        if (localStoreFiles == null) {
            throw new IllegalArgumentException("The local store files cannot be null");
        }

        final ILocalStoreCryptography cryptography = new FileLocalStoreCryptography(localStoreFiles.getConfigFile());
        final ILocalStoreDynamicData dynamicData = new FileLocalStoreDynamicData(localStoreFiles.getDynamicDataFile());
        // A single listener instance is registered for both load and store events below, so both
        // share whatever state it keeps about the hash file.
        final HashValidatorListener hashValidator = new HashValidatorListener(localStoreFiles.getStoreHashFile());

        // configure local store serializer
        ILocalStoreSerializer dynamicStoreSerializer = XmlDynamicDataSerializer.getInstance(toCryptedSerializer(cryptography),
                dynamicData);

        INodeLockProvider nodeLockProvider = getNodeLockProvider(localStoreFiles);
        ILocalStoreSerializer nodeLockValidator = new NodeLockValidator(dynamicStoreSerializer, nodeLockProvider);

        // configure local store persister
        return FilePersister.getBuilder(localStoreFiles.getStoreFile().getAbsolutePath(), nodeLockValidator)
                .setFileContentLoadedListener(hashValidator)
                .setFileContentStoredListener(hashValidator)
                .build();

    }

    /**
     * Returns the provider from UnlockedNodeProvider.getInstance without reading the given local
     * store files.
     */
    public static INodeLockProvider getNodeLockProvider(ILocalStoreFiles localStoreFiles) {
        return UnlockedNodeProvider.getInstance();
    }

    /**
     * No instances; the class is used only through its static methods.
     */
    private FilePersisterFactory() {
    }

    private static ILocalStoreSerializer toCryptedSerializer(ILocalStoreCryptography config) throws IOException {
        assert config != null;

        // The key and IV read from the config set up TripleDesAlgorithm, which encrypts around the
        // decorated XML serializer built by toDecoratedSerializer.
        return new CryptoLocalStoreSerializer(toDecoratedSerializer(),
                new TripleDesAlgorithm(config.getKey(), config.getIV()));
    }

    private static ILocalStoreSerializer toDecoratedSerializer() {
        return new MultipliedLengthDecorator(XmlLocalStoreSerializer.getInstance(), DATA_MULTIPLIER_LENGTH);
    }

}
