/*
 * Little-endian byte helpers: buffers from allocateByteBuffer write multi-byte values lowest byte
 * first, so getBytes(1L) gives 01 followed by seven zero bytes.
 */
package com.telletix.licensing.gen3.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Byte conversions in the little-endian order of .NET's BitConverter.
 */
public final class BitConverter {

    public static ByteBuffer allocateByteBuffer(int capacity) {
        return ByteBuffer.allocate(capacity).order(ByteOrder.LITTLE_ENDIAN);
    }

    public static byte[] getBytes(long value) {
        return allocateByteBuffer(Long.BYTES).putLong(value).array();
    }

    private BitConverter() {
    }
}
