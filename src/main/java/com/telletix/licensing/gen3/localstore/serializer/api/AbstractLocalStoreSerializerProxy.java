/*
 * Wraps another serializer and lets subclasses transform the raw bytes on their way in and out, so
 * decorators can be stacked. Serializing has the wrapped serializer write into a memory buffer,
 * passes the buffer through the output hook and writes the result. Deserializing reads the whole
 * stream, passes it through the input hook and feeds the result to the wrapped serializer. Both
 * hooks return bytes unchanged unless overridden.
 */
package com.telletix.licensing.gen3.localstore.serializer.api;

import com.telletix.licensing.gen3.localstore.api.ILocalStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.bouncycastle.util.io.Streams;

public class AbstractLocalStoreSerializerProxy
        implements ILocalStoreSerializer {

    private final ILocalStoreSerializer _serializer;

    public AbstractLocalStoreSerializerProxy(ILocalStoreSerializer serializer) {

        if (serializer == null) {
            throw new IllegalArgumentException("The serializer "
                    + "cannot be null");
        }
        _serializer = serializer;
    }

    public ILocalStore getEmptyStore() throws IOException {
        return _serializer.getEmptyStore();
    }

    public ILocalStore deserialize(InputStream inputStream)
            throws IOException {

        if (inputStream == null) {
            throw new IllegalArgumentException("The input stream cannot be null");
        }
        // With nested proxies, the outermost input hook runs first, while its output hook runs
        // last, so read-side transforms undo write-side ones in reverse order.
        return _serializer.deserialize(toDecoratedInputStream(inputStream));
    }


    /**
     * Reads the whole stream and returns its decorated bytes as a new stream.
     */
    private InputStream toDecoratedInputStream(InputStream inputStream)
            throws IOException {

        assert inputStream != null;

        // The whole stream is read into memory because the hook works on the complete byte array.
        byte[] decoratedInputStreamBytes =
                decorateInputStreamBytes(Streams.readAll(inputStream));

        assert decoratedInputStreamBytes != null;

        return new ByteArrayInputStream(decoratedInputStreamBytes);
    }

    /**
     * Overriding hooks must not return null. The assertions after each call check this when
     * assertions are enabled.
     */
    protected byte[] decorateInputStreamBytes(byte[] inputStreamBytes)
            throws IOException {
        return inputStreamBytes;
    }

    public void serialize(ILocalStore localStore,
            OutputStream outputStream)
            throws IOException {

        if (localStore == null) {
            throw new IllegalArgumentException("The local store cannot be null");
        }

        if (outputStream == null) {
            throw new IllegalArgumentException("The output stream cannot be null");
        }

        // Buffering lets the output hook see all the bytes before anything reaches the caller's
        // stream.
        ByteArrayOutputStream byteOutputStream =
                new ByteArrayOutputStream();

        _serializer.serialize(localStore, byteOutputStream);

        outputStream.write(toDecoratedBytes(byteOutputStream.toByteArray()));
    }

    private byte[] toDecoratedBytes(byte[] decorateOutputStreamBytes)
            throws IOException {

        assert decorateOutputStreamBytes != null;

        byte[] decoratedBytes =
                decorateOutputStreamBytes(decorateOutputStreamBytes);

        assert decoratedBytes != null;

        return decoratedBytes;
    }

    protected byte[] decorateOutputStreamBytes(byte[] bytes)
            throws IOException {
        return bytes;
    }
}
