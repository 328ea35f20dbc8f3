/*
 * Wraps a 48-byte node ID used to node-lock licenses. It can be built from random bytes, from
 * Base64 text or from raw bytes, and every path ends in getInstance(byte[]), the only caller of
 * the private constructor. Bytes are copied on the way in and out, so an instance cannot be
 * changed from outside and compares by content. getReadableId gives the Base64 form through
 * Base64Utils, and getGen2ActivationKey wraps that form in square brackets.
 */
package com.telletix.licensing.gen3.entity;

import com.telletix.licensing.gen3.util.Base64Utils;

import java.io.IOException;
import java.security.SecureRandom;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Random;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Unique machine ID of 48 bytes, used for node locking of licenses.
 */
public final class UniqueMachineId {
    
    private static final Logger LOG = LoggerFactory.getLogger(UniqueMachineId.class);
    static final int NODE_ID_LENGTH = 48;
    private static final Random RANDOM = new SecureRandom();
    
    /**
     * Fills 48 bytes from SecureRandom and overwrites the first and last with the version. For
     * example, version 3 gives 3, then 46 random bytes, then 3.
     */
    public static UniqueMachineId getInstance(final byte licensingVersion) {
        final byte[] nodeId = new byte[NODE_ID_LENGTH];
        RANDOM.nextBytes(nodeId);
        nodeId[0] = licensingVersion;
        nodeId[NODE_ID_LENGTH - 1] = licensingVersion;
        return getInstance(nodeId);
    }

    /**
     * Null throws NullPointerException rather than IllegalArgumentException. Text that is not
     * Base64, or that decodes to anything other than 48 bytes, throws IllegalArgumentException.
     */
    public static UniqueMachineId getInstance(final String machineId) {
        if (machineId == null) {
            throw new NullPointerException("The machine ID cannot be null");
        } else if (!Base64Utils.isBase64(machineId)) {
            throw new IllegalArgumentException("The machine ID is not base64 encoded, the machine ID is " + machineId);
        } else if (!isValid(machineId)) {
            throw new IllegalArgumentException("The machine ID is not valid, the machine ID is " + machineId);
        } else {
            // We have asserted that the string is valid base64,
            // so this should now never throw an exception.
            try {
                return getInstance(Base64Utils.decode(machineId));
            } catch (final IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * A decoding failure is logged and yields false, as does text that decodes to a length other
     * than 48, for example 32 bytes.
     */
    public static final boolean isValid(final String machineId) {
        if (machineId == null) {
            return false;
        }

        try {
            return isValid(Base64Utils.decode(machineId));
        } catch (final IOException e) {
            LOG.warn("Validation of the machine ID " + machineId + " failed", e);
            return false;
        }
    }

    public static UniqueMachineId getInstance(final byte[] nodeId) {
        if (nodeId == null) {
            throw new NullPointerException("The unique machine ID cannot be null");
        } else if (isValid(nodeId)) {
            return new UniqueMachineId(nodeId);
        } else {
            throw new IllegalArgumentException(toInvalidMessage(nodeId));
        }
    }

    /**
     * The caller must pass an invalid ID; the assert checks this only when assertions are enabled.
     */
    public static final String toInvalidMessage(final byte[] nodeId) {
        assert !isValid(nodeId);
        return "Decrypted node ID is not valid. The node ID should have " + NODE_ID_LENGTH
                + " bytes. The decrypted node ID is " + Arrays.toString(nodeId);
    }

    /**
     * Only null and the length are checked; the byte values themselves are never inspected.
     */
    public static final boolean isValid(final byte[] nodeId) {
        return nodeId != null && nodeId.length == NODE_ID_LENGTH;
    }

    private final byte[] _nodeId;

    private UniqueMachineId(final byte[] nodeId) {
        assert isValid(nodeId);
        _nodeId = Arrays.copyOf(nodeId, nodeId.length);
    }

    public final String getReadableId() {
        return Base64Utils.encode(getNodeId());
    }

    /**
     * MessageFormat places the readable ID inside square brackets.
     */
    public final String getGen2ActivationKey() {
        return MessageFormat.format("[{0}]", getReadableId());
    }

    public final byte[] getNodeId() {
        return Arrays.copyOf(_nodeId, _nodeId.length);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + Arrays.hashCode(_nodeId);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        UniqueMachineId other = (UniqueMachineId) obj;
        return Arrays.equals(_nodeId, other._nodeId);
    }

    @Override
    public String toString() {
        // Prints the bracketed activation-key form, so the full node ID appears in logs.
        return "UniqueMachineId " + getGen2ActivationKey();
    }
}
