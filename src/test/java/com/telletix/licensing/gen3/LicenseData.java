package com.telletix.licensing.gen3;

import com.telletix.licensing.gen3.readers.DotNetBinaryReader;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Writes unsigned licence files in the binary format that LicenseFile reads with
 * DotNetBinaryReader, Base64 encoded. The node lock is all zeros and the signature is empty.
 */
public final class LicenseData {

    private static final long DAY = 86400000L;

    /** A licence of version 2 with a relative expiry of the given days and two features. */
    public static String unsigned(String productKey, int templateVersion, int licenseType, int expirationDays) {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(2);
        out.write(licenseType);
        writeString(out, productKey);
        writeString(out, String.valueOf(templateVersion));
        writeString(out, "Test " + productKey);
        out.write(1);
        writeString(out, "ACTIVATION-KEY-1");
        out.write(0);
        writeLittleEndian(out, expirationDays, 2);
        writeLittleEndian(out, toTicks(System.currentTimeMillis() + 365 * DAY), 8);
        writeLittleEndian(out, toTicks(System.currentTimeMillis() + 365 * DAY), 8);
        writeLittleEndian(out, 7, 4);
        out.write(0);
        out.write(2);
        writeString(out, "TelleTix.MultiActivationRowId");
        writeLittleEndian(out, 4242, 8);
        writeString(out, "Nodes");
        writeLittleEndian(out, 100, 8);
        out.write(new byte[48], 0, 48);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    private static long toTicks(long millis) {
        return (millis + DotNetBinaryReader.ERA_TO_EPOCH) * 10000L;
    }

    private static void writeString(ByteArrayOutputStream out, String value) {
        final byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        out.write(bytes.length);
        out.write(bytes, 0, bytes.length);
    }

    private static void writeLittleEndian(ByteArrayOutputStream out, long value, int length) {
        for (int i = 0; i < length; i++) {
            out.write((int) (value >>> (8 * i)));
        }
    }

    private LicenseData() {
    }
}
