/*
 * Converts a local store to and from a byte stream, and supplies an empty store instance.
 */
package com.telletix.licensing.gen3.localstore.serializer.api;

import com.telletix.licensing.gen3.localstore.api.ILocalStore;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface ILocalStoreSerializer {

    ILocalStore getEmptyStore() throws IOException;

    ILocalStore deserialize(InputStream inputStream)
            throws IOException;

    void serialize(ILocalStore localStore,
            OutputStream outputStream)
            throws IOException;
}
