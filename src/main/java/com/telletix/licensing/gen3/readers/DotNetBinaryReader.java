package com.telletix.licensing.gen3.readers;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;

public class DotNetBinaryReader {

    static final Charset UTF8 = Charset.forName("UTF-8");

    public static final long ERA_TO_EPOCH = 62135596800000L;

    private final ByteArrayInputStream _in;

    public DotNetBinaryReader(byte[] data) {
        this(new ByteArrayInputStream(data));
    }

    public DotNetBinaryReader(ByteArrayInputStream dataStream) {
        _in = dataStream;
    }

    public byte readByte() throws IOException {

        return (byte) readWithEOF();
    }

    public int readUByte() throws IOException {

        return readWithEOF();
    }

    public boolean readBoolean() throws IOException {

        int data = readWithEOF();
        return data != 0;
    }

    public int readUInt16() throws IOException {

        return readWithEOF() | (readWithEOF() << 8);
    }

    public int readUInt32() throws IOException {

        return readUInt16() | (readUInt16() << 16);
    }

    public long readUInt64() throws IOException {

        return readUInt16() | ((long) readUInt16() << 16) | ((long) readUInt16() << 32)
                | ((long) readUInt16() << 48);
    }

    public long readDateTime() throws IOException {
        // the two highest bits hold the DateTime kind, the rest are 100 ns ticks since 0001-01-01
        long ticks = readUInt64() & 4611686018427387903L;

        // divide by 10000 to convert from 100 nanosecond ticks to 1 millisecond,
        // then shift from the .NET era to the java epoch
            long ms_in_era = ticks / 10000L;
            long ms_in_epoch = ms_in_era - ERA_TO_EPOCH;
            return ms_in_epoch;
    }

    public String readString() throws IOException {

        int shift = 0;
        int length = 0;
        int b;

        // length prefix is encoded in 7-bit chunks, high bit marks continuation
        do {
            b = readWithEOF();
            length += ((b & 0x7f) << shift);

            shift += 7;

        } while ((b & 0x80) > 0);

        byte[] data = readBytesWithEOF(length);

        return new String(data, UTF8);
    }

    public byte[] readBytes(int n) throws IOException {

        return readBytesWithEOF(n);
    }

    public byte[] readRemainingBytes() throws IOException {

        return readBytesWithEOF(_in.available());
    }

    /**
     * Helper function - read and throw EOF if nothing was read
     */
    int readWithEOF() throws IOException {
        int data = _in.read();
        if (data < 0)
            throw new EOFException();
        return data;
    }

    /**
     * Helper function for reading "N" bytes
     */
    byte[] readBytesWithEOF(int bytes) throws IOException {

        if (bytes < 0) {
            throw new IllegalArgumentException("Reading of license bytes on TelleTix licensing failed; "
                    + "contact TelleTix Support for more help");
        }
        byte[] data = new byte[bytes];

        if (bytes > 0) {
            int size = _in.read(data);

            if (size < bytes) {
                throw new EOFException();
            }
        }

        return data;
    }
}
