/*
 * Pads serialized bytes so that the written length is a multiple of the configured length. Reading
 * uses the inherited hook, which passes bytes through unchanged.
 */
package com.telletix.licensing.gen3.localstore.serializer.crypto;

import com.telletix.licensing.gen3.localstore.serializer.api.AbstractLocalStoreSerializerProxy;
import com.telletix.licensing.gen3.localstore.serializer.api.ILocalStoreSerializer;

import java.io.IOException;

import org.bouncycastle.util.Arrays;

public class MultipliedLengthDecorator
        extends AbstractLocalStoreSerializerProxy
        implements ILocalStoreSerializer {

    private final int _length;

    public MultipliedLengthDecorator(ILocalStoreSerializer serializer, int length) {
        super(serializer);
        // A value of 0 would make the remainder divide by zero, and 1 would never pad.
        if (length < 2) {
            throw new IllegalArgumentException("The length "
                    + "has to be higher than 1");
        }
        _length = length;
    }

    @Override
    protected byte[] decorateOutputStreamBytes(byte[] bytes)
            throws IOException {
        assert bytes != null;

        if ((bytes.length % _length) == 0) {
            return bytes;
        } else {
            // Example with length 16 and 20 bytes: 20 % 16 is 4, so 12 filler bytes make 32.
            byte[] newBytes = new byte[
                    bytes.length + (_length - (bytes.length % _length))];

            assert (newBytes.length % _length) == 0;

            // The array is filled with byte 32 first, and then the original bytes overwrite its
            // front.
            Arrays.fill(newBytes, (byte)32);
            System.arraycopy(bytes, 0, newBytes, 0, bytes.length);

            return newBytes;
        }

    }
}
